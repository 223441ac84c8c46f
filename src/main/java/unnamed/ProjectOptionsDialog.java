package unnamed;

import java.awt.BorderLayout;
import java.awt.event.ActionEvent;
import java.awt.event.ActionListener;
import java.awt.event.ItemEvent;
import java.io.File;
import java.util.ArrayList;
import java.util.EnumSet;
import java.util.List;

import javax.swing.JButton;
import javax.swing.JComboBox;
import javax.swing.JFileChooser;
import javax.swing.JLabel;
import javax.swing.JPanel;
import javax.swing.JTextField;

import solsavo.tool.SolsaVoDialog;

public class ProjectOptionsDialog extends SolsaVoDialog implements ActionListener
{
	private HistoryComboBox pathBox;
	private BaseFileChooser folderChooser;
	private JComboBox<String> classBox;
	private JComboBox<NamedItem2> importBox, exportBox;
	private JTextField numberField;

	private String lastPath;
	private List<String> cachedNames;
	private File lastFile;

	public ProjectOptionsDialog()
	{
		super(ActionRouter.getMainWindow());

		setTitle(strings[1]);

		FormPanel form = new FormPanel();
		getContentPane().add(form);

		form.addLabel(strings[19], 1563);
		JPanel pathPanel = new JPanel(false);
		pathPanel.setLayout(new BorderLayout());
		form.add(pathPanel, 27);

		if (Settings.pathEntries == null)
			Settings.loadPathEntries();

		String[] cboxOptions = new String[Settings.pathEntries.size() + 1];
		cboxOptions[0] = strings[25];

		for (int i = 0; i < Settings.pathEntries.size(); i++)
			cboxOptions[i + 1] = PathEntry.getFile((PathEntry) Settings.pathEntries.get(i)).getAbsolutePath();

		pathBox = new HistoryComboBox(Integer.MAX_VALUE, 10, false,
			cboxOptions, strings[18]);
		pathBox.addItemListener(e ->
		{
			if (e.getStateChange() != ItemEvent.SELECTED)
				return;
			refreshNames();
		});
		pathPanel.add(new ZeroWidthPanel(pathBox), strings[13]);

		JButton chooseButton = new JButton(strings[12]);
		chooseButton.addActionListener(this);
		pathPanel.add(chooseButton, strings[14]);

		FormPanel stPanel = new FormPanel();
		form.add(stPanel, 35);
		stPanel.addLabel(strings[4], 16640);
		classBox = new ComboBoxField<>(strings[5]);
		classBox.addItem(strings[25]);
		stPanel.add(classBox, 11);

		stPanel.addLabel(strings[2], 16640);
		importBox = new ComboBoxField<>(strings[9]);
		importBox.addItem(new NamedItem2(""));
		stPanel.add(importBox, 11);

		stPanel.addLabel(strings[23], 16640);
		exportBox = new ComboBoxField<>(strings[24]);
		exportBox.addItem(new NamedItem2(""));
		stPanel.add(exportBox, 11);

		JPanel numberPanel = new JPanel(false);
		numberPanel.setLayout(new BorderLayout());
		String labelText = strings[17];
		JLabel numberLabel = new JLabel(labelText + " ");
		numberPanel.add(numberLabel, strings[20]);
		numberField = new AccessibleTextField(labelText);
		numberPanel.add(numberField, strings[0]);
		form.add(numberPanel, 35);

		form.addSpacer(97);
		form.addButtonGroup(strings[21], strings[15], 515,
			this);
		form.resetConstraints();

		pack();
	}

	@Override
	public void actionPerformed(ActionEvent event)
	{
		String action = event.getActionCommand();
		int choice = -1;
		switch (action.hashCode())
		{
			case 2524:
				if (action.equals(strings[3]))
					choice = 1;
				break;
			case 1998230186:
				if (action.equals(strings[7]))
					choice = 0;
				break;
			case 2011110042:
				if (action.equals(strings[6]))
					choice = 2;
				break;
		}

		switch (choice)
		{
			case 1:
			{
				String numberText = numberField.getText();
				try
				{
					Integer.parseInt(numberText);
				}
				catch (NumberFormatException e)
				{
					MessageDialog.showInformation(this, strings[16]);
					return;
				}

				Settings.projectPath = pathBox.getText();
				Settings.projectPathChanged();
				pathBox.commitText();
				Settings.selectedClass = ComponentUtil.getSelectedText(classBox);
				Settings.importItem = ComponentUtil.getSelectedItem(importBox);
				Settings.exportItem = ComponentUtil.getSelectedItem(exportBox);
				Settings.numberText = numberText;
				setVisible(false);
				break;
			}

			case 2:
			{
				setVisible(false);
				break;
			}

			case 0:
			{
				if (folderChooser == null)
				{
					folderChooser = new BaseFileChooser(
						DialogType.CHOOSE, this,
						strings[8], EnumSet.noneOf(ChooserFlag.class), null);
					folderChooser.setDialogTitle(strings[11]);
					folderChooser.getDialog().setModal(true);
					folderChooser.setCurrentDirectory(DefaultDirectory.getCurrentFile());
					folderChooser.setFileSelectionMode(JFileChooser.DIRECTORIES_ONLY);
					folderChooser.addActionListener(e ->
					{
						if (e.getActionCommand().equals(strings[22]))
						{
							File folderPath = folderChooser.getSelectedFile();
							if (folderPath == null)
								return;
							pathBox.setText(folderPath.getAbsolutePath());
							refreshNames();
							folderChooser.setDialogVisible(false);
						}
					});
				}
				folderChooser.setDialogVisible(true);
				break;
			}
		}
	}

	public static void fillCombo(JComboBox<NamedItem2> combo, List<NamedItem2> items)
	{
		NamedItem2 lastChoice = ComponentUtil.getSelectedItem(combo);

		List<NamedItem2> filledItems = new ArrayList<>();
		filledItems.add(new NamedItem2(""));
		if (items != null)
			filledItems.addAll(items);

		combo.removeAllItems();
		for (NamedItem2 i : filledItems)
			combo.addItem(i);

		if (lastChoice != null && filledItems.contains(lastChoice))
			combo.setSelectedItem(lastChoice);
		else
			combo.setSelectedIndex(0);
	}

	private void loadSettings()
	{
		pathBox.setText(Settings.projectPath);
		pathBox.commitText();
		refreshNames();
		classBox.setSelectedItem(Settings.selectedClass);
		if (!Settings.selectedClass.equals(ComponentUtil.getSelectedText(classBox)))
			classBox.setSelectedItem(strings[10]);
		importBox.setSelectedItem(Settings.importItem);
		if (!Settings.importItem.equals(ComponentUtil.getSelectedItem(importBox)))
			importBox.setSelectedItem(Settings.defaultItem);
		exportBox.setSelectedItem(Settings.exportItem);
		if (!Settings.exportItem.equals(ComponentUtil.getSelectedItem(exportBox)))
			exportBox.setSelectedItem(Settings.defaultItem);
		numberField.setText(Settings.numberText);
	}

	private void refreshNames()
	{
		String path = Settings.resolvePath(pathBox.getText());
		if (path.equals(lastPath))
			return;
		lastPath = path;
		File file = new File(path);
		List<String> classNames = loadNames(file);

		String lastClassChoice = ComponentUtil.getSelectedText(classBox);
		List<String> filledClassNames = new ArrayList<>();
		filledClassNames.add(strings[25]);
		if (classNames != null)
			filledClassNames.addAll(classNames);

		classBox.removeAllItems();
		for (String n : filledClassNames)
			classBox.addItem(n);

		if (filledClassNames.contains(lastClassChoice))
			classBox.setSelectedItem(lastClassChoice);
		else
			classBox.setSelectedItem(strings[25]);

		ListPair lpair;
		if (file.equals(Settings.cachedDirectory))
			lpair = Settings.cachedLists;
		else
			lpair = Settings.readListPair(file);
		fillCombo(importBox, lpair.importItems);
		fillCombo(exportBox, lpair.exportItems);
	}

	private List<String> loadNames(File directory)
	{
		if (directory == null)
			return null;

		if (directory.equals(lastFile))
			return cachedNames;

		cachedNames = Settings.readNames(directory);
		lastFile = directory;

		return cachedNames;
	}

	static void reloadSettings(ProjectOptionsDialog d)
	{
		d.loadSettings();
	}

	private static final String[] strings;

	// Decodes the string table from two encoded blocks, each part prefixed by its length.
	static
	{
		String[] decoded = new String[26];
		java.util.Arrays.fill(decoded, "");
		int count = 0;
		String data = "";
		int dataLength = data.length();
		char partLength = '\u0006';
		int pos = -1;
		int key = 93;
		boolean secondBlock = false;
		while (dataLength > 0)
		{
			pos++;
			decoded[count++] = decodeString(key,
				toXorChars(data.substring(pos, pos + partLength)));
			if ((pos += partLength) < dataLength)
			{
				partLength = data.charAt(pos);
				continue;
			}
			if (secondBlock)
				break;
			data = "";
			dataLength = data.length();
			partLength = '\f';
			pos = -1;
			key = 96;
			secondBlock = true;
		}
		strings = decoded;
	}

	private static String decodeString(int variant, char[] chars)
	{
		for (int i = 0; i < chars.length; i++)
		{
			int mask;
			switch (i % 7)
			{
				case 0:
					mask = 28;
					break;
				case 1:
					mask = 40;
					break;
				case 2:
					mask = 26;
					break;
				case 3:
					mask = 14;
					break;
				case 4:
					mask = 107;
					break;
				case 5:
					mask = 29;
					break;
				default:
					mask = 28;
					break;
			}
			chars[i] ^= (char)(variant ^ mask);
		}
		return new String(chars).intern();
	}
	private static char[] toXorChars(String str)
	{
		char[] chars = str.toCharArray();
		if (chars.length == 1)
			chars[0] ^= 28;
		return chars;
	}
}
