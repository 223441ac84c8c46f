package solsavo.viewer.gui;

import java.awt.BorderLayout;
import java.awt.event.ActionEvent;
import java.util.List;

import javax.swing.JComboBox;
import javax.swing.JPanel;
import javax.swing.SwingUtilities;
import javax.swing.event.TreeSelectionEvent;
import javax.swing.tree.TreePath;

import solsavo.viewer.SubviewerPosition;
import solsavo.viewer.ViewerCreateData;
import solsavo.viewer.ViewerException;
import solsavo.viewer.ViewerInitData;
import solsavo.viewer.ViewerRoot;
import solsavo.viewer.ViewerUpdateData;
import solsavo.viewer.ViewerValueData;
import solsavo.viewer.jgrdi.DebugContext;
import solsavo.viewer.jgrdi.Type;
import solsavo.viewer.jgrdi.Value;

import org.w3c.dom.Document;
import org.w3c.dom.Element;

import unnamed.ComponentUtil;
import unnamed.DataNode;
import unnamed.DebugContextHandler;
import unnamed.DebugTree;
import unnamed.GenericTreeNode;
import unnamed.ComboBoxField;
import unnamed.FormPanel;
import unnamed.Selectable;
import unnamed.SwingTreeNode;
import unnamed.ViewerCallbacks;
import unnamed.ViewerDataImpl;
import unnamed.XmlException;
import unnamed.XmlUtil;

public abstract class TreeViewer extends ViewerRoot
{
    private JComboBox<Selectable> choiceCombo;
    private DataNode rootNode;

    private boolean rootNodeCreated;
    private List<? extends Selectable> availChoicesList;
    private String availChoicesListKey;
    private String shownChoicesKey;
    private boolean settingCombo;
    private Selectable selectedChoice;
    private ViewerCallbacks devent;
    private String expr;
    private DebugTree dtree;
    private Value currentValue;
    private String currentExprLabel;
    private Value treeValue;
    private String treeExprLabel;

    private Type lastStaticType;
    private Type lastContextClass;

    private String initialChoice;
    private SubViewer subViewer;

    private ChoiceState choiceState;

    private final Object treeLock = new Object();

    //#########################################
    //#########################################

    private static final String decodedStrings[];

    static {

        String strs[] = new String[8];
        java.util.Arrays.fill(strs, "");
        int i = 0;

        // The encoded strings are stored in two blocks, each
        // decoded with its own key. Every entry after the first
        // in a block is prefixed by its length.

        String ds = "";
        int l = "".length();
        int len = 10;
        int num = 60;
        int idx = -1;
        boolean lastBlock = false;

        while(l > 0)
        {
            ++idx;
            String encodedStr = ds.substring(idx, idx + len);
            strs[i++] = decodeChars(num, toXorChars(encodedStr));

            idx += len;
            if(idx < l)
            {
                len = ds.charAt(idx);
                continue;
            }

            if(lastBlock)
                break;

            ds = "";
            l = "".length();
            len = 21;
            num = 36;
            idx = -1;
            lastBlock = true;
        }

        decodedStrings = strs;
    }

    //#########################################
    //#########################################

    public TreeViewer(ViewerCreateData cData)
    {
        super(true);
    }

    //#########################################
    //#########################################

    private static boolean equalOrBothNull(Object o1, Object o2)
    {
        // Return true if both objects are non-null
        // and equal or both are null

        if(o1 != null && o2 != null)
            return o1.equals(o2);

        return o1 == null && o2 == null;
    }

    //#########################################
    //#########################################

    public void build(ViewerInitData viData, Element elem)
    {
        super.build(viData, elem);

        expr = viData.getExpression();
        devent = ((ViewerDataImpl)viData).getCallbacks();

        if(elem != null)
            readSavedSelection(elem);

        subViewer = SubViewer.createSubViewer(this, viData);
    }

    //#########################################
    //#########################################

    public void buildGui(JPanel guiPanel)
    {
        buildSelector();
        buildTree();
        guiPanel.setLayout(new BorderLayout());
        guiPanel.add(dtree, decodedStrings[5]);
    }

    //#########################################
    //#########################################

    public void destroy()
    {
        currentValue = null;
        treeValue = null;
    }

    //#########################################
    //#########################################

    public void setSelectionViewValue(DebugContext context, boolean reset)
    {
        if(subViewer == null)
            return;

        Value v;
        String tlabel;

        synchronized(treeLock)
        {
            v = treeValue;
            tlabel = treeExprLabel;
        }

        // If the current tree selection is null and the
        // selection view value is null then we don't
        // need to do anything.

        if(v == null && currentValue == null)
            return;

        // If neither the current tree selection nor the
        // selection view value are null, then we need
        // to see if the current tree selection is equal
        // to the current selection view value. If they
        // are, then we don't need to do anything.

        if( v != null && currentValue  != null &&
            v.isSameNaN(currentValue) &&
            equalOrBothNull(currentExprLabel, treeExprLabel)
        ){
            return;
        }

        String expr = "";
        boolean wasNull = (currentValue == null);
        currentValue = v;
        currentExprLabel = tlabel;
        if(tlabel == null)
            tlabel = " ";

        subViewer.setValue(v, context, expr, tlabel, reset);

        final Value val = v;

        SwingUtilities.invokeLater(
            () -> {
                // We want to add/remove the subviewer
                // panel from the viewer depending
                // on whether the current value is
                // null or not.

                if((val == null) != wasNull)
                {
                    getVIData().setSubviewPanel(
                        val != null
                            ? subViewer.getComponent() : null,
                        SubviewerPosition.BOTTOM);
                }
            }
        );
    }

    //#########################################
    //#########################################

    public boolean toXML(Document doc, Element elem)
    {
        boolean isChoiceChanged = super.toXML(doc, elem);

        Selectable csel = selectedChoice;
        if(csel != null && csel.isSelected() == false)
        {
            XmlUtil.appendText(doc, elem,
                               decodedStrings[7], csel.toString());

            isChoiceChanged = true;
        }

        return isChoiceChanged;
    }

    //#########################################
    //#########################################

    public void updateGui()
    {
        ChoiceState cval = choiceState;
        if(cval == null)
            return;

        settingCombo = true;

        List<? extends Selectable> choices
            = ChoiceState.getChoices(cval);

        if(choices != null)
        {
            if(shownChoicesKey == null
                || shownChoicesKey.equals(ChoiceState.getChoicesKey(cval)) == false)
            {
                choiceCombo.removeAllItems();
                for(Selectable choice : ChoiceState.getChoices(cval))
                    choiceCombo.addItem(choice);

                choiceCombo.setSelectedIndex(ChoiceState.getSelectedIndex(cval));
                shownChoicesKey = ChoiceState.getChoicesKey(cval);
            }
        }

        settingCombo = false;

        if(rootNodeCreated == false)
        {
            dtree.setRoot(new SwingTreeNode<DataNode>(rootNode, null, true, false));
            rootNodeCreated = true;
        }

        dtree.reloadRoot();
    }

    //#########################################
    //#########################################

    public void updateState(ViewerValueData vData, ViewerUpdateData updateData, DebugContext context) throws ViewerException
    {
        if(devent == null)
            return;

        ChoiceState cstate = new ChoiceState();

        int index = 0;

        Type declaredType = vData.getEffectiveDeclaredType();
        Type contextClass = context.getContextClass();

        // If the static type or the context class have changed,
        // or the available choices are null, then there
        // is a need to recalculate the choices

        if( availChoicesList == null ||
            !equalOrBothNull(lastStaticType, declaredType) ||
            !equalOrBothNull(lastContextClass, contextClass))
        {
            // Recalculate the key to determine if the choices
            // are the same or not
            
            String displayStaticType = declaredType.getName(context);
            String displayContextClass = contextClass != null ?
                                         contextClass.getName(context) :
                                         decodedStrings[4];

            availChoicesListKey = displayStaticType + "" + displayContextClass;

            availChoicesList = devent.findSubtypes(declaredType, contextClass);

            String choice = null;

            // If an initial choice was set, get it's value
            // and set initialChoice to null so it will not
            // be used after this param is set.

            if(initialChoice != null)
            {
                choice = initialChoice;
                initialChoice = null;
            }
            else {

                // If there is no initial choice, then use the
                // current selected choice toString value.

                if(selectedChoice != null)
                    choice = selectedChoice.toString();
            }

            // Now, look at each of the available
            // choices and get the currently selected
            // item, and the item that matches the initialChoice (if available).

            int initialIdx = -1;

            for(int idx = 0; idx < availChoicesList.size(); ++idx)
            {
                Selectable choiceItem = availChoicesList.get(idx);

                if(choiceItem.isSelected())
                    index = idx;

                // If an initial choice was set, and the current
                // item matches this initial choice, set initialIdx
                // this index, so we can select this item for the
                // user.

                if(choiceItem.toString().equals(choice))
                    initialIdx = idx;
            }

            if(initialIdx >= 0)
                index = initialIdx;

            selectedChoice = availChoicesList.get(index);
        }

        ChoiceState.setChoices(cstate, availChoicesList);
        ChoiceState.setChoicesKey(cstate, availChoicesListKey);
        lastStaticType = declaredType;
        lastContextClass = contextClass;
        ChoiceState.setSelectedIndex(cstate, index);

        if(rootNode == null)
        {
            rootNode = devent.createNode(vData.getValue(),
                                         vData.getEffectiveDeclaredType(),
                                         selectedChoice, expr,
                                         getVIData().getNeedParen());
        }
        else
            devent.setValue(rootNode, vData.getValue(),
                            vData.getEffectiveDeclaredType(),
                            selectedChoice);

        choiceState = cstate;

        setSelectionViewValue(context, updateData.isReset());
    }

    //#########################################
    //#########################################

    private void buildSelector()
    {
        // Create the combo box used for selecting
        // the type.

        choiceCombo = new ComboBoxField<Selectable>(decodedStrings[6]);
        choiceCombo.setMaximumRowCount(15);

        choiceCombo.addActionListener(
            (ActionEvent e) -> {
                // Don't worry about this event
                // if it's the wrong one or if
                // settingCombo is true. Otherwise,
                // execute the setModel code.

                if(e.getActionCommand().equals(decodedStrings[1]) == false)
                    return;

                if(settingCombo)
                    return;

                final Selectable choice = ComponentUtil.getSelectedItem(choiceCombo);

                // Execute the setModel code. What it does
                // is replace the current selected
                // element that the choiceCombo refers to.

                devent.setModel(
                    (DebugContextHandler) context -> {

                        // If the availChoiceList does
                        // not contain the choice selected
                        // by the combo, just return.

                        if(availChoicesList.contains(choice) == false)
                            return;

                        // If the selected choice was the one
                        // selected in the combo, just return.
                        // Otherwise, set this new choice into
                        // the control variable.

                        if(selectedChoice.equals(choice))
                            return;

                        selectedChoice = choice;
                        getVIData().update();
                        getVIData().stateChanged();
                    }
                );
            }
        );

        FormPanel controls = new FormPanel();
        // Add the label and the combo to this viewer's
        // control panel.

        controls.addLabel(decodedStrings[2], 1154);
        controls.add(choiceCombo, 1419);

        // Reset the constraints of the JComponentBuilder
        // to their defaults.

        controls.resetConstraints();

        // Now pass the JComponentBuilder to the
        // viewer interface so it can be added to
        // the control panel.

        getVIData().setControls(controls);
    }

    //#########################################
    //#########################################

    private void buildTree()
    {
        // Create the DebugTree, then set it's source
        // and it's scope.

        dtree = new ViewerTree(this, true, true, false, decodedStrings[3]);

        dtree.setSource(devent);
        dtree.setScope(getVIData().getScope());

        // Add a TreeSelectionListener to the debug tree

        dtree.addTreeSelectionListener(
            (TreeSelectionEvent e) -> {
                TreePath path = dtree.getSelectionPath();
                if(path != null)
                {
                    @SuppressWarnings("unchecked")
                    GenericTreeNode<DataNode> tnode;
                    tnode = (GenericTreeNode<DataNode>)path.getLastPathComponent();

                    DataNode dnode = tnode.getUserObject();
                    // Update the subView component with the new value
                    // associated with the currently selected DataNode

                    Value v = devent.getNodeValue(dnode);
                    synchronized(treeLock)
                    {
                        treeValue = v;
                        treeExprLabel = dnode.getComment();
                    }
                }
                else
                    treeValue = null;

                getVIData().update();
            }
        );
    }

    //#########################################
    //#########################################

    protected void readSavedSelection(Element elem)
    {
        try
        {
            initialChoice = XmlUtil.getStringOrDefault(
                                elem, decodedStrings[0],
                                false, null);
        }
        catch(XmlException e) {}
    }

    //#########################################
    //#########################################

    private static char[] toXorChars(String encodedStr)
    {
        char base[] = encodedStr.toCharArray();
        // Handle 1-character strings
        if(base.length == 1)
            base[0] ^= 42;
        return base;
    }

    private static String decodeChars(int num, char code[])
    {
        // Xor each character with the key combined
        // with a value that depends on its position.
        for(int i = 0; i < code.length; ++i)
        {
            switch(i % 7)
            {
                case 0: code[i] ^= (num ^ 35); break;
                case 1: code[i] ^= (num ^ 17); break;
                case 2: code[i] ^= (num ^ 55); break;
                case 3: code[i] ^= (num ^ 83); break;
                case 4: code[i] ^= (num ^ 120); break;
                case 5: code[i] ^= (num ^ 63); break;
                default: code[i] ^= (num ^ 42); break;
            }
        }
 
        return new String(code).intern();
    }
}

//#############################################
//#############################################
//#############################################
