package unnamed;

import java.awt.Component;
import java.io.BufferedWriter;
import java.io.File;
import java.io.FileOutputStream;
import java.io.IOException;
import java.io.OutputStreamWriter;
import java.net.URL;
import java.nio.charset.Charset;
import java.nio.charset.StandardCharsets;

import solsavo.tool.ToolCreateData;

public class SolsaVoToolCreateData implements ToolCreateData {

	public SolsaVoToolCreateData() {
	}

	@Override
	public void autoCSD(File file) {
		EditorPane2 editor = EditorPane2.forFile(file);
		if (editor != null) 
			editor.generateCsd();
	}

	@Override
	public void editFile(File file) {
		EditorPane2.openFile(file.getAbsolutePath(), -1, 6, ActionRouter.getCurrent(), 0L, -1);
	}

	@Override
	public void guiChanged() {
		ActionRouter.getCurrent().updateGui();
	}

	@Override
	public File createTmpFile(Component parent, String prefix,
							  String suffix, String text, Charset charset, String label) {
		File tmpFile = null;

		BufferedWriter writer = null;
		try {
			tmpFile = File.createTempFile(prefix, suffix);
		}
		catch (IOException e) {
			showMessage(parent, label + strings[4],
					strings[3] +
							ExceptionMessages.getErrorMessage(e));
			return null;
		}

		try {
			writer =
					new BufferedWriter(
							new OutputStreamWriter(new FileOutputStream(tmpFile),
									charset));
			writer.write(text);
		}
		catch (IOException e) {
			showMessage(parent, label + strings[2],
					strings[1] +
							tmpFile.getAbsolutePath() + strings[0] +
							ExceptionMessages.getErrorMessage(e));
			tmpFile = null;
		}
		finally {
			if (writer != null)
				FileUtils.close(writer);
		}

		return tmpFile;
	}

	@Override
	public String writeFile(File file, Charset charset, boolean append, String text) {
		return FileUtils.writeText(file, charset, append, text);
	}

	@Override
	public String getData(Class<?> owner, int slot) {
		File configDir = AppDirectories2.getConfigDir();
		if (configDir == null)
			return null;

		File dataFile = new File(configDir, dataFileName(owner, slot));

		TextContents contents = FileUtils.readText(dataFile, StandardCharsets.UTF_8);
		char[] buffer = contents.getBuffer();
		if (buffer == null)
			return null;
		int length = contents.getLength();

		return new String(buffer, 0, length);
	}

	@Override
	public void storeData(Class<?> owner, int slot, String data) {
		File configDir = AppDirectories2.getConfigDir();
		if (configDir == null)
			return;

		File dataFile = new File(configDir, dataFileName(owner, slot));

		char[] chars = data.toCharArray();

		FileUtils.writeChars(dataFile, StandardCharsets.UTF_8, false,
				chars, chars.length, false, false, null);
	}

	@Override
	public void showError(Component parent, String title, String message) {
		MessageDialog.showErrorAt(parent, null, message, title);
	}

	@Override
	public void showMessage(Component parent, String title, String message) {
		MessageDialog.showInfoDialog(parent, message, title);
	}

	@Override
	public String showQuestion(Component parent, String title, String message,
							   String firstOption, String secondOption) {
		return MessageDialog.showQuestion(parent, message, title, firstOption, secondOption).getSelection();
	}

	@Override
	public void parentChanged(File file) {
		FileDeleter.fireFileRefreshed(file);
	}

	@Override
	public void openURL(URL url) throws IOException {
		HelpLauncher.openUrl(url.toString());
	}

	private static String dataFileName(Class<?> owner, int slot) {
		slot %= 731;
		return FileRenameContext.deobfuscateClassName(owner) + slot;
	}

	private static final String[] strings;

	// Decodes the message table.
	static {
		String[] decoded = new String[5];
		java.util.Arrays.fill(decoded, "");
		int count = 0;
		String obf = "";
		int obfLength = "".length();
		char chunkLength = '\u0003';
		int index = -1;
		outer:
		while (true) {
			int key = 59;
			index++;
			String chunk = obf.substring(index, Math.min(index + chunkLength, obfLength));
			int stage = -1;
			while (true) {
				String dec = decryptString(key, prepareKey(chunk));
				switch (stage) {
				case 0:
					decoded[count++] = dec;
					if ((index += chunkLength) < obfLength) {
						chunkLength = obf.charAt(index);
						break;
					}
					strings = decoded;
					break outer;
				default:
					decoded[count++] = dec;
					if ((index += chunkLength) < obfLength) {
						chunkLength = obf.charAt(index);
						continue outer;
					}
					obf = "";
					obfLength = "".length();
					chunkLength = '\u001c';
					index = -1;
					break;
				}
				key = 118;
				index++;
				chunk = obf.substring(index, Math.min(index + chunkLength, obfLength));
				stage = 0;
			}
		}
	} 

	private static char[] prepareKey(String str) {
		char []result = str.toCharArray();	
		if (result.length == 1) {
			result[0] = (char) (result[0] ^ 6);
		}
		return result;
	}

	// Decodes the characters in place with a key that cycles every seven positions.
	private static String decryptString(int val, char[] obf) {
		int len = obf.length;						
		char[] value = obf;
		int i = 0;
		while (len > i) {							
			char c = value[i];						
			int mask;
			switch (i % 7) {						
			case 0:								
				mask = 65;
				break;
			case 1: 
				mask = 32;
				break;
			case 2:
				mask = 20;
				break;
			case 3: 
				mask = 75;
				break;
			case 4:	
				mask = 116;
				break;
			case 5:
				mask = 59;
				break;					
			default:
				mask = 6;
				break;
			}
			value[i] = (char) (c ^ (val ^ mask));		
			i = i + 1;							
		}
		return new String(obf).intern();		
	} 

}
