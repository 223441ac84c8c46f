package unnamed;

import java.awt.BorderLayout;
import java.awt.event.ActionEvent;
import java.awt.event.ActionListener;
import java.io.File;
import java.util.EnumSet;
import java.util.Objects;

import javax.swing.JButton;
import javax.swing.JFileChooser;
import javax.swing.JPanel;
import javax.swing.JTextField;
import javax.swing.filechooser.FileFilter;

public class FileChooserPanel extends JPanel {
	private String title;
	private JTextField textField;
	private JButton button;
	private int selectionMode;
	private File currentFile;
	private boolean withExtension;
	private FileFilter filter;
	private CharsetFileChooser dialog;
	private ActionListener actionListener = e -> this.onAction(e);

	public FileChooserPanel(String title) {
		this(title, JFileChooser.FILES_ONLY, false, null);
	}

	public FileChooserPanel(String title, int selectionMode) {
		this(title, selectionMode, false, null);
	}

	public FileChooserPanel(String title, int selectionMode, boolean withExtension) {
		this(title, selectionMode, withExtension, null);
	}

	public FileChooserPanel(String title, int selectionMode, boolean withExtension, FileFilter filter) {
		super(new BorderLayout(), false);
		this.selectionMode = selectionMode;
		this.title = title;
		this.withExtension = withExtension;
		this.filter = filter;
		this.textField = new AccessibleTextField(title);
		this.button = new JButton(strings[4]);
		this.add(this.textField, strings[8]);
		this.add(this.button, strings[0]);
		this.button.addActionListener(this.actionListener);
	}

	public void closeDialog() {
		if (dialog != null) {
			dialog.setOpen(false);
		}
	}

	public String getFilePath() {
		RelativeFile file = RelativeFile.ofRelative(this.getText(), currentFile);
		file.rebase(currentFile);
		return file.getEncodedPath();
	}

	public RelativeFile getFileWrapper() {
		RelativeFile file = RelativeFile.ofRelative(this.getText(), currentFile);
		file.rebase(currentFile);
		return file;
	}

	public File getCurrentFile() {
		return currentFile;
	}

	public String getText() {
		return textField.getText();
	}

	public void onAction(final ActionEvent actionEvent) {
		final String cmd = actionEvent.getActionCommand();
		if (cmd.equals(strings[7])) {
			if (dialog == null) {
				if (withExtension) {
					dialog = new CharsetFileChooser(DialogType.CHOOSE_EXT, this,
							new String[] { strings[5], strings[6] }, strings[3],
							strings[2], EnumSet.of(ChooserOption.NO_LANGUAGE_FILTERS),
							EnumSet.noneOf(ChooserFlag.class));
				} else {
					dialog = new CharsetFileChooser(DialogType.CHOOSE_EXT, this, null, null, null,
							EnumSet.of(ChooserOption.NO_LANGUAGE_FILTERS), EnumSet.noneOf(ChooserFlag.class));
				}
				if (this.filter != null) {
					dialog.addChoosableFileFilter(this.filter);
				}
				dialog.setDialogTitle(strings[9] + title);
				dialog.finishSetup();
				dialog.setFileSelectionMode(selectionMode);
				dialog.setCurrentDirectory(DefaultDirectory.getCurrentFile());
				dialog.addActionListener(actionListener);
			}
			dialog.setOpen(true);
		} else if (cmd.equals(strings[1])) {
			final File f = dialog.getSelectedFile();
			if (f == null) {
				return;
			}
			boolean relativeSelected = withExtension ? dialog.getSelectedCommand().equals(strings[3]) : false;
			if (currentFile == null || !relativeSelected) {
				this.textField.setText(f.getAbsolutePath());
			} else {
				RelativeFile wrapper = new RelativeFile(f, currentFile);
				this.textField.setText(wrapper.toString());
			}
			dialog.setOpen(false);
		}
	}

	public void setInputEnabled(boolean enabled) {
		this.textField.setEditable(enabled);
		this.button.setEnabled(enabled);
		if (!enabled && dialog != null) {
			dialog.setOpen(false);
		}
	}

	public void setPath(String path) {
		this.setText(RelativeFile.create(path, currentFile).toString());
	}

	public void setPathFromName(String path) {
		// Converts a file name to the path form used by RelativeFile.
		this.setText(new RelativeFile(new File(path), currentFile).toString());
	}

	public void setCurrentFile(File path) {
		if (Objects.equals(this.currentFile, path)) {
			return;
		}

		// Re-resolve the current text against the new base.
		RelativeFile wrapper = RelativeFile.ofRelative(this.textField.getText(), this.currentFile);
		wrapper.rebase(path);
		this.textField.setText(wrapper.toString());
		this.currentFile = path;
	}

	public void setText(String text) {
		this.textField.setText(text);
	}

	@SuppressWarnings("all")
	private static final String[] strings;

	// Decodes the obfuscated string table.
	static {
		String[] result = new String[10];
		java.util.Arrays.fill(result, "");
		int idx = 0;
		String obs = "";
		int n = "".length();
		char offset = '\u0004';
		int i = -1;
		outer: while (true) {
			int key = 117;
			i++;
			String sub = obs.substring(i, Math.min(i + offset, n));
			int chunkIdx = -1;
			while (true) {
				String decrypted = decrypt(key, toXorChars(sub));
				switch (chunkIdx) {
				case 0:
					result[idx++] = decrypted;
					if ((i += offset) < n) {
						offset = obs.charAt(i);
						break;
					}
					strings = result;
					break outer;

				default:
					result[idx++] = decrypted;
					if ((i += offset) < n) {
						offset = obs.charAt(i);
						continue outer;
					}
					obs = "";
					n = "".length();
					offset = '\u0006';
					i = -1;
					break;
				}
				key = 1;
				i++;
				sub = obs.substring(i, Math.min(i + offset, n));
				chunkIdx = 0;
			}
		}
	}

	@SuppressWarnings("all")
	private static char[] toXorChars(String str) {
		char[] chars = str.toCharArray();
		if (chars.length == 1) {
			chars[0] ^= 0x6c;
		}
		return chars;
	}

	@SuppressWarnings("all")
	private static String decrypt(final int n, final char[] array) {
		char[] array2 = array;
		int length = array2.length;
		int i = n;
		for (int j = 0; j < length; ++j) {
			int n2;
			switch (j % 7) {
			case 0:
				n2 = 6;
				break;
			case 1:
				n2 = 38;
				break;
			case 2:
				n2 = 2;
				break;
			case 3:
				n2 = 51;
				break;
			case 4:
				n2 = 90;
				break;
			case 5:
				n2 = 34;
				break;
			default:
				n2 = 108;
				break;
			}
			array2[j] = (char) (array2[j] ^ (i ^ n2));
		}
		return new String(array2).intern();
	}

	public void setFile(File file) {
		setCurrentFile(file);
	}
}
