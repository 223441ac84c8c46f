/*
 * Provides a charset-capable save dialog whose accessory panel holds a project combo box. Choosing
 * a project moves the current directory to that project's directory, or to a subfolder built from
 * fileName when that folder exists. reset fills the combo, blocking directory updates while it
 * repopulates and then updating once; getSelectedProject relies on that. The first entry wraps
 * null and stands for no project, which leads to DefaultDirectory's current file.
 */
package unnamed;

import java.awt.Component;
import java.io.File;
import java.util.EnumSet;
import java.util.List;

import javax.swing.JComboBox;

@SuppressWarnings("serial")
public class ProjectFileChooser extends CharsetFileChooser
{
	private FormPanel panel = new FormPanel();
	private JComboBox<NodeWrapper> projectCombo;
	/**
	 * True while reset repopulates the combo, so the action events fired by removeAllItems,
	 * addItem and setSelectedIndex do not each move the directory.
	 */
	private boolean updating;
	private String fileName;
	
	public ProjectFileChooser(Component parent, String[] extensions, String fileName)
	{
		super(DialogType.SAVE, parent, extensions, fileName, STRINGS[1],//$NON-NLS-1$
			EnumSet.of(ChooserOption.CHARSET_CHOICE),
			EnumSet.noneOf(ChooserFlag.class));
		String prompt = STRINGS[2];
		panel.addLabel(prompt, 34561);
		projectCombo = new ComboBoxField<>(prompt);
		projectCombo.setMaximumRowCount(15);
		projectCombo.addActionListener(e ->
		{
			// Other action commands fired by the combo are ignored.
			if (!e.getActionCommand().equals(STRINGS[0]))//$NON-NLS-1$
				return;
			updateDirectory();
		});
		panel.add(projectCombo, 32779);
		panel.resetConstraints();
		getAccessoryPanel().add(panel, 1411);
	}

	public String getFileName()
	{
		return fileName;
	}
	
	public ExecutionContext getSelectedProject()
	{
		// Yields null when the first entry, which wraps no project, is selected.
		return ComponentUtil.getSelection(projectCombo).node;
	}
	
	public void reset(int selectedIndex, String fileName, String selectedFile)
	{
		this.fileName = fileName;
		setFilterIndex(selectedIndex);
		List<ExecutionContext> projects = ExecutionContext.getProjects();
		updating = true;
		projectCombo.removeAllItems();
		projectCombo.addItem(new NodeWrapper(null));
		for(ExecutionContext p: projects)
			projectCombo.addItem(new NodeWrapper(p));
		projectCombo.setSelectedIndex(0);
		updating = false;
		updateDirectory();
		// Shows the project panel only for a non-negative filter index other than 8 and only when
		// at least one project exists; index 8 hides it even when there are projects.
		panel.setVisible(selectedIndex >= 0 && selectedIndex != 8 && projects.size() > 0);
		if (selectedFile != null)
		{
			// Resolved against the directory updateDirectory has just set, so this must come after
			// that call.
			File file = new File(getCurrentDirectory(), selectedFile);
			setSelectedFile(file);
		}
	}

	private void updateDirectory()
	{
		if (updating)
			return;
		ExecutionContext n = getSelectedProject();
		File dir;
		if (n == null)
			dir = DefaultDirectory.getCurrentFile();
		else
		{
			dir = n.getDirectory(93);
			if (fileName != null &&
				fileName.length() > 0)
			{
				// Dots in fileName become path separators, for example "a.b" becomes a/b where the
				// separator is '/'; the folder is used only if it exists.
				File test = new File(dir, fileName.replace('.', File.separatorChar));
				if (test.exists())
					dir = test;
			}
		}
		setCurrentDirectory(dir);
	}

	/**
	 * Three texts, used as the dialog title source, the combo action command and the prompt,
	 * decoded with key 43 and a first chunk length of 15.
	 */
	private static final String[] STRINGS;
	static
	{
		String enc = ""; //$NON-NLS-1$
		String[] sa = new String[3];
		java.util.Arrays.fill(sa, "");
		int i = 0;
		int len = enc.length();
		int count = 0x0F;
		int pos = -1;
		// each chunk is preceded by its length
		while (len > 0)
		{
			pos++;
			sa[i++] = xorString(43, toXorChars(enc.substring(pos, pos + count)));
			if ((pos += count) >= len)
				break;
			count = enc.charAt(pos);
		}
		STRINGS = sa;
	}

	private static char[] toXorChars(String s)
	{
		char[] cs = s.toCharArray();
		// A one-char chunk gets an extra XOR with 0x17; longer chunks are unchanged.
		if (cs.length == 1)
			cs[0] ^= 0x17;
		return cs;
	}

	/**
	 * XORs each char with key ^ mask, where mask cycles through seven values; for example, with
	 * key 43, i = 3 gives mask 93 and XOR 118.
	 */
	private static String xorString(int key, char[] cs)
	{
		for (int i = 0; i < cs.length; i++)
		{
			int mask;
			switch (i % 7)
			{
				case 0:
					mask = 100;
					break;
				case 1:
					mask = 62;
					break;
				case 2:
					mask = 100;
					break;
				case 3:
					mask = 93;
					break;
				case 4:
					mask = 5;
					break;
				case 5:
					mask = 31;
					break;
				default:
					mask = 23;
					break;
			}
			cs[i] = (char)(cs[i] ^ (key ^ mask));
		}
		return new String(cs).intern();
	}

}
