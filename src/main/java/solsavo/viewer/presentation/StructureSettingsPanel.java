package solsavo.viewer.presentation;

import java.awt.BorderLayout;
import java.awt.Component;
import java.awt.Window;
import java.awt.event.ActionEvent;
import java.awt.event.ActionListener;
import java.awt.event.ItemEvent;
import java.awt.event.ItemListener;
import java.awt.event.WindowAdapter;
import java.awt.event.WindowEvent;
import java.util.ArrayList;
import java.util.List;

import javax.swing.BorderFactory;
import javax.swing.JComboBox;
import javax.swing.JDialog;
import javax.swing.JPanel;
import javax.swing.JScrollPane;
import javax.swing.JTabbedPane;
import javax.swing.border.BevelBorder;
import javax.swing.event.ChangeEvent;
import javax.swing.event.ChangeListener;

import solsavo.tool.SolsaVoDialog;
import solsavo.viewer.presentation.GenericLinkedView.StructureType;

import unnamed.ComponentUtil;
import unnamed.EditorPane;
import unnamed.FormPanel;
import unnamed.ComboBoxField;

/**
 * Provides a panel that can be used to choose a new
 * {@link solsavo.viewer.presentation.GenericLinkedView.StructureType StructureType} and the fields
 * to be included in the view.
 */
class StructureSettingsPanel extends FormPanel implements ActionListener
{
	StructureSettingsPanel(GenericLinkedView linkedView)
	{
		this.linkedView = linkedView;
		
		JTabbedPane tabPane = new JTabbedPane();
		
		JPanel structurePanel = buildStructurePanel();
		JPanel fieldsPanel = createFieldsPanel();
		
		tabPane.add(labels[11], structurePanel);
		tabPane.add(labels[2], fieldsPanel);
		
		add(tabPane, 615);
		
		addButtonGroup(GenericLinkedView.helpProvider == null ? labels[9] : labels[14],
		             null, 515, this);
		
		tabPane.addChangeListener(new ChangeListener()
		{
			public void stateChanged(ChangeEvent e)
			{
				// Only act when the field selection tab is shown
				if (tabPane.getSelectedComponent() != fieldsPanel)
					return;
				
				List structList = new ArrayList<>();
				structList.add(structureType.getCurrentWrapperField());
				structList.add(structureType.getSecondaryField());
				fieldSelectionPanel.setStructureFields(structList);
			}
		});
	}
	
	
	/**
	 * Listens for button presses.
	 */
	public void actionPerformed(ActionEvent ae)
	{
		String cmd = ae.getActionCommand();
		
		if (cmd.equals(labels[0]) || cmd.equals(labels[1]))
		{
			linkedView.currentStructure = structureType.createFromSettings();
			linkedView.currentStructure.displayFields = fieldSelectionPanel.getDisplayFields(structureType.getCurrentWrapperField());
			
			// Set the flag that the structure has been modified from the default
			linkedView.currentStructure.userCreated |= linkedView.structureOptions.size() == 0 || 
				!linkedView.structureOptions.get(0).structureType.equals(linkedView.currentStructure);
			
			// Set the flag that the structure fields have been modified from the default
			linkedView.currentStructure.fieldsMod |= linkedView.structureOptions.size() == 0 || 
				!GenericLinkedView.sameDisplayFields(linkedView.structureOptions.get(0).structureType.displayFields, 
				                                    linkedView.currentStructure.displayFields);
			
			if (cmd.equals(labels[10]))
				dialog.setVisible(false);
			
			linkedView.viewContext.update();
			linkedView.viewContext.stateChanged();
		}
		else if (cmd.equals(labels[12]))
		{
			// Look for a structure type in the default list; if none is present, install
			// a ListStructureType.
			if (linkedView.structureOptions.size() > 0)
			{
				ignoreSelection = true;
				structureTypeCombo.setSelectedIndex(0);
				ignoreSelection = false;
				
				selectStructure(linkedView.structureOptions.get(0).structureType, true);
			}
			else
				selectStructure(new GenericLinkedView.ListStructureType(), true);
		}
		else if (cmd.equals(labels[7]))
		{
			dialog.setVisible(false);
		}
		else if (cmd.equals(labels[4]))
		{
			if (GenericLinkedView.helpProvider != null)
				GenericLinkedView.helpProvider.help(this);
		}
	}
	
	
	/**
	 * Sets the options to be presented for selection by the user.
	 * 
	 * @param list List of structure type options.
	 * @param curStruct Structure type currently being used. If this is in 
	 *        <code>list</code> then the option will be pre-selected.
	 * @param allFields List of fields available for selection.
	 */
	public void setStructureOptions(List<StructureTypeBox> list, StructureType curStruct, 
		                            List<NamedFlag> allFields)
	{
		this.linkedView.structureOptions = list;
		
		// Fill the combo box
		int typeIndex = -1;
		for (int i = 0; i < linkedView.structureOptions.size(); i++)
		{
			StructureTypeBox option = linkedView.structureOptions.get(i);
			if (option.structureType.equals(curStruct))
				typeIndex = i;
			
			structureTypeCombo.addItem(
				option.structureType.getFullDescription());
		}
		
		if (typeIndex >= 0)
			structureTypeCombo.setSelectedIndex(typeIndex);
		else
			if (curStruct != null)
				selectStructure(curStruct, true);
			else
				selectStructure(new GenericLinkedView.ListStructureType(), true);
		
		fieldSelectionPanel.setAllFields(allFields);
	}


	/**
	 * Displays the settings dialog on screen.
	 *
	 * @param parent Component relative to which the dialog will be centered.
	 */
	public void showDialog(Component parent)
	{
		if (dialog == null)
		{
			dialog = SolsaVoDialog.createDialog(parent, false);
			dialog.setContentPane(this);
			
			Window dialogParent = dialog.getOwner();
			if(dialogParent != null)
				dialogParent.addWindowListener(new DialogWindowListener(this));
		}

		dialog.setTitle(labels[5] + linkedView.viewContext.getExpression());
		dialog.pack();
		dialog.setLocationRelativeTo(parent);
		dialog.setVisible(true);
	}


	/**
	 * Creates the field selection panel.
	 */
	private JPanel createFieldsPanel()
	{
		FormPanel newPanel = new FormPanel();
		newPanel.addLabel(labels[13], 34305);
		
		fieldSelectionPanel = new FieldSelectionPanel();
		newPanel.add(fieldSelectionPanel, 31);
		
		return newPanel;
	}


	/**
	 * Builds the panel for choosing the structure type and its view settings.
	 */
	private JPanel buildStructurePanel()
	{
		final FormPanel palette = new FormPanel();
		structureTypeCombo = new ComboBoxField<>(labels[6]);
		palette.addLabel(labels[6], 34305);
		palette.add(structureTypeCombo, 3);

		// Create combo box for the linked view handler.
		handlerCombo = new EditorPane<>(labels[3]);
		handlerCombo.addItem(linkedView.firstHandler);
		handlerCombo.addItem(linkedView.secondHandler);
		handlerCombo.addItem(linkedView.thirdHandler);
		handlerCombo.addItem(linkedView.fourthHandler);

		final FormPanel handlerPanel = new FormPanel();
		final JScrollPane handlerScrollPane = new JScrollPane(handlerPanel);
		handlerScrollPane.setBorder(BorderFactory.createBevelBorder(BevelBorder.LOWERED));

		handlerPanel.addLabel(labels[8], 33536);
		handlerPanel.add(handlerCombo, 33289);

		// Make a panel to hold the handler-specific settings; install a border layout so
		// that the active settings can be accommodated.
		settingsPanel = new JPanel(false);
		settingsPanel.setLayout(new BorderLayout());
		handlerPanel.add(settingsPanel, 4127);

		palette.add(handlerScrollPane, 31);

		// Add a listener to look for view handler changes; as a side effect of the change,
		// install new settings.
		handlerCombo.addItemListener(new ItemListener()
		{
			public void itemStateChanged(ItemEvent ie)
			{
				if (ie.getStateChange() != ItemEvent.SELECTED)
					return;

				// Ignore selection changes made programmatically
				if (ignoreItemChange)
					return;

				StructureTypeProvider handler = ComponentUtil.getSelected(handlerCombo);
				selectStructure(handler.getStructureType(), false);

				settingsPanel.removeAll();
				settingsPanel.add(structureType.getSettingsPanel());
				settingsPanel.revalidate();
			}
		});

		structureTypeCombo.addActionListener(new ActionListener()
		{
			public void actionPerformed(ActionEvent ae)
			{
				if (ignoreSelection)
					return;
				
				int selIndex = structureTypeCombo.getSelectedIndex();
				selectStructure(linkedView.structureOptions.get(selIndex).structureType, true);
			} });

		return palette;
	}


	/**
	 * Selects a view structure.
	 * 
	 * @param struct Structure type to be installed.
	 * @param changeHandler If <code>true</code>, also changes the linked view handler in
	 *        the combo box. Leave this <code>false</code> when called internally from
	 *        the combo box listener.
	 */
	private void selectStructure(StructureType struct, boolean changeHandler)
	{
		// Pass the current structure to its handler before switching
		if (structureType != null)
		{
			StructureTypeProvider handler = linkedView.getHandler(structureType);
			handler.setStructureType(structureType);
		}

		structureType = struct;

		// Install the new structure's settings panel in the panel
		settingsPanel.removeAll();

		if (changeHandler)
		{
			ignoreItemChange = true;
			handlerCombo.setSelectedItem(linkedView.getHandler(structureType));
			ignoreItemChange = false;
		}
		
		settingsPanel.add(structureType.getSettingsPanel());

		settingsPanel.revalidate();
		settingsPanel.repaint();
	}


	private JDialog dialog;

	private StructureType structureType;

	private JPanel settingsPanel;
	private JComboBox<String> structureTypeCombo;
	private JComboBox<StructureTypeProvider> handlerCombo;
	private boolean ignoreItemChange;
	private boolean ignoreSelection;		// Set 'true' when a program selection occurs

	private FieldSelectionPanel fieldSelectionPanel;
	
	// The containing GenericLinkedView instance
	final GenericLinkedView linkedView;

	private static final String[] labels = initLabels();

	private static String[] initLabels()			// Decrypt string literals
	{
		String[] ret = new String[15];
		java.util.Arrays.fill(ret, "");
		int index = 0;
		String data = "";
		int length = "".length();
		int groupLength = 2;
		int pos = -1;
		
		nextGroup:
		while (length > 0)
		{
			int key = 47;
			pos++;
			String group = data.substring(pos, pos + groupLength);
			int part = -1;
			
			while (true)
			{
				String st = decodeLabel(key, stringToChars(group));
				if (part == 0)
				{
					ret[index++] = st;
					if ((pos += groupLength) < length)
						groupLength = data.charAt(pos);
					else
						return ret;
				}
				else
				{
					ret[index++] = st;
					if ((pos += groupLength) < length)
					{
						groupLength = data.charAt(pos);
						continue nextGroup;
					}
					
					// Switch to the second data block
					data = "";
					length = "".length();
					groupLength = 14;
					pos = -1;
				}
				
				key = 85;
				pos++;
				group = data.substring(pos, pos + groupLength);
				part = 0;
			}
		}
		return ret;
	}

	private static String decodeLabel(int key, char[] chs)
	{
		for (int i = 0; i < chs.length; i++)
		{
			int mask;
			switch (i % 7)
			{
				case 0:
					mask = 26;
					break;
				case 1:
					mask = 92;
					break;
				case 2:
					mask = 70;
					break;
				case 3:
					mask = 93;
					break;
				case 4:
					mask = 59;
					break;
				case 5:
					mask = 122;
					break;
				default:
					mask = 3;
					break;
			}
			chs[i] = (char) (chs[i] ^ (key ^ mask));
		}
		
		return new String(chs).intern();
	}
	
	private static char[] stringToChars(String in)
	{
		final char[] ret = in.toCharArray();
		if (ret.length == 1)
			ret[0] = (char)((int)ret[0] ^ 3);
		return ret;
	}

	
	private static class DialogWindowListener extends WindowAdapter
	{
		final StructureSettingsPanel owner;
		
		DialogWindowListener(StructureSettingsPanel owner)
		{
			this.owner = owner;
		}
		
		public void windowClosed(WindowEvent e)
		{
			if (owner.dialog != null)
			{
				owner.dialog.dispose();
				owner.dialog = null;
			}
		}
	}
	// End class DialogWindowListener.
}
