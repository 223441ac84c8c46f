package unnamed;

import java.awt.Color;
import java.awt.Component;

import javax.swing.JComboBox;
import javax.swing.ListCellRenderer;

class ColorOptionComboBox extends ComboBoxField<String> implements EditableValue
{
    public static final int FLAG_DEFAULT = 1;
    public static final int FLAG_FIRST = 2;
    public static final int FLAG_CUSTOM = 4;
    private JComboBox<Object> delegate;

    private Component customItem;

    int colorValue;
    private boolean updating;

    private static final String[] strings;

    // decodes the packed string table
    static {
        String[] decoded = new String[10];
        java.util.Arrays.fill(decoded, "");
        int count = 0;
        String packed = "";
        int packedLength = ""
                .length();
        char chunkLength = '\t';
        int pos = -1;
        outer: while (true) {
            int key = 24;
            pos++;
            String chunk = packed.substring(pos, Math.min(pos + chunkLength, packedLength));
            int stage = -1;
            while (true) {
                String value = decode(key, toChars(chunk));
                switch (stage) {
                    case 0:
                        decoded[count++] = value;
                        if ((pos += chunkLength) < packedLength) {
                            chunkLength = packed.charAt(pos);
                            break;
                        }
                        strings = decoded;
                        break outer;
                    default:
                        decoded[count++] = value;
                        if ((pos += chunkLength) < packedLength) {
                            chunkLength = packed.charAt(pos);
                            continue outer;
                        }
                        packed = "";
                        packedLength = "".length();
                        chunkLength = '\u0006';
                        pos = -1;
                        break;
                }
                key = 89;
                pos++;
                chunk = packed.substring(pos, Math.min(pos + chunkLength, packedLength));
                stage = 0;
            }
        }
    }

    ColorOptionComboBox(int mask, String tooltip){

        super(tooltip);
        super.setEditable(false);
        if ((mask & FLAG_DEFAULT) != 0) {
            addItem(strings[4]);
        }
        if ((mask & FLAG_FIRST) != 0){
            addItem(strings[5]);
        }
        if ((mask & FLAG_CUSTOM) != 0) {
            addItem(strings[1]);
        }

        addItem(strings[3]);

        delegate = new EditorPane<>(strings[0]);
        customItem = new ColorButton(this, strings[3]);
        setRenderer((list, value, index, isSelected, cellHasFocus) -> {

            if (index < 0 && (value == null || strings[3].equals(value))) {
                return customItem;
            }
            ListCellRenderer r = delegate.getRenderer();
            return r.getListCellRendererComponent(list, value, index, isSelected, cellHasFocus);
        });

        addActionListener(e -> {

            if (updating) {
                return;
            }
            Object selected = getSelectedItem();
            if (strings[8].equals(selected)) {
                Color c = ColorChooserDialog.showColorDialog(this, strings[6], new Color(colorValue & 0xFFFFFF));
                if (c != null) {
                    colorValue = 0xFF000000|c.getRGB();
                }
                updating = true;
                setSelectedItem(null);
                updating = false;
            }
            else if (strings[1].equals(selected)) {
                colorValue = 0;
            } else if (strings[4].equals(selected)) {
                colorValue = 2;
            } else if (strings[5].equals(selected)) {
                colorValue = 1;
            }
            repaint();
        });

    }

    @Override
    public Object getValue2() {
        return colorValue;
    }

    @Override
    public void setEditable(boolean editable) {
        super.setEnabled(editable);
    }

    @Override
    public void setValue2(Object value) {
        colorValue = (Integer) value;
        updating = true;
        if (colorValue == 0) {
            setSelectedItem(strings[7]);
        }
        else if (colorValue == 2) {
            setSelectedItem(strings[2]);
        }
        else if (colorValue == 1) {
            setSelectedItem(strings[9]);
        }
        else {
            setSelectedItem(null);
        }
        updating = false;
        repaint();
    }

    @Override
    public void updateUI() {
        super.updateUI();
        if (delegate != null) {
            delegate.updateUI();
        }
    }

    private static char[] toChars(String s) {
        char[] chars = s.toCharArray();
        if (chars.length == 1) {
            chars[0] ^= 0x79;
        }
        return chars;
    }

    private static String decode(int key, char[] chars) {
        for (int index = 0; index < chars.length; index++) {
            int mask;
            switch (index % 7) {
                case 0:
                    mask = 53;
                    break;
                case 1:
                    mask = 12;
                    break;
                case 2:
                    mask = 126;
                    break;
                case 3:
                    mask = 98;
                    break;
                case 4:
                    mask = 117;
                    break;
                case 5:
                    mask = 113;
                    break;
                default:
                    mask = 121;
                    break;
            }
            chars[index] = (char) (chars[index] ^ (key ^ mask));
        }
        return new String(chars).intern();
    }
}
