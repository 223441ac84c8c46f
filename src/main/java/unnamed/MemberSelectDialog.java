package unnamed;

import java.awt.Component;
import java.awt.Container;
import java.awt.Insets;
import java.awt.event.ActionListener;
import java.awt.event.ItemEvent;
import java.util.ArrayList;
import java.util.Collections;
import java.util.Comparator;
import java.util.HashMap;
import java.util.HashSet;
import java.util.List;
import java.util.Map;
import java.util.Set;

import javax.swing.AbstractButton;
import javax.swing.DefaultListModel;
import javax.swing.JButton;
import javax.swing.JCheckBox;
import javax.swing.JComboBox;
import javax.swing.JDialog;
import javax.swing.JList;
import javax.swing.JTextField;
import javax.swing.ListSelectionModel;
import javax.swing.WindowConstants;

import solsavo.tool.SolsaVoDialog;

/**
 * Method/field/constructor selector dialog.
 */
public class MemberSelectDialog
{

    private static Comparator<MemberInfo2> classComparator;

    private static Comparator<MemberInfo2> nameComparator;

    private static Comparator<MemberInfo2> declaringClassComparator;

    private static Comparator<MemberInfo2> defaultComparator;

    private static int savedSortIndex;
    private static SortOption defaultSort;
    private static SortOption[] sortOrders;

    private static boolean includeInheritedFlag;
    static TextCallback errorReporter;
    JDialog dialog;
    JComboBox<ModelContext> scopeCombo;
    private JCheckBox hideInheritedBox;
    private JCheckBox hideDeclaredBox;
    private JCheckBox showAllBox;
    private JComboBox<ModelContext> classFilterCombo;
    private JComboBox<SortOption> sortCombo;
    private JComboBox<ScopeItem> filterCombo;
    private DefaultListModel<MemberInfo2> listModel;
    private JList<MemberInfo2> memberList;
    private List<? extends MemberInfo2> members;
    private JButton javadocButton;
    private JButton okButton;

    private FormPanel detailPanel;
    private JTextField nameField;
    private JCheckBox rememberCheck;
    private JCheckBox saveCheck;
    private JCheckBox runCheck;
    private PasteAwareComboBox[] argFields;
    private TextComboBox[] paramFields;
    private IconToggleButton pinToggle;
    private ListProvider argProvider;
    private Object target;
    private String ownerName;
    private String subject;
    private MemberKind kind;
    private String sourceText;

    boolean updatingDetails;
    private boolean busy;

    private TextCallback callback = err -> showResult(err);

    private ActionListener actionHandler = event ->
    {
        String command = event.getActionCommand();
        if (command.equals(s[11]))
            includeInheritedFlag = ((AbstractButton) event.getSource()).isSelected();
        else
        {
            if (event.getSource() instanceof JCheckBox)
                refreshList();
            else if (event.getSource() instanceof JComboBox)
            {
                updateFilterControls();
                refreshList();
            }
            else if (command.equals(s[9]) || command.equals(s[14]))
                invokeSelected();
            else if (command.equals(s[28]))
                dialog.dispose();
            else if (command.equals(s[34]))
                if (sourceText != null)
                    HelpLauncher.openHelp(sourceText, dialog);
        }
    };

    private static final String[] s;

    static
    {
        String[] out = new String[59];
        java.util.Arrays.fill(out, "");
        int i = 0;
        String cs0 = "";
        int cs0len = cs0.length();
        char seg = '\u0012';
        int k = -1;
        int step = 68;
        while (cs0len > 0)
        {
            k++;
            out[i++] = decodeString(step, stringToChars(cs0.substring(k, k + seg)));
            if ((k += seg) < cs0len)
            {
                seg = cs0.charAt(k);
                continue;
            }
            if (step == 89)
                break;
            // Continue with the second encoded table
            cs0 = "";
            cs0len = cs0.length();
            seg = '\u0004';
            k = -1;
            step = 89;
        }
        s = out;

        classComparator = (a, b) ->
        {
            int val = a.getTypeName().compareToIgnoreCase(b.getTypeName());
            if (val != 0)
                return val;
            val = a.getDescription().compareToIgnoreCase(b.getDescription());
            if (val != 0)
                return val;
            return a.compareTo(b);
        };

        nameComparator = (a, b) ->
        {
            int val = a.compareOrder(b);
            if (val != 0)
                return val;
            return a.compareTo(b);
        };

        declaringClassComparator = Comparator.comparing(MemberInfo2::getSourceName).thenComparing(m -> m);

        defaultComparator = (a, b) ->
        {
            int val = a.compareScope(b);
            if (val != 0)
                return val;
            return a.compareTo(b);
        };

        savedSortIndex = -1;
        defaultSort = new SortOption(s[48], defaultComparator);
        sortOrders = new SortOption[] {defaultSort, new SortOption(s[25], nameComparator), new SortOption(s[24], declaringClassComparator), new SortOption(s[49], classComparator)};

        errorReporter = s ->
        {
            if (s != null)
                MessageDialog.showError(ActionRouter.getInstance(), s);
        };
    }

    /**
     * Constructs and shows the dialog.
     */
    public MemberSelectDialog(Component parent, List<? extends MemberInfo2> members, MemberKind kind, ListProvider argProvider, Object target, String ownerName, String subject, ModelContext[] classFilters, int classFilterIndex, ModelContext[] scopes, int scopeIndex, ToolbarHost toolbarHost)
    {
        this.kind = kind;
        this.members = members;
        this.argProvider = argProvider;
        this.target = target;
        this.ownerName = ownerName;
        this.subject = subject;

        dialog = SolsaVoDialog.createDialog(parent, false);
        buildUi(classFilters, classFilterIndex, scopes, scopeIndex, toolbarHost);

        dialog.pack();
        dialog.setLocationRelativeTo(parent);
        dialog.setVisible(true);
    }

    /**
     * Builds the documentation path for a member.
     * @return the path, or null if none is available
     */
    private static String sourcePath(MemberInfo2 m)
    {
        String type = m.getSignature();
        if (type == null)
            return null;
        String name = m.getName();
        if (name.equals(""))
            return null;
        if (!name.startsWith(s[35]) && !name.startsWith(s[29]))
        {
            ExecutionContext context = ActionRouter.getInstance().getCurrentProject();
            if (context == null)
                context = ProcessLauncher.createDefaultContext();
            return ActionRouter.buildPath(context, true, name, type);
        }
        else
        {
            String file;
            String root = ActionRouter.getInstance().getJdkDocRoot();
            String enc = HelpLauncher.encodeName(type, root);
            file = name.replace('.', '/');
            return root + "" + file + s[50] + enc;
        }
    }

    /**
     * Refills the member list from the current filter and sort settings.
     */
    private void refreshList()
    {
        if (memberList == null)
            return; // called by action listener on scope combo before rest of gui
        // built

        // Determine the scope filter and its parameters
        ScopeItem scopeItem = null;
        String scopeName = null;
        ScopeMode scopeQual = ScopeMode.SHOW_DEFAULT;
        boolean currentClass = false;
        if (filterCombo != null)
        {
            scopeItem = ComponentUtil.selectedItemOf(filterCombo);
            if (scopeItem != null)
            {
                scopeQual = ScopeItem.getScope(scopeItem);
                if (scopeQual == ScopeMode.SHOW_DECLARED_IN)
                    currentClass = ScopeItem.isCurrentClass(scopeItem);
                scopeName = ScopeItem.getTypeName(scopeItem);
            }
        }
        // Qualifiers of the selected view context
        ModelContext viewClass = ComponentUtil.<ModelContext> selectedItemOf(scopeCombo);
        int viewQualifiers = viewClass.getValue();

        listModel.removeAllElements();
        Set<MemberInfo2> members2 = new HashSet<>();
        Map<String, MemberInfo2> superClassMethods = (scopeQual == ScopeMode.SHOW_DEFAULT) ? new HashMap<>() : null;
        Map<String, MemberInfo2> prevScopeMember = (scopeQual == ScopeMode.SHOW_DEFAULT) ? new HashMap<>() : null;
        boolean hideInherited = scopeQual != ScopeMode.SHOW_ALL && hideInheritedBox != null && !hideInheritedBox.isSelected();
        for (MemberInfo2 m : members)
        {
            if (scopeQual != ScopeMode.SHOW_ALL && hideDeclaredBox != null && !hideDeclaredBox.isSelected() && isFilteredOut(m))
                continue;
            if (scopeQual != ScopeMode.SHOW_ALL && (showAllBox == null || !showAllBox.isSelected()) && m.isFinal())
                continue;
            if (m.getName().equals(s[6]))
            {
                if (superClassMethods != null)
                    superClassMethods.put(m.getKey(), m);
                if (scopeQual != ScopeMode.SHOW_ALL && !currentClass && hideInheritedBox != null && !hideInheritedBox.isSelected())
                    continue;
            }
            // Remaining members depend on the combo settings
            if (scopeQual == ScopeMode.SHOW_VISIBLE && !m.hasModifier(viewQualifiers))
                continue;
            if (scopeQual == ScopeMode.SHOW_DECLARED_IN && scopeName != null && !m.getName().equals(scopeName))
                continue;
            if (scopeQual == ScopeMode.SHOW_DEFAULT)
            {
                String key = m.getKey();
                MemberInfo2 pass1 = prevScopeMember.get(key);
                if (pass1 != null)
                {
                    if (!m.hasModifier(viewQualifiers) || pass1.hasModifier(viewQualifiers))
                        continue;
                    members2.remove(pass1);
                }
                prevScopeMember.put(key, m);
            }
            members2.add(m);
        }
        if (hideInherited && !currentClass && superClassMethods != null)
            // Replace members with insufficient scope by a visible alternative with the same key
            for (MemberInfo2 m : new HashSet<MemberInfo2>(members2))
                // Only lookup m if it has insufficient scope
                if (!m.hasModifier(viewQualifiers))
                {
                    MemberInfo2 alternative = superClassMethods.get(m.getKey());
                    if (alternative != null && alternative.hasModifier(viewQualifiers))
                    {
                        members2.remove(m);
                        members2.add(alternative);
                    }
                }

        List<MemberInfo2> tempList = new ArrayList<>(members2);
        boolean defaultSort = true;
        if (sortCombo != null)
        {
            SortOption order = ComponentUtil.selectedItemOf(sortCombo);
            if (SortOption.getComparator(order) != null)
            {
                defaultSort = false;
                tempList.sort(SortOption.getComparator(order));
            }
        }
        if (defaultSort)
            tempList.sort(defaultComparator);
        listModel.setSize(tempList.size());
        for (int i = 0; i < tempList.size(); ++i)
            listModel.set(i, tempList.get(i));
        // Update selection-dependent components
        updateDetails(null);
    }

    /**
     * Reloads the input history for the selected member.
     */
    final void editSelected()
    {
        MemberInfo2 m = memberList.getSelectedValue();
        if (m != null)
            loadArgumentValues(m);
    }

    /**
     * Builds the dialog contents.
     */
    private void buildUi(ModelContext[] classFilters, int classFilterIndex, ModelContext[] scopes, int scopeIndex, ToolbarHost toolbarHost)
    {
        JDialog d = dialog;
        FormPanel selectionPanel, controlPanel, filterPanel = null;
        boolean finalFieldPresent = false;

        // Register toolbar callbacks
        WindowCallbacks callbacks = new WindowCallbacks(this);
        toolbarHost.addHook(callbacks);
        d.addWindowListener(new AnimateDelayLabel(this, toolbarHost, callbacks));

        // Prepare data
        Collections.sort(members);
        for (MemberInfo2 m : members)
            if (m.isFinal())
            {
                finalFieldPresent = true;
                break;
            }

        // Begin low-level UI construction
        d.setDefaultCloseOperation(WindowConstants.DISPOSE_ON_CLOSE);

        if (kind == MemberKind.CONSTRUCTOR)
            d.setTitle(s[45] + subject);
        else
            d.setTitle(s[27] + subject);
        Container contentPanel = d.getContentPane();

        selectionPanel = new FormPanel();
        controlPanel = new FormPanel();

        pinToggle = new IconToggleButton(s[4], s[42], //
            IconLoader.getIcon(IconKind.PIN), IconLoader.getIcon(IconKind.PIN_OFF), s[36], false);
        pinToggle.setMargin(new Insets(0, 0, 0, 0));
        controlPanel.add(pinToggle, 33280);

        JTextField subjectField = new AccessibleTextField(s[58]);
        subjectField.setEditable(false);
        subjectField.setText(subject);
        controlPanel.add(subjectField, 523);
        selectionPanel.add(controlPanel, 1411);

        controlPanel.resetConstraints();
        scopeCombo = new SearchComboBox<>(s[52]);
        scopeCombo.setMaximumRowCount(15);
        scopeCombo.setEditable(false);
        scopeCombo.addActionListener(event ->
        {
            if (!event.getActionCommand().equals(s[51]))
                return;
            refreshList();
        });

        for (ModelContext item: scopes)
            scopeCombo.addItem(item);
        scopeCombo.setSelectedIndex(scopeIndex);

        if (kind != MemberKind.CONSTRUCTOR)
        {
            controlPanel = new FormPanel();
            controlPanel.add(new FixedSizeLabel(s[46]), 33024);
            controlPanel.add(scopeCombo, 11);
            selectionPanel.add(controlPanel, 1411);
        }

        if (kind != MemberKind.CONSTRUCTOR)
        {
            saveCheck = new JCheckBox(s[54]);
            saveCheck.setSelected(false);
            rememberCheck = new JCheckBox(s[0]);
        }
        runCheck = new JCheckBox(s[19]);
        runCheck.addActionListener(actionHandler);

        if (kind != MemberKind.CONSTRUCTOR)
        {
            controlPanel = new FormPanel();
            controlPanel.addLabel(s[17], 0);
            classFilterCombo = new ComboBoxField<ModelContext>(s[13]);
            classFilterCombo.setMaximumRowCount(15);
            for (ModelContext item: classFilters)
                classFilterCombo.addItem(item);
            classFilterCombo.setSelectedIndex(classFilterIndex);
            classFilterCombo.addItemListener(event ->
            {
                // Avoid double callback
                if (event.getStateChange() != ItemEvent.SELECTED)
                    return;
                refreshList();
            });
            controlPanel.add(classFilterCombo, 154);
            controlPanel.resetConstraints();
            selectionPanel.add(controlPanel, 1411);
        }

        // Construct filter panel
        boolean showFilterPanel = finalFieldPresent || (kind != MemberKind.CONSTRUCTOR);
        if (showFilterPanel)
        {
            filterPanel = new FormPanel();
            filterPanel.addLabel(s[57], 0);
        }
        if (kind != MemberKind.CONSTRUCTOR)
        {
            filterCombo = new EditorPane<ScopeItem>(s[16]);
            filterCombo.setMaximumRowCount(15);
            filterPanel.add(filterCombo, 11);
        }
        else if (finalFieldPresent)
        {
            showAllBox = new JCheckBox(s[56]);
            showAllBox.addActionListener(actionHandler);
            filterPanel.add(showAllBox, 32777);
        }
        if (showFilterPanel)
        {
            filterPanel.resetConstraints();
            selectionPanel.add(filterPanel, 1411);
        }

        // Construct inheritance filter and sort row
        if (kind != MemberKind.CONSTRUCTOR)
        {
            controlPanel = new FormPanel();
            hideInheritedBox = new JCheckBox(s[20]);
            hideInheritedBox.addActionListener(actionHandler);
            controlPanel.add(hideInheritedBox, 256);
            hideDeclaredBox = new JCheckBox(s[18]);
            hideDeclaredBox.setSelected(true);
            hideDeclaredBox.addActionListener(actionHandler);
            controlPanel.add(hideDeclaredBox, 0);
            controlPanel.addLabel(s[41], 0);
            sortCombo = new EditorPane<SortOption>(s[39]);
            for (SortOption cmp: sortOrders)
                sortCombo.addItem(cmp);
            if (savedSortIndex >= 0)
                sortCombo.setSelectedIndex(savedSortIndex);
            else
                sortCombo.setSelectedItem(defaultSort);
            sortCombo.addItemListener(event ->
            {
                // Avoid double callback
                if (event.getStateChange() != ItemEvent.SELECTED)
                    return;
                savedSortIndex = sortCombo.getSelectedIndex();
                refreshList();
            });
            controlPanel.add(sortCombo, 154);
            controlPanel.resetConstraints();
            selectionPanel.add(controlPanel, 1411);
        }

        if (kind == MemberKind.CONSTRUCTOR)
        {
            String nameLabel = s[43];
            selectionPanel.addLabel(nameLabel + s[33], 1027);
            nameField = new AccessibleTextField(nameLabel);
            nameField.setText(argProvider.translate(ownerName, null));
            selectionPanel.add(nameField, 3);
        }

        // Construct list and summary panel
        listModel = new DefaultListModel<>();
        memberList = new TooltipList<MemberInfo2>(listModel, s[30]);
        memberList.setSelectionMode(ListSelectionModel.SINGLE_SELECTION);
        memberList.addListSelectionListener(event ->
        {
            if (event.getValueIsAdjusting())
                return;
            MemberInfo2 m = memberList.getSelectedValue();
            if (m == null)
                updateDetails(null);
            else
                updateDetails(m);
        });
        memberList.setCellRenderer(new MethodListCellRenderer(this));
        selectionPanel.add(new HideableScrollPane(this, memberList), 1055);
        detailPanel = new FormPanel();
        selectionPanel.add(detailPanel, 387);

        // Finish ui construction
        contentPanel.add(selectionPanel);
        String okCommand = (kind == MemberKind.CONSTRUCTOR) ? s[15] : s[40];
        ButtonPanel buttonList = selectionPanel.addButtonGroup(okCommand + s[22], //
            okCommand, //
            515, actionHandler);
        javadocButton = buttonList.findButton(s[5]);
        okButton = buttonList.findButton(okCommand);

        if (kind != MemberKind.CONSTRUCTOR)
        {
            // initialize filter dropdown
            Set<String> methodNames = new HashSet<String>();
            // Collect unique method names
            List<MemberInfo2> tmpList = new ArrayList<>();
            for (MemberInfo2 mi : members)
            {
                String name = mi.getName();
                if (!methodNames.contains(name))
                {
                    methodNames.add(name);
                    tmpList.add(mi);
                }
            }
            tmpList.sort(defaultComparator);

            // add the filters to the dropdown
            filterCombo.addItem(new ScopeItem(null, ScopeMode.SHOW_DEFAULT));
            filterCombo.addItem(new ScopeItem(null, ScopeMode.SHOW_ALL));
            filterCombo.addItem(new ScopeItem(null, ScopeMode.SHOW_VISIBLE));
            for (MemberInfo2 method : tmpList)
            {
                String name = method.getName();
                filterCombo.addItem(new ScopeItem(name, ScopeMode.SHOW_DECLARED_IN));
            }
            filterCombo.addActionListener(actionHandler);
        }

        // Do non-UI initialization
        updateFilterControls();
        refreshList();
        if (kind == MemberKind.CONSTRUCTOR)
            if (listModel.getSize() == 1)
                memberList.setSelectedIndex(0);
    }

    /**
     * Invokes the selected member with the entered values.
     */
    private void invokeSelected()
    {
        MemberInfo2 m = memberList.getSelectedValue();
        if (m == null || argFields == null)
            return;

        String nameField_ = null;
        if (nameField != null)
            nameField_ = nameField.getText();
        boolean rememberCheck_ = rememberCheck != null && rememberCheck.isSelected();
        boolean saveCheck_ = false;
        if (kind != MemberKind.CONSTRUCTOR)
            saveCheck_ = saveCheck.isSelected();
        String[] params = null;
        if (paramFields != null)
        {
            params = new String[paramFields.length];
            boolean same = true;
            for (int i = 0; i < paramFields.length; ++i)
            {
                String s = paramFields[i].getText2();
                if (s == null)
                    s = "";
                if (!s.equals(""))
                    same = false;
                params[i] = s;
            }
            if (same)
                params = null; // all empty: pass no parameters
        }

        String[] args = new String[argFields.length];
        for (int i = 0; i < argFields.length; ++i)
        {
            String s = argFields[i].getText2();
            if (s == null)
                s = "";
            args[i] = s;
        }

        if (m.isProtected() && argProvider.isInteractive() && !runCheck.isSelected() && ActionRouter.getInstance().getActiveDebugger() != null && ActionRouter.getInstance().getViewType() != ViewType.NONE)
        {
            boolean isDebugWindow = (ActionRouter.getInstance().getViewType() == ViewType.WORKBENCH);
            int result = MessageDialog.showQuestion(dialog, //
                s[21] //
                    + (isDebugWindow ? s[12] : s[53]) //
                    + s[3], //
                (isDebugWindow ? s[38] : s[37]), //
                ((isDebugWindow ? s[47] : s[10]) + s[55]), //
                isDebugWindow ? s[31] : s[23]).getOption();
            if (result == 2 || result == 65535)
                return;
            if (result == 0)
            {

                ParseState uiState = EditorPane2.snapshot();
                ProcessLauncher.getInstance().ensureStarted();
                if (ProcessLauncher.getInstance().isRunning())
                {
                    MessageDialog.showError(dialog, s[7] + (isDebugWindow ? s[8] : s[32]));
                }
                else
                {
                    PendingShow viewRequest = new PendingShow(m.getName(), args, saveCheck_, dialog);
                    ActionRouter.getInstance().enqueue(viewRequest);
                    EditorPane2.restore(dialog, uiState, false);
                }
                return;
            }
        }

        busy = true;
        updateButtons();
        argProvider.open(m, params, args, target, //
            rememberCheck_, saveCheck_, //
            nameField_, subject, //
            callback, dialog);
    }

    /**
     * Handles the result of an invocation.
     * @param err the error message, or null on success
     */
    private void showResult(String err)
    {
        busy = false;
        updateButtons();

        // In the event of failure, display it
        if (err != null)
        {
            MessageDialog.showError(dialog, err);
            return;
        }

        // Success: update and reuse when pinned, otherwise close
        if (pinToggle.isOn())
        {
            if (nameField != null)
                nameField.setText(argProvider.translate(ownerName, nameField.getText()));
        }
        else
            dialog.dispose();
    }

    /**
     * Determines whether a member is excluded by the class filter.
     */
    final boolean isFilteredOut(MemberInfo2 m)
    {
        if (classFilterCombo == null)
            return false;
        return !m.isInContext(ComponentUtil.<ModelContext> selectedItemOf(classFilterCombo).getValue());
    }

    /**
     * Rebuilds the detail panel for the given member.
     * @param m the selected member, or null
     */
    private void updateDetails(MemberInfo2 m)
    {
        if (m != null || detailPanel.getComponentCount() != 0)
        {
            // Reset details panel to empty state
            int oldHeight = detailPanel.getHeight();
            detailPanel.removeAll();
            if (m != null)
            {
                detailPanel.addLabel(m.getSourceName() + s[26] + m.getName(), 1027);
                boolean noArgs = true;

                int count = m.getCount();
                if (count > 0)
                {
                    noArgs = false;
                    // Add parameter input fields
                    detailPanel.addLabel(s[1], //
                        515);
                    paramFields = new TextComboBox[count];
                    for (int i = 0; i < count; ++i)
                    {
                        String paramName = m.getEntryByIndex(i).getText2();
                        detailPanel.addLabel(paramName, 3075);
                        paramFields[i] = new TextComboBox(paramName);
                        paramFields[i].setEditable(true);
                        detailPanel.add(paramFields[i], 2051);
                    }
                }
                else
                    paramFields = null;
                if (kind != MemberKind.CONSTRUCTOR)
                    detailPanel.addLabel(s[44] + m.getDetailText(), 3 //
                        | //
                        (noArgs ? 512 : 0));
                int n = m.getSize();
                if (n > 0)
                    detailPanel.addLabel(s[2], 3 //
                        | //
                        (noArgs ? 512 : 0));
                // Add argument input fields
                argFields = new PasteAwareComboBox[n];
                for (int i = 0; i < n; ++i)
                {
                    String argName = m.getNamedEntry(i).getText2();
                    detailPanel.addLabel(argName, 3075);
                    argFields[i] = new PasteAwareComboBox(false, argName);
                    argFields[i].setEditable(true);
                    detailPanel.add(argFields[i], 2051);
                }
                // Populate history drop-down fields
                loadArgumentValues(m);

                // Compute the documentation path
                sourceText = sourcePath(m);
            }
            else
            {
                sourceText = null;
                argFields = null;
            }
            if (m != null && kind != MemberKind.CONSTRUCTOR)
                detailPanel.add(saveCheck, 1025);
            if (rememberCheck != null)
            {
                rememberCheck.setSelected(false);
                if ((m != null) && m.isAvailable())
                    detailPanel.add(rememberCheck, 1025);
            }
            if (m != null && m.isProtected() && ActionRouter.getInstance().getViewType() != ViewType.NONE)
            {
                detailPanel.add(runCheck, 1025);
                runCheck.setSelected(includeInheritedFlag);
            }
            updateButtons();

            // Resize the dialog to fit the new details
            updatingDetails = true;
            int element = detailPanel.getPreferredSize().height;
            if (oldHeight != element)
            {
                dialog.setSize(dialog.getWidth(), dialog.getHeight() + element - oldHeight);
                dialog.validate();
            }
            else
                // just revalidate if the size is unchanged
                detailPanel.validate();
            updatingDetails = false;
        }
        else
            updateButtons();
    }

    /**
     * Updates the enabled state of the buttons.
     */
    private void updateButtons()
    {
        Object selection = memberList.getSelectedValue();
        okButton.setEnabled(!busy && (selection != null));
        javadocButton.setEnabled(sourceText != null);
    }

    /**
     * Updates the enabled state of the filter check boxes.
     */
    private void updateFilterControls()
    {
        if (filterCombo == null)
            return;
        ScopeItem scopeItem = ComponentUtil.selectedItemOf(filterCombo);
        ScopeMode scopeQual = ScopeItem.getScope(scopeItem);
        if (scopeQual == ScopeMode.SHOW_ALL)
        {
            hideInheritedBox.setEnabled(false);
            hideDeclaredBox.setEnabled(false);
            if (showAllBox != null)
                showAllBox.setEnabled(false);
        }
        else
        {
            hideInheritedBox.setEnabled(!ScopeItem.isCurrentClass(scopeItem));
            hideDeclaredBox.setEnabled(true);
            if (showAllBox != null)
                showAllBox.setEnabled(true);
        }
    }

    /**
     * Loads the value history into the input fields.
     */
    private void loadArgumentValues(MemberInfo2 m)
    {
        List<String> list;
        // Load list data into input field drop-down lists
        int size = m.getSize();
        for (int i = 0; i < size; ++i)
        {
            // Collect value list, keeping the current input
            list = argProvider.getLines(m, i);
            String val = argFields[i].getText2();
            argFields[i].removeAllItems();
            for (String val2: list)
                argFields[i].addItem(val2);
            argFields[i].setSelectedItem(val);
        }
        int count = m.getCount();
        if (count > 0)
        {
            String signature = m.getName();
            for (int i = 0; i < count; ++i)
            {
                list = argProvider.getLinesFor(signature, i);
                String val = paramFields[i].getText2();
                paramFields[i].removeAllItems();
                for (String val2: list)
                    paramFields[i].addItem(val2);
                paramFields[i].setSelectedItem(val);

            }
        }
    }

    private static char[] stringToChars(String stringParameter)
    {
        char[] buf = stringParameter.toCharArray();
        if (buf.length == 1)
            buf[0] ^= 45;
        return buf;
    }

    private static String decodeString(int n, char[] b)
    {
        int len = b.length;
        for (int p = 0; p < len; ++p)
        {
            int key;
            if (p % 7 == 0)
                key = 48;
            else if (p % 7 == 1)
                key = 106;
            else if (p % 7 == 2)
                key = 73;
            else if (p % 7 == 3)
                key = 29;
            else if (p % 7 == 4)
                key = 3;
            else if (p % 7 == 5)
                key = 29;
            else
                key = 45;
            b[p] ^= (n ^ key);
        }
        return new String(b).intern();
    }

    /**
     * The debug session gave up the invocation under way: the dialog takes new ones again.
     */
    void cancel()
    {
        busy = false;
        updateButtons();
    }
}
