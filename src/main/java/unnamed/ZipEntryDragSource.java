/*
 * Lets zip entries shown in a ZipViewerDialog be dragged out as files. When the drop target asks
 * for data, the selected entries are extracted into a temporary directory held by the dialog, and
 * the extracted paths are handed over. The directory is created on first use and reused by later
 * drags. It and each extracted file are marked for deletion when the JVM exits.
 */
package unnamed;

import java.awt.Component;
import java.io.File;
import java.nio.file.InvalidPathException;
import java.nio.file.Path;
import java.util.ArrayList;
import java.util.List;
import java.util.zip.ZipEntry;

class ZipEntryDragSource extends FileDragSource<ZipEntry> {
	final ZipViewerDialog dialog;

	private static final String tempDirName = decodeString(73, toXorChars(""));

	ZipEntryDragSource(ZipViewerDialog dialog, Component component, SelectionSource selectionSource) {
		super(component, selectionSource);
		this.dialog = dialog;
	}

	@Override
	public List<File> toFiles(List<ZipEntry> items) {
		if (dialog.tempFile == null) {
			dialog.tempFile = FileUtils.createTempDir(tempDirName);
			// If the directory cannot be created, the drag yields an empty list rather than null.
			if (dialog.tempFile == null)
				return new ArrayList<>();
			dialog.tempFile.deleteOnExit();
		}
		List<File> files = new ArrayList<>();
		List<ZipEntry> containedItems = new ArrayList<>();
		for (ZipEntry item : items) {
			File file = new File(dialog.tempFile, item.getName());
			// Skips any entry whose name resolves outside the temp directory, or to the directory
			// itself. For example, "../x" normalizes to the directory's parent and is neither
			// listed nor extracted.
			if (!isInside(dialog.tempFile, file))
				continue;
			// File.deleteOnExit deletes in reverse order of registration, so these files are
			// removed before the directory that was registered earlier.
			file.deleteOnExit();
			files.add(file);
			containedItems.add(item);
		}
		java.util.zip.ZipFile zipPath=dialog.zipFile;
		File extractDir=dialog.tempFile;
		
		// Only the entries that passed the path check are extracted.
		String string = ZipExtractor.extract(zipPath, extractDir, containedItems, false, null, true);
		ActionRouter.refreshActions();
		// A non-null result returns the file list. A null result returns null, and the
		// transferable then converts again on its next request.
		if (string != null)
			return files;
		return null;
	}

	/**
	 * Compares normalized absolute paths. Path.startsWith matches whole name elements, so /tmp/ab
	 * is not inside /tmp/a. Paths that cannot be parsed count as outside.
	 */
	private static boolean isInside(File base, File file) {
		try {
			Path basePath = base.toPath().toAbsolutePath().normalize();
			Path filePath = file.toPath().toAbsolutePath().normalize();
			return filePath.startsWith(basePath) && !filePath.equals(basePath);
		} catch (InvalidPathException e) {
			return false;
		}
	}

	private static char[] toXorChars(String str) {
		char[] chars = str.toCharArray();
		if (chars.length == 1)
			chars[0] = (char) (chars[0] ^ 0x60);
		return chars;
	}

	private static String decodeString(int key, char[] chars) {
		int len = chars.length;
		int i = 0;
		while (i < len) {
			int value = 0;
			switch (i % 7) {
			case 0:
				value = 69;
				break;
			case 1:
				value = 100;
				break;
			case 2:
				value = 76;
				break;
			case 3:
				value = 39;
				break;
			case 4:
				value = 53;
				break;
			case 5:
				value = 1;
				break;
			default:
				value = 96;
			}
			chars[i] = (char) (chars[i] ^ value ^ key);
			++i;
		}
		return new String(chars).intern();
	}
}
