package unnamed;

import java.awt.Component;
import java.awt.Dimension;

import javax.swing.Action;
import javax.swing.ActionMap;
import javax.swing.ComboBoxEditor;
import javax.swing.InputMap;
import javax.swing.JComboBox;
import javax.swing.JComponent;
import javax.swing.JTextField;
import javax.swing.KeyStroke;
import javax.swing.text.Document;
import javax.swing.text.PlainDocument;
import javax.swing.undo.UndoManager;

// Combo box with undo support. Its preferred size is capped by a reference
// combo box, and outside of layout it reports at least its preferred size.
public class EditorPane<T> extends JComboBox<T>
{
    UndoManager undoManager = new UndoManager();
    private Object savedClientValue;
    private static JComboBox<String> helperCombo;
    private boolean updatingLayout;
    private static final String[] keys;

    static
    {
        String[] decodedKeys = new String[8];
        java.util.Arrays.fill(decodedKeys, "");
        int count = 0;
        String encoded = "";
        int encodedLength = "".length();
        char chunkLength = '\u0004';
        int pos = -1;
        outer:
        while (true)
        {
            int xorKey = 111;
            pos++;
            String chunk = encoded.substring(pos, Math.min(pos + chunkLength, encodedLength));
            int stage = -1;
            while (true)
            {
                String decoded = fromXorChars(xorKey, toXorChars(chunk));
                switch (stage)
                {
                case 0:
                    decodedKeys[count++] = decoded;
                    if ((pos += chunkLength) < encodedLength)
                    {
                        chunkLength = encoded.charAt(pos);
                        break;
                    }
                    keys = decodedKeys;
                    helperCombo = new JComboBox<String>();
                    helperCombo.addItem(keys[6]);
                    break outer;

                default:
                    decodedKeys[count++] = decoded;
                    if ((pos += chunkLength) < encodedLength)
                    {
                        chunkLength = encoded.charAt(pos);
                        continue outer;
                    }
                    encoded = "";
                    encodedLength = "".length();
                    chunkLength = '\u0014';
                    pos = -1;
                    break;
                }
                xorKey = 8;
                pos++;
                chunk = encoded.substring(pos, Math.min(pos + chunkLength, encodedLength));
                stage = 0;
            }
        }
    }

    public EditorPane(String title)
    {
        initialize();
        getAccessibleContext().setAccessibleName(title);
    }

    public EditorPane(T[] itemArray, String title)
    {
        super(itemArray);
        initialize();
        getAccessibleContext().setAccessibleName(title);
    }

    public void doLayout()
    {
        updatingLayout = true;
        super.doLayout();
        updatingLayout = false;
    }

    public Dimension getPreferredSize()
    {
        Dimension size = super.getPreferredSize();
        Dimension dimAlt = helperCombo.getPreferredSize();
        if (size.height > dimAlt.height)
        {
            size.height = dimAlt.height;
        }
        if (size.width > dimAlt.width)
        {
            size.width = dimAlt.width;
        }
        return size;
    }

    public Dimension getSize()
    {
        Dimension size = super.getSize();
        if (updatingLayout)
        {
            return size;
        }
        Dimension size2 = super.getPreferredSize();
        if (size2.width < size.width)
        {
            size2.width = size.width;
        }
        return size2;
    }

    public void updateUI()
    {
        ComboBoxEditor cbe = getEditor();
        if (cbe != null)
        {
            Component c = cbe.getEditorComponent();
            if (c instanceof JTextField)
            {
                ((JTextField)c).getDocument().removeUndoableEditListener(
                    undoManager);
            }
        }
        super.updateUI();
        configureEditor();
        helperCombo.updateUI();
        Object obj = getClientProperty(keys[1]);
        if (obj != null)
        {
            savedClientValue = obj;
        }
        updateClientProperty(false);
    }

    private void initialize()
    {
        undoManager.setLimit(1000);
        ActionMap map = getActionMap();
        String key = keys[3];
        Action action = new EditorRedoAction(this);
        map.put(key, action);
        key = keys[4];
        action = new UndoAction2(this);
        getActionMap().put(key, action);
        configureEditor();
        addPopupMenuListener(new PopupVisibilityListener(this));
    }

    private void configureEditor()
    {
        ComboBoxEditor edit = getEditor();
        if (edit != null)
        {
            Component c = edit.getEditorComponent();
            if (c instanceof JTextField)
            {
                JTextField field = (JTextField)c;
                field.getDocument().removeUndoableEditListener(undoManager);
                field.getDocument().addUndoableEditListener(undoManager);
                field.addMouseListener(new ContextMenuHandler(this, field));
                ComponentUtil.setupComponent((JComponent)field);
                Document doc = field.getDocument();
                if (doc instanceof PlainDocument)
                {
                    doc.putProperty(keys[5],
                        ComponentUtil.getDocumentPropertyValue());
                }
            }
        }
        InputMap map = getInputMap(
            JComponent.WHEN_ANCESTOR_OF_FOCUSED_COMPONENT);
        KeyStroke stroke = AccessChecker.createKeyStroke(89);
        map.put(stroke, keys[2]);
        stroke = AccessChecker.createKeyStroke(90);
        map.put(stroke, keys[0]);
        ComponentUtil.setupComponent((JComponent)this);
    }

    private void updateClientProperty(boolean keyPressed)
    {
        Object newValue = keyPressed ? savedClientValue : null;
        String key = keys[7];
        putClientProperty(key, newValue);
        ComboBoxEditor cbe = getEditor();
        if (cbe != null)
        {
            Component c = cbe.getEditorComponent();
            if (c instanceof JComponent)
            {
                ((JComponent)c).putClientProperty(key, newValue);
            }
        }
    }

    static void applyClientProperty(EditorPane<?> pane, boolean keyPressed)
    {
        pane.updateClientProperty(keyPressed);
    }

    static private char[] toXorChars(String source)
    {
        char[] buf = source.toCharArray();
        //
        // Single-character strings get an extra XOR.
        //
        if (buf.length == 1)
        {
            buf[0] ^= 0x45;
        }
        return buf;
    }

    static private String fromXorChars(int xorKey, char[] buf)
    {
        int k = xorKey;
        for (int i = 0, len = buf.length; i < len; i++)
        {
            int xorMask;
            switch (i % 7)
            {
            case 0:
                xorMask = 96;
                break;

            case 1:
                xorMask = 108;
                break;

            case 2:
                xorMask = 113;
                break;

            case 3:
                xorMask = 103;
                break;

            case 4:
                xorMask = 47;
                break;

            case 5:
                xorMask = 57;
                break;

            default:
                xorMask = 69;
                break;
            }
            int xorMask2 = k ^ xorMask;
            char c = buf[i];
            buf[i] = (char)(c ^ xorMask2);
        }
        return new String(buf).intern();
    }
}
