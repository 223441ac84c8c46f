package unnamed;

import java.io.File;
import java.lang.reflect.Method;
import java.nio.file.InvalidPathException;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.List;

import javax.swing.filechooser.FileSystemView;

public final class FileSystemUtil {
	private static FileSystemView fileSystemView;
	private static final String[] decodedStrings;

	static {
		// Decodes the string table from two blobs of length-prefixed chunks.
		String[] string = new String[4];
		java.util.Arrays.fill(string, "");
		int index = 0;
		String blob = "";
		int blobLength = blob.length();
		char chunkLen = '\r';
		int pos = -1;
		int key = 52;
		boolean secondBlob = false;
		while (blobLength > 0) {
			pos++;
			string[index++] = decodeString(key, toXorChars(blob.substring(pos, pos + chunkLen)));
			if ((pos += chunkLen) < blobLength) {
				chunkLen = blob.charAt(pos);
				continue;
			}
			if (secondBlob)
				break;
			secondBlob = true;
			blob = "";
			blobLength = blob.length();
			chunkLen = '\u000e';
			pos = -1;
			key = 50;
		}
		decodedStrings = string;
		fileSystemView = FileSystemView.getFileSystemView();
		rootsMethod = ReflectionHelper.getDeclaredMethod(FileSystemView.class, decodedStrings[3], null, new Class[0]);
	}

	private static Method rootsMethod;

	private FileSystemUtil() {
	}

	public static List<File> getRecentFiles() {
		if (rootsMethod == null)
			return null;
		Object result = ReflectionHelper.invokeMethod(rootsMethod, fileSystemView, null);
		if (result instanceof File[])
			return new ArrayList<>(Arrays.asList((File[]) result));
		return null;
	}

	public static boolean collectChildren(File currentFile, boolean useFileHiding, List<? super File> collection) {
		try {
			File[] files = fileSystemView.getFiles(currentFile, useFileHiding);
			if (files != null) {
				collection.addAll(Arrays.asList(files));
				return true;
			}
		} catch (NullPointerException | IllegalArgumentException ex) {
		}

		File[] files = currentFile.listFiles();
		if (files != null) {
			collection.addAll(Arrays.asList(files));
			return true;
		}
		return false;
	}

	public static File getParentFolder(File currentFile) {
		try {
			return fileSystemView.getParentDirectory(currentFile);
		} catch (NullPointerException | InvalidPathException e) {
			return currentFile.getParentFile();
		}
	}

	public static File[] getRootFiles() {
		return fileSystemView.getRoots();
	}

	public static File toShellFile(File dir) {
		return fileSystemView.createFileObject(dir.getAbsolutePath());
	}

	public static String getDisplayName(File entry) {
		try {
			String sysName = fileSystemView.getSystemDisplayName(entry);
			return sysName == null || sysName.length() == 0 ? getNameOrPath(entry) : sysName;
		} catch (NullPointerException | IllegalArgumentException ex) {
		}
		return getNameOrPath(entry);
	}

	public static String getTypeDescription(File entry) {
		if (!entry.exists())
			return null;
		try {
			return fileSystemView.getSystemTypeDescription(entry);
		} catch (NullPointerException | IllegalArgumentException ex) {
		}
		return null;
	}

	public static boolean isFolderType(File entry) {
		return decodedStrings[1].equals(getTypeDescription(entry));
	}

	public static boolean isComputer(File entry) {
		try {
			if (fileSystemView.isComputerNode(entry))
				return true;
			return decodedStrings[0].equals(getTypeDescription(entry));
		} catch (NullPointerException | IllegalArgumentException ex) {
		}
		return false;
	}

	public static boolean isDrive(File entry) {
		try {
			return fileSystemView.isDrive(entry);
		} catch (NullPointerException | IllegalArgumentException ex) {
		}
		return false;
	}

	public static boolean isFileSystem(File entry) {
		try {
			return fileSystemView.isFileSystem(entry);
		} catch (NullPointerException | IllegalArgumentException ex) {
		}
		return false;
	}

	public static boolean isFileSystemRoot(File entry) {
		try {
			return fileSystemView.isFileSystemRoot(entry);
		} catch (NullPointerException | IllegalArgumentException ex) {
		}
		return false;
	}

	public static boolean isFloppyDrive(File entry) {
		try {
			return fileSystemView.isFloppyDrive(entry);
		} catch (NullPointerException | IllegalArgumentException ex) {
		}
		return false;
	}

	public static boolean isLibraryFolder(File entry) {
		return decodedStrings[2].equals(getTypeDescription(entry));
	}

	public static boolean isRoot(File entry) {
		try {
			return fileSystemView.isRoot(entry);
		} catch (NullPointerException | IllegalArgumentException ex) {
		}
		return false;
	}

	private static String getNameOrPath(File entry) {
		String name = entry.getName();
		if (name.length() > 0)
			return name;
		return entry.getAbsolutePath();
	}

	private static char[] toXorChars(String str) {
		char[] chars = str.toCharArray();
		if (chars.length == 1)
			chars[0] = (char) (chars[0] ^ 0x72);
		return chars;
	}

	private static String decodeString(int key, char[] chars) {
		int len = chars.length;
		int i = 0;
		while (i < len) {
			int value = 0;
			switch (i % 7) {
			case 0:
				value = 86;
				break;
			case 1:
				value = 123;
				break;
			case 2:
				value = 2;
				break;
			case 3:
				value = 38;
				break;
			case 4:
				value = 125;
				break;
			case 5:
				value = 39;
				break;
			default:
				value = 114;
			}
			chars[i] = (char) (chars[i] ^ value ^ key);
			++i;
		}
		return new String(chars).intern();
	}
}
