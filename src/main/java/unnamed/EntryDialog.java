package unnamed;

import java.awt.Component;
import java.awt.Window;
import java.awt.datatransfer.DataFlavor;
import java.awt.datatransfer.StringSelection;
import java.awt.datatransfer.Transferable;
import java.awt.event.ActionEvent;
import java.awt.event.ActionListener;
import java.io.File;
import java.nio.charset.StandardCharsets;
import java.util.EnumSet;

import javax.swing.JLabel;
import javax.swing.JPanel;
import javax.swing.JScrollPane;
import javax.swing.JTabbedPane;
import javax.swing.JTextField;
import javax.swing.SwingConstants;

import solsavo.tool.SolsaVoDialog;

public class EntryDialog extends SolsaVoDialog implements ActionListener,
	RowListener
{
	private static final int SAVE_ACTION = 0;
	private static final int APPLY_ACTION = 1;
	private CellComponent[] entryFields = new CellComponent[73];
	private int settingIndex;
	private Principal entry;
	private boolean creating;
	private JTextField nameField;
	private boolean readOnly;
	private Role accessLevel;
	private BaseFileChooser importChooser;
	private BaseFileChooser exportChooser;
	private String lastName;
	final AppearancePanel owner;

	EntryDialog(AppearancePanel owner, Window parent, int settingIndex,
		Principal entry, boolean isUser)
	{
		super(parent);
		this.owner = owner;
		
		this.settingIndex = settingIndex;
		this.entry = entry;
		if (isUser) {
			this.accessLevel = owner.appState == AppState.adminState
				? Role.ADMIN : Role.USER;
		}
		else {
			this.accessLevel = entry.getRole();
		}
		boolean isReadWrite = AppDirectories2.isWritable()
			&& owner.appState == AppState.adminState;
		this.readOnly = isUser
			|| (!isReadWrite && this.entry.isUser())
			|| (isReadWrite && this.entry.isAdmin());
		String type = strings[30];
		if (isUser()) {
			type = strings[24];
		}
		else if (isAdmin()) {
			type = strings[20];
		}
		setTitle(type + strings[33] + TypeRegistry.getKey(this.settingIndex) + "");
		FormPanel paneBuilder = new FormPanel();
		
		String nameLabelText = strings[22];
		paneBuilder.add(new JLabel(nameLabelText), 33280);
		nameField = new LockableTextField(nameLabelText);
		paneBuilder.add(nameField, 33419);
		if (entry != null) {
			if (isUser) {
				creating = true;
				if (this.accessLevel == entry.getRole()) {
					nameField.setText(strings[4] + entry.getName());
				}
				else {
					nameField.setText(entry.getName());
				}
			}
			else {
				nameField.setText(entry.getName());
				nameField.setEditable(false);
			}
		}
		else {
			creating = true;
		}
		if (!readOnly) {
			paneBuilder.addButtonGroup(strings[35], null, 515, this, true);
		}
		else {
			paneBuilder.addButtonGroup(strings[16], null, 515, this, true); 
		}
		JTabbedPane tabs = new JTabbedPane();
		tabs.addTab(strings[9], buildGeneralTab(this.settingIndex));
		if (TypeRegistry.isStructuredKind(this.settingIndex)) {
			tabs.addTab(strings[13], buildTab(this.settingIndex, 0));
			tabs.addTab(strings[27], buildTab(this.settingIndex, 1));
		}
		if (TypeRegistry.isErrorKind(this.settingIndex)) {
			tabs.addTab(strings[36], buildAdminTab());
			buildFlagsTab();
		}
		if (TypeRegistry.isLiteralKind(this.settingIndex)) {
			tabs.addTab(strings[36], buildExtraTab());
		}
		paneBuilder.add(tabs, 32871);
		getContentPane().add(paneBuilder, strings[18]);
		if (!readOnly) {
			paneBuilder.addButtonGroup(strings[41], strings[41], 515, this);
		}
		else {
			paneBuilder.addButtonGroup(strings[46], strings[40], 515, this);
		}
		paneBuilder.resetConstraints();
		
		addWindowListener(new ErrorPanel(this, owner));
		AppState.addRowListener(this);
		refreshFields();
		if (this.entry != null) {
			loadFrom(this.entry);
		}
	}

	@Override
	public void actionPerformed(ActionEvent event) {
		String command = event.getActionCommand();
		if (command.equals(strings[15]) || command.equals(strings[6])) {
			String name = nameField.getText();
			if (creating && name.length() == 0) {
				MessageDialog.showError(this, strings[39]);
				return;
			}
			boolean newEntry = false;
			String[][] entries = getEntryTable();
			if (creating && !name.equals(lastName)) {
				if (entries[settingIndex] != null) {
					for (int index = 0; index < entries[settingIndex]
						.length; index++)
					{
						if (name.equals(entries[settingIndex][index])) {
							String message = isUser() ? strings[34]
								: strings[38];
							if (!MessageDialog.confirmMessage(this, name
								+ strings[21] + message + strings[11]))
							{
								return;
							}
							break;
						}
					}
				}
				lastName = name;
				newEntry = true;
			}
			StringBuilder builder = serializeEntries();
			String textEntry = builder.toString();
			String errorMessage = strings[25];
			if (isUser()) {
				errorMessage = FileDialogs.writeEntry(
					PathStore.getPrimaryFile(AppState.userStores[settingIndex]),
					PathStore.getBackupFile(AppState.userStores[settingIndex]),
					strings[7], name, textEntry);
				if (errorMessage == null) {
					PathStore.getEntries(AppState.userStores[settingIndex])
						.put(name, textEntry);
				}
			}
			else if (isAdmin()) {
				errorMessage = FileDialogs.writeEntry(
					PathStore.getPrimaryFile(AppState.adminStores[settingIndex]),
					PathStore.getBackupFile(AppState.adminStores[settingIndex]),
					strings[29], name, textEntry);
				if (errorMessage == null) {
					PathStore.getEntries(AppState.adminStores[settingIndex])
						.put(name, textEntry);
				}
			}
			if (errorMessage == null) {
				if (isUser()) {
					AppState.storeSetting(settingIndex, strings[0] + name,
						textEntry);
				}
				else {
					AppState.storeSetting(settingIndex, strings[28] + name,
						textEntry);
				}
				if (newEntry) {
					AppState.notifyNamesChanged(settingIndex, this);
				}
				if (command.equals(strings[40])) {
					dispose();
				}
			}
			else {
				MessageDialog.showError(this, strings[10] + errorMessage);
			}
		}
		else if (command.equals(strings[43])) {
			refreshFields();
		}
		else if (command.equals(strings[47])) {
			if (entry != null) {
				loadFrom(entry);
			}
			else {
				refreshFields();
			}
		}
		else if (command.equals(strings[26])) {
			dispose();
		}
		else if (command.equals(strings[5])) {
			StringSelection selection = new StringSelection(
				GmlListUtil.escape(new String(serializeEntries())));
			ClipboardHelper.setContents(getToolkit().getSystemClipboard(),
				selection, selection, true, this);
		}
		else if (command.equals(strings[44])) {
			Transferable transferable = ClipboardHelper.getContents(
				getToolkit().getSystemClipboard(), this, true, this);
			if (transferable == null) {
				return;
			}
			Object object = ClipboardHelper.getTransferData(transferable,
				DataFlavor.stringFlavor);
			if (!(object instanceof String)) {
				return;
			}
			String text = (String) object;
			AppState.applySettings(owner.appState,
				GmlListUtil.unescape(text, 0, text.length()), entryFields);
		}
		else if (command.equals(strings[23])) {
			showExportDialog();
		}
		else if (command.equals(strings[1])) {
			showImportDialog();
		}
	}

	public void refreshFields() {
		for (int index = 0; index < 73; index++) {
			if (entryFields[index] != null) {
				entryFields[index].setUnselectedValue(AppState.settings[index]
					.defaultValue);
			}
		}
	}

	@Override
	public void indexChanged(int index) {
		if (index != settingIndex) {
			return;
		}
		if (entry == null || entry.isSystem() || nameField.isEditable()) {
			return;
		}
		// Check if entry still exists
		String[][] entries = getEntryTable();
		if (entries[index] == null) {
			return;
		}
		for (int i = 0; i < entries[index].length; i++) {
			if (entries[index][i].equals(Principal.nameOf(entry))) {
				return;
			}
		}
		dispose();
	}

	public StringBuilder serializeEntries() {
		char equalSign = TypeRegistry.getShortcut(settingIndex);
		StringBuilder data = new StringBuilder();
		for (int index = 0; index < 73; index++) {
			if (entryFields[index] != null) {
				data.append(AppState.settings[index].label);
				data.append(equalSign);
				data.append(AppState.settings[index].typeCode);
				data.append('0');
				Object value = entryFields[index].getValue();
				if (value instanceof String) {
					data.append(GmlListUtil.escape((String) value));
				}
				else {
					data.append(value.toString());
				}
				data.append('\n');
			}
		}
		return data;
	}

	@Override
	public void dispose() {
		if (importChooser != null) {
			importChooser.getDialog().dispose();
		}
		if (exportChooser != null) {
			exportChooser.getDialog().dispose();
		}
		super.dispose();
		AppState.removeRowListener(this);
	}

	@Override
	public void setVisible(boolean isVisible) {
		if (isVisible) {
			if (!isVisible()) {
				pack();
			}
			setLocationRelativeTo(getOwner());
		}
		super.setVisible(isVisible);
	}

	private Component buildGeneralTab(int settingIndex) {
		FormPanel builder = new FormPanel();
		String[] subtitles = new String[] {
			strings[19], strings[37], strings[45] };
		
		builder.addSpanned(new EllipsisLabel(subtitles[0]), 1538, 1, 1);
		builder.add(new EllipsisLabel(subtitles[1]), 1538);
		builder.add(new EllipsisLabel(subtitles[2]), 1539);


		for (int i = 0; i < AppState.colorFieldIndices.length; i++) {
			if (!TypeRegistry.isErrorKind(settingIndex)) {
				if (AppState.colorFieldIndices[i] == 28
					|| AppState.colorFieldIndices[i] == 38)
				{
					continue;
				}
			}
			
			int masterOrWrap = (i < AppState.colorFieldIndices.length - 1
				? 1024 : 0);
			
			builder.addLabel(AppState.colorLabels[i], 0x4000 | masterOrWrap);
			
			int index = AppState.colorFieldIndices[i];
			
			for (int j = 0; j < 3; j++, index++) {
				String fieldName = AppState.colorLabels[i] + strings[3]
					+ subtitles[j];
				entryFields[index] = new CellComponent(
					new LockableTextField(AppState.columnWidths[j],
					fieldName), readOnly);
					
				builder.addWeighted(entryFields[index].getValueComponent(),
					(j == 2 ? 1 : 0) | 0x8000 | 0x180 | 2 | masterOrWrap,
					AppState.columnWidths[j] * 100.0);
			}
		}
		
		for (int i = 50; i <= 51; i++) {
			int mgNoRelative = (i < 51 ? 1024 : 0);
			builder.addSpanned(new JLabel(AppState.settings[i].label),
				0x4000 | mgNoRelative, 1, 0);
				
			entryFields[i] = new CellComponent(new LockableTextField(
				AppState.columnWidths[0], AppState.settings[i].label),
				readOnly);
				
			builder.addSpanned(entryFields[i].getValueComponent(),
				0x8182 | mgNoRelative, 1, 1);
		}
		
		builder.addSpanned(new JLabel(AppState.settings[53].label), 33792,
			2, 0);
		ValueTextArea multiHints = new ValueTextArea(2, 10,
			AppState.settings[53].label);
		if (!readOnly) {
			multiHints.setEditable(false);
		}
		entryFields[53] = new CellComponent(multiHints);
		builder.addSpanned(new JScrollPane(
			entryFields[53].getValueComponent()), 33094, 2, 0);
			
		builder.addSpanned(new JLabel(AppState.settings[54].label), 33793,
			2, 2);
		ValueTextArea description = new ValueTextArea(2, 10,
			AppState.settings[54].label);
		if (!readOnly) {
			description.setEditable(false);
		}
		entryFields[54] = new CellComponent(description);
		builder.setGridHeight(3);
		builder.addSpanned(new JScrollPane(
			entryFields[54].getValueComponent()), 33095, 2, 2);
		builder.setGridHeight(1);
		
		// Add a panel to adjust weights
		builder.add(new JPanel(false), 1439);
		builder.resetConstraints();
		
		// Create the scroll pane
		return new HalfWidthScrollPane(builder);
	}

	private boolean isAdmin() {
		return accessLevel == Role.ADMIN;
	}

	private boolean isUser() {
		return accessLevel == Role.USER;
	}

	private JPanel buildTab(int settingIndex, int index) {
		FormPanel builder = new FormPanel();
		int masterSettingIndex = 20;
		if (index == 1) {
			masterSettingIndex = 21;
		}
		builder.addLabel(AppState.settings[masterSettingIndex].label, 34305);
		entryFields[masterSettingIndex] = new CellComponent(
			new ValueTextArea(4,
			10, AppState.settings[masterSettingIndex].label), readOnly);
		builder.add(new JScrollPane(
			entryFields[masterSettingIndex].getValueComponent()), 31);
		
		if (index == 1) {
			return builder;
		}
		
		FormPanel builder2 = new FormPanel();
		
		builder2.addLabel(AppState.settings[22].label, 34048);
		ComboBox boxColorIndex = new ComboBox(AppState.settings[22].label);
		boxColorIndex.addItem(strings[31]);
		boxColorIndex.addItem(strings[8]);
		boxColorIndex.addItem(strings[48]);
		entryFields[22] = new CellComponent(boxColorIndex, readOnly);
		builder2.add(entryFields[22].getValueComponent(), 17545);
		
		for (int i = 61; i <= 65; i++) {
			if  ((i != 64 || TypeRegistry.isWarningKind(settingIndex)) &&
				(i != 65 || !TypeRegistry.isWarningKind(settingIndex)) &&
				(i != 63 || TypeRegistry.isMarkerKind(settingIndex)))
			{
				CheckBox item = new CheckBox(AppState.settings[i].label);
				item.setHorizontalTextPosition(SwingConstants.LEFT);
				entryFields[i] = new CellComponent(item, readOnly);
				builder2.add(entryFields[i].getValueComponent(), 17665);
			}	
		}
		
		builder2.resetConstraints();
		builder.add(builder2, 32777);
		builder.resetConstraints();
		return builder;
	}

	private String[][] getEntryTable() {
		if (isUser()) {
			return AppState.userNames;
		}
		else if (isAdmin()) {
			return AppState.adminNames;
		}
		throw new InternalError(strings[12]);
	}

	private void showImportDialog() {
		if (importChooser == null) {
			importChooser = new BaseFileChooser(DialogType.OPEN, this,
				strings[2], EnumSet.noneOf(ChooserFlag.class));
			importChooser.addChoosableFileFilter(AppState.settingsFileFilter);
			importChooser.finishSetup();
			importChooser.setFileFilter(AppState.settingsFileFilter);
			importChooser.setCurrentDirectory(DefaultDirectory
				.getCurrentFile());
			importChooser.addActionListener(event -> {
				String command = event.getActionCommand();
				if (command.equals(strings[14])) {
					File file = importChooser.getSelectedFile();
					if (file == null) {
						return;
					}
					file = CanonicalPaths.resolveAppFile(file);
					BusyIndicator.pushWait();
					TextContents contents = FileUtils.readFile(file,
						StandardCharsets.US_ASCII);
					if (contents.getSource() != null) {
						MessageDialog.showError(this,
							strings[42]
							+ contents.getSource());
					}
					else {
						char[] buffer = contents.getBuffer();
						int length = StringEscapes.normalizeNewlines(buffer,
							contents.getLength());
						AppState.applySettings(owner.appState,
							new String(buffer, 0, length), entryFields);
						importChooser.setDialogVisible(false);
					}
					BusyIndicator.popWait();
				}
			});
		}
		importChooser.setDialogVisible(true);
	}

	private JPanel buildAdminTab() {
		FormPanel builder = new FormPanel();
		
		CheckBox entryCheck = new CheckBox(AppState.settings[66].label);
			
		entryCheck.setHorizontalTextPosition(SwingConstants.LEFT);	
		entryFields[66] = new CellComponent(entryCheck, readOnly);
		builder.add(entryFields[66].getValueComponent(), 1539);
			
		CheckBox startOfLine = new CheckBox(AppState.settings[67].label);
		
		startOfLine.setHorizontalTextPosition(SwingConstants.LEFT);
		entryFields[67] = new CellComponent(startOfLine, readOnly);
		builder.add(entryFields[67].getValueComponent(), 1539);
			
		CheckBox endOfLine = new CheckBox(AppState.settings[68].label);
		
		endOfLine.setHorizontalTextPosition(SwingConstants.LEFT);
		entryFields[68] = new CellComponent(endOfLine, readOnly);
		builder.add(entryFields[68].getValueComponent(), 1539);
			
		CheckBox startOfWord = new CheckBox(AppState.settings[69].label);
		
		startOfWord.setHorizontalTextPosition(SwingConstants.LEFT);
		entryFields[69] = new CellComponent(startOfWord, readOnly);
		builder.add(entryFields[69].getValueComponent(), 1539);
			
		CheckBox endOfWord = new CheckBox(AppState.settings[70].label);
		
		endOfWord.setHorizontalTextPosition(SwingConstants.LEFT);
		entryFields[70] = new CellComponent(endOfWord, readOnly);
		builder.add(entryFields[70].getValueComponent(), 1539);
			
		CheckBox completeAnytime = new CheckBox(AppState.settings[71].label);
		
		completeAnytime.setHorizontalTextPosition(SwingConstants.LEFT);
		entryFields[71] = new CellComponent(completeAnytime, readOnly);
		builder.add(entryFields[71].getValueComponent(), 1539);
		
		// Add a panel to adjust weights
		builder.add(new JPanel(false), 1433);
		builder.resetConstraints();
		return builder;
	}

	private JPanel buildFlagsTab() {
		FormPanel builder = new FormPanel();
		
		for (int i = 56; i <= 58; i++) {
			int fillWrap = (i == 56 ? 512 : 0);
			builder.add(new JLabel(AppState.settings[i].label),
				0x4100 | fillWrap);
				
			entryFields[i] = new CellComponent(new LockableTextField(
				AppState.columnWidths[0], AppState.settings[i].label),
				readOnly);
				
			builder.add(entryFields[i].getValueComponent(),
				0x808b | fillWrap);
		}
		builder.addSpacer(25);
		builder.resetConstraints();
		return builder;
	}

	private void loadFrom(Principal entry) {
		String text = AppState.readSettings(entry, settingIndex, this,
			true);
		if (text == null) {
			return;
		}
		AppState.applySettings(owner.appState, text, entryFields);
	}

	private JPanel buildExtraTab() {
		FormPanel builder = new FormPanel();
		CheckBox extraCheck = new CheckBox(AppState.settings[72].label);
		extraCheck.setHorizontalTextPosition(SwingConstants.LEFT);
		entryFields[72] = new CellComponent(extraCheck, readOnly);
		builder.add(entryFields[72].getValueComponent(), 1539);
		
		// Add a panel to adjust weights
		builder.add(new JPanel(false), 1433);
		builder.resetConstraints();
		return builder;
	}

	private void showExportDialog() {
		if (exportChooser == null) {
			exportChooser = new BaseFileChooser(DialogType.SAVE, this,
				strings[32], EnumSet.noneOf(ChooserFlag.class));
			exportChooser.addChoosableFileFilter(AppState.settingsFileFilter);
			exportChooser.finishSetup();
			exportChooser.setFileFilter(AppState.settingsFileFilter);
			exportChooser.setCurrentDirectory(DefaultDirectory
				.getCurrentFile());
			exportChooser.addActionListener(event -> {
				String command = event.getActionCommand();
				if (command.equals(strings[17])) {
					File file = exportChooser.getSelectedFile();
					if (file == null) {
						return;
					}
					if (ProjectFileGuard.confirmFileOutsideProject(
						exportChooser, file))
					{
						BusyIndicator.pushWait();
						String data = serializeEntries().toString();
						if (FileUtils.writeFile(file, StandardCharsets.US_ASCII,
							false, data, true, true, exportChooser))
						{
							exportChooser.setDialogVisible(false);
							FileDeleter.fireFileSelected(file);
						}
						BusyIndicator.popWait();
					}
				}
			});
		}
		exportChooser.setDialogVisible(true);
	}
	
	private static final String[] strings;
	static {
		String[] decoded = new String[49];
		java.util.Arrays.fill(decoded, "");
		int count = 0;
		String packed = "";
		int packedLength = "".length();
		char chunkLength = '\u0006';
		int position = -1;
		outer: while (true) {
			int key = 15;
			position++;
			String chunk = packed.substring(position, Math.min(position + chunkLength, packedLength));
			int stage = -1;
			while (true) {
				String text = decodeString(key, toChars(chunk));
				switch (stage) {
				case 0:
					decoded[count++] = text;
					if ((position += chunkLength) < packedLength) {
						chunkLength = packed.charAt(position);
						break;
					}
					strings = decoded;
					break outer;
				default:
					decoded[count++] = text;
					if ((position += chunkLength) < packedLength) {
						chunkLength = packed.charAt(position);
						continue outer;
					}
					packed = "";
					packedLength = "".length();
					chunkLength = '\u0005';
					position = -1;
					break;
				}
				key = 102;
				position++;
				chunk = packed.substring(position, Math.min(position + chunkLength, packedLength));
				stage = 0;
			}
		}
	}

	private static char[] toChars(String text) {
		char[] chars = text.toCharArray();
		if (chars.length == 1) {
			chars[0] ^= 1;
		}
		return chars;
	}

	private static String decodeString(int key, char[] chars) {
		for (int index = 0; index < chars.length; index++) {
			int mask;
			switch (index % 7) {
			case 0:
				mask = 55;
				break;
			case 1:
				mask = 1;
				break;
			case 2:
				mask = 82;
				break;
			case 3:
				mask = 35;
				break;
			case 4:
				mask = 93;
				break;
			case 5:
				mask = 51;
				break;
			default:
				mask = 1;
				break;
			}
			chars[index] = (char) (chars[index] ^ (key ^ mask));
		}
		return new String(chars).intern();
	}
}
