package unnamed;

import java.awt.CardLayout;
import java.awt.Window;
import java.awt.event.ActionEvent;
import java.awt.event.ActionListener;
import java.io.File;
import java.util.ArrayList;

import javax.swing.JButton;
import javax.swing.JCheckBox;
import javax.swing.JComboBox;
import javax.swing.JFileChooser;
import javax.swing.JLabel;
import javax.swing.JScrollPane;
import javax.swing.JTextField;

import solsavo.tool.SolsaVoDialog;

public class NewProjectDialog extends SolsaVoDialog
{
	private static FieldSpec[] fieldSpecs;

	private static TemplateType[] templateTypes;

	private TemplateType selectedType = templateTypes[0];

	private JLabel titleLabel;

	private FormPanel cardPanel;

	private CardLayout cardLayout;

	private JButton backButton, nextButton;

	private BaseFileChooser folderChooser;

	private JComboBox<TemplateType> typeCombo;

	private JTextField nameField;

	private JCheckBox subfolderBox;

	private JLabel[] fieldLabels;

	private JTextField[] fieldInputs;

	private JCheckBox showAllBox;

	private JTextField locationField, fullPathField;

	private JCheckBox openProjectBox, extraOptionBox;

	private String[] cardNames, stepTitles;

	private int step;

	private String finishText;

	private File createdFile;

	private boolean subfolderDefault;

	public NewProjectDialog(Window caller, File baseDirectory,
		boolean openAfterCreate)
	{
		super(caller);
		finishText = strings[23];
		initialize(baseDirectory, openAfterCreate, false, null);
	}

	public NewProjectDialog(Window caller, File baseDirectory,
		boolean openAfterCreate, boolean libraryPreferred,
		boolean defaultSubfolder, String defaultName)
	{
		super(caller);
		finishText = strings[37];
		subfolderDefault = defaultSubfolder;
		initialize(baseDirectory, openAfterCreate, libraryPreferred, defaultName);
	}

	public File getCreatedFile()
	{
		return createdFile;
	}

	public void resetForm(File baseDirectory, boolean openAfterCreate,
		String defaultName)
	{
		step = 0;
		showStep();
		folderChooser.setSelectedFile(baseDirectory);
		folderChooser.setCurrentDirectory(baseDirectory);
		if (defaultName != null)
		{
			nameField.setText(defaultName);
		}
		else
		{
			nameField.setText("");
		}
		subfolderBox.setSelected(subfolderDefault);
		loadFieldValues();
		showAllBox.setSelected(false);
		updateFieldVisibility();
		openProjectBox.setSelected(openAfterCreate);
		extraOptionBox.setSelected(false);
	}

	@Override
	public void setVisible(boolean visible)
	{
		if (visible)
		{
			nameField.requestFocusInWindow();
			if (nameField.getText().length() > 0)
			{
				nameField.selectAll();
			}
		}
		super.setVisible(visible);
	}

	private FormPanel createTypePanel(boolean libraryPreferred)
	{
		FormPanel panel = new FormPanel();
		panel.addLabel(strings[18], 768);
		typeCombo = new ComboBoxField<TemplateType>(strings[11]);
		for (TemplateType type : templateTypes)
		{
			typeCombo.addItem(type);
		}
		if (libraryPreferred)
		{
			selectedType = templateTypes[1];
		}
		else
		{
			selectedType = templateTypes[0];
		}
		typeCombo.setSelectedItem(selectedType);
		typeCombo.addActionListener((ActionEvent evt) -> {
			TemplateType newType = ComponentUtil.getSelected(typeCombo);
			if (newType.equals(selectedType)) return;
			selectedType = newType;
			loadFieldValues();
			updateFieldVisibility();
		});
		panel.add(typeCombo, 33283);
		String namePrompt = strings[45];
		panel.addLabel(namePrompt, 33793);
		nameField = new AccessibleTextField(namePrompt);
		panel.add(nameField, 33819);
		subfolderBox = new JCheckBox(strings[2]);
		subfolderBox.setToolTipText(strings[8]);
		subfolderBox.setSelected(subfolderDefault);
		panel.add(subfolderBox, 32793);
		return panel;
	}

	private boolean isNamePageValid()
	{
		folderChooser.approveSelection();
		if (folderChooser.getSelectedFile() == null)
		{
			MessageDialog.showError(this, strings[40]);
			return false;
		}
		String name = nameField.getText().trim();
		if (name.length() == 0)
		{
			MessageDialog.showError(this, strings[24]);
			return false;
		}
		if (!name.matches(strings[33]))
		{
			MessageDialog.showError(this, strings[47]);
			return false;
		}
		return true;
	}

	private boolean isFieldPageValid()
	{
		for (int i = 0; i < fieldSpecs.length; i++)
		{
			String fieldInput = fieldInputs[i].getText();
			if (!fieldInput.matches(strings[38]))
			{
				MessageDialog.showError(this, strings[32] + fieldSpecs[i].label
					+ strings[43]);
				return false;
			}
		}
		return true;
	}

	private void clearFieldInputs()
	{
		for (int i = 0; i < fieldSpecs.length; i++)
		{
			fieldInputs[i].setText("");
		}
	}

	private FormPanel createLocationPanel()
	{
		FormPanel panel = new FormPanel();
		String locationPrompt = strings[9];
		panel.addLabel(locationPrompt, 33793);
		locationField = new AccessibleTextField(locationPrompt);
		locationField.setEditable(false);
		panel.add(locationField, 3);
		String fullPathPrompt = strings[4];
		panel.addLabel(fullPathPrompt, 33793);
		fullPathField = new AccessibleTextField(fullPathPrompt);
		fullPathField.setEditable(false);
		panel.add(fullPathField, 3);
		openProjectBox = new JCheckBox(strings[0]);
		panel.add(openProjectBox, 32769);
		extraOptionBox = new JCheckBox(strings[30]);
		panel.add(extraOptionBox, 32769);
		panel.addSpacer(97);
		panel.resetConstraints();
		return panel;
	}

	private FormPanel createFieldsPanel()
	{
		FormPanel panel = new FormPanel();
		showAllBox = new JCheckBox(strings[22]);
		showAllBox.addActionListener((ActionEvent evt) -> updateFieldVisibility());
		panel.add(showAllBox, 32769);
		fieldLabels = new JLabel[fieldSpecs.length];
		fieldInputs = new AccessibleTextField[fieldSpecs.length];
		for (int i = 0; i < fieldSpecs.length; i++)
		{
			FieldSpec spec = fieldSpecs[i];
			fieldLabels[i] = panel.addLabel(spec.label, 16640);
			fieldInputs[i] = new AccessibleTextField(spec.label);
			panel.add(fieldInputs[i], 11);
		}
		panel.addButtonGroup(strings[26], null, 515,
			(ActionListener) (ActionEvent evt) -> {
				String eventText = evt.getActionCommand();
				if (eventText.equals(strings[36]))
				{
					loadFieldValues();
				}
				else if (eventText.equals(strings[7]))
				{
					clearFieldInputs();
				}
			});
		panel.addSpacer(97);
		panel.resetConstraints();
		return panel;
	}

	private void initialize(File baseDirectory, boolean openAfterCreate,
		boolean libraryPreferred, String defaultName)
	{
		setTitle(strings[5]);
		FormPanel insideMain = new FormPanel();
		setContentPane(insideMain);
		cardPanel = new FormPanel();
		cardLayout = new CardLayout();
		cardPanel.setLayout(cardLayout);
		cardNames = new String[3];
		stepTitles = new String[3];
		FormPanel folderPanel = createFolderPanel(libraryPreferred);
		cardPanel.add(folderPanel, strings[3]);
		cardNames[0] = strings[39];
		stepTitles[0] = strings[17];
		FormPanel fieldsPanel = createFieldsPanel();
		cardPanel.add(fieldsPanel, strings[1]);
		cardNames[1] = strings[12];
		stepTitles[1] = strings[19];
		FormPanel locationPanel = createLocationPanel();
		cardPanel.add(locationPanel, strings[14]);
		cardNames[2] = strings[44];
		stepTitles[2] = strings[34];
		titleLabel = new JLabel(stepTitles[0]);
		insideMain.add(titleLabel, 33281);
		insideMain.add(new JScrollPane(cardPanel), 31);
		ButtonPanel buttonPanel = insideMain.addButtonGroup(
			strings[31], null, 515, actionListener);
		backButton = buttonPanel.findButton(strings[28]);
		nextButton = buttonPanel.findButton(strings[46]);
		backButton.setEnabled(false);
		getRootPane().setDefaultButton(nextButton);
		nextButton.requestFocusInWindow();
		resetForm(baseDirectory, openAfterCreate, defaultName);
	}

	private FormPanel createFolderPanel(boolean libraryPreferred)
	{
		FormPanel panel = new FormPanel();
		folderChooser = new BaseFileChooser(DialogType.CHOOSE, null,
			strings[20]);
		FormPanel typePanel = createTypePanel(libraryPreferred);
		folderChooser.getExtraPanel().add(typePanel, 1415);
		folderChooser.setControlButtonsAreShown(false);
		folderChooser.setFileSelectionMode(
			JFileChooser.DIRECTORIES_ONLY);
		folderChooser.applySettings();
		panel.add(folderChooser, 31);
		return panel;
	}

	private void createProject()
	{
		ProjectInfo info = buildProjectInfo();
		if (ExecutionContext.create(ProjectInfo.getFile(info), this, false,
			ProjectInfo.getFieldValues(info)))
		{
			createdFile = ProjectInfo.getFile(info);
			setVisible(false);
			RecentFiles.add(ProjectInfo.getFile(info));
			ActionRouter app_main = ActionRouter.getInstance();
			app_main.openDocument(ProjectInfo.getFile(info), app_main, true, false,
				true, true, true);
			ExecutionContext projectNode = ExecutionContext.find(ProjectInfo.getFile(info));
			if (projectNode != null)
			{
				if (selectedType.title != null)
				{
					projectNode.getSettings().setValue(selectedType.version, 52,
						selectedType.title);
				}
				if (extraOptionBox.isSelected())
				{
					projectNode.update(true, true, true, false);
				}
				if (openProjectBox.isSelected())
				{
					projectNode.open(app_main);
				}
			}
		}
	}

	private ProjectInfo buildProjectInfo()
	{
		ProjectInfo info = new ProjectInfo(null);
		ProjectInfo.setDirectory(info, folderChooser.getSelectedFile());
		String name = nameField.getText().trim();
		String extension = ExecutionContext.getExtension();
		if (name.endsWith(extension) && name.length() > extension.length())
		{
			name = name.substring(0, name.length() - extension
				.length());
		}
		if (subfolderBox.isSelected())
		{
			ProjectInfo.setDirectory(info, new File(ProjectInfo.getDirectory(info), name));
		}
		ProjectInfo.setFile(info, new File(ProjectInfo.getDirectory(info), name + extension));
		ProjectInfo.setFieldValues(info, new ArrayList<FieldValue>());
		for (int i = 0; i < fieldSpecs.length; i++)
		{
			String fieldInput = fieldInputs[i].getText().trim();
			if (fieldInput.length() != 0)
			{
				ProjectInfo.getFieldValues(info).add(new FieldValue(fieldSpecs[i].id,
					fieldInput));
			}
		}
		return info;
	}

	private void loadFieldValues()
	{
		for (int i = 0; i < fieldSpecs.length; i++)
		{
			FieldSpec spec = fieldSpecs[i];
			FieldValue fieldValue = selectedType.pages.get(spec.id);
			if (fieldValue != null)
			{
				this.fieldInputs[i].setText(fieldValue.getName());
			}
			else
			{
				this.fieldInputs[i].setText("");
			}
		}
	}

	private void showStep()
	{
		titleLabel.setText(stepTitles[step]);
		cardLayout.show(cardPanel, cardNames[step]);
		backButton.setEnabled(step != 0);
		if (step == cardNames.length - 1)
		{
			nextButton.setText(finishText);
			ProjectInfo info = buildProjectInfo();
			locationField.setText(ProjectInfo.getDirectory(info).getAbsolutePath());
			fullPathField.setText(ProjectInfo.getFile(info).getAbsolutePath());
		}
		else
		{
			nextButton.setText(strings[46]);
		}
	}

	private void updateFieldVisibility()
	{
		for (int i = 0; i < fieldSpecs.length; i++)
		{
			boolean visible = showAllBox.isSelected();
			if (!visible)
			{
				FieldSpec spec = fieldSpecs[i];
				FieldValue fieldValue = selectedType.pages.get(spec.id);
				visible = (fieldValue != null);
			}
			fieldLabels[i].setVisible(visible);
			fieldInputs[i].setVisible(visible);
		}
	}

	private ActionListener actionListener = null;
	{
		actionListener = (ActionEvent evt) -> {
			String eventText = evt.getActionCommand();
			if (eventText.equals(strings[27]))
			{
				if (step >= cardNames.length - 1) return;
				if (step == 0 && !isNamePageValid()) return;
				if (step == 1 && !isFieldPageValid()) return;
				if (step == 0 && selectedType.enabled)
				{
					step++;
				}
				step++;
				showStep();
			}
			else if (eventText.equals(strings[41]))
			{
				if (step < 1) return;
				if (step == 2 && selectedType.enabled)
				{
					step--;
				}
				step--;
				showStep();
				nextButton.requestFocusInWindow();
			}
			else if (eventText.equals(strings[35]))
			{
				setVisible(false);
			}
			else if (eventText.equals(finishText))
			{
				createProject();
			}
		};
	}

	private static final String[] strings;

	// Decodes the string table in chunks, then builds the field and
	// template lists.
	static
	{
		String[] decoded = new String[48];
		java.util.Arrays.fill(decoded, "");
		int count = 0;
		String packed = "";
		int packedLength = "".length();
		char chunkLength = '\u0018';
		int offset = -1;
		outer: while (true)
		{
			int key = 82;
			offset++;
			String chunk = packed.substring(offset, Math.min(offset + chunkLength, packedLength));
			int pass = -1;
			while (true)
			{
				String value = decode(key, prepare(chunk));
				switch (pass)
				{
					case 0:
					{
						decoded[count++] = value;
						if ((offset += chunkLength) < packedLength)
						{
							chunkLength = packed.charAt(offset);
							break;
						}
						strings = decoded;
						fieldSpecs = new FieldSpec[]{new FieldSpec(strings[10], 93),
							new FieldSpec(strings[15], 94),
							new FieldSpec(strings[16], 95),
							new FieldSpec(strings[6], 96),
							new FieldSpec(strings[42], 97),
							new FieldSpec(strings[25], 98),
							new FieldSpec(strings[29], 99),
							new FieldSpec(strings[13], 100),
							new FieldSpec(strings[21], 101),};

						templateTypes = new TemplateType[]{new LibraryTemplate(),
							new ApplicationTemplate(), new PackageTemplate(),
							new JavaTemplate(),};
						break outer;
					}
					default:
						decoded[count++] = value;
						if ((offset += chunkLength) < packedLength)
						{
							chunkLength = packed.charAt(offset);
							continue outer;
						}
						packed = "";
						packedLength = "".length();
						chunkLength = '\u0004';
						offset = -1;
						break;
				}
				key = 33;
				offset++;
				chunk = packed.substring(offset, Math.min(offset + chunkLength, packedLength));
				pass = 0;
			}
		}
	}

	static private char[] prepare(String s)
	{
		char[] chars = s.toCharArray();
		if (chars.length == 1) chars[0] ^= 0x28;
		return chars;
	}

	// XORs each character with the key and a position-dependent mask.
	static private String decode(int key, char[] chars)
	{
		int length = chars.length;
		for (int i = 0; i < length; i++)
		{
			char mask = 0x28;
			if (i % 7 == 0) mask = 0x54;
			if (i % 7 == 1) mask = 0x13;
			if (i % 7 == 2) mask = 0x54;
			if (i % 7 == 3) mask = 0x2e;
			if (i % 7 == 4) mask = 0x2f;
			if (i % 7 == 5) mask = 0x2c;
			chars[i] ^= key ^ mask;
		}
		return new String(chars).intern();
	}
}
