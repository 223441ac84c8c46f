/*
 * A two-state toolbar button built on IconToggleButton whose icon, text and font follow the
 * ToolbarPanel that contains it. getIcon and getText check the parent panel's displayMode on every
 * call, so the button's look changes when it moves into or out of a panel without any of its own
 * fields changing. It also carries a tab index, a dock index, a mode, a pressed flag and a flag
 * that turns off focusability, all set and read through the interface methods.
 */
package unnamed;

import java.awt.Container;
import java.awt.Font;
import java.awt.Insets;

import javax.swing.Icon;
import javax.swing.JButton;

public class ToolbarButton2 extends IconToggleButton implements ButtonState, LevelAware, Paintable {
    private int tabIndex;
    private int dockIndex;
    private int mode;
    private boolean pressed;
    private boolean focusBlocked;

    private static final String probeText = xorDecode(84, toXorChars(""));

    public ToolbarButton2(String tooltip, String offToolTip, String onToolTip, Icon offIcon, Icon onIcon,
                          String actionCommand, boolean state) {
        // Without explicit indices the tab index defaults to 0 and the dock index to -1.
        this(tooltip, offToolTip, onToolTip, offIcon, onIcon, actionCommand, state, 0, -1);
    }

    public ToolbarButton2(String text, String offToolTip, String onToolTip, Icon offIcon, Icon onIcon, String actionCommand,
                          boolean state, int tabIndex, int dockIndex) {
        super(text, offToolTip, onToolTip, offIcon, onIcon, null, state);
        // Turning off request-focus keeps a mouse click from moving keyboard focus to the button.
        setRequestFocusEnabled(false);
        this.tabIndex = tabIndex;
        this.dockIndex = dockIndex;
        setActionCommand(actionCommand);
        // Zero margins with the text centred below the icon keep the button compact when both are
        // shown.
        setMargin(new Insets(0, 0, 0, 0));
        setHorizontalTextPosition(JButton.CENTER);
        setVerticalTextPosition(JButton.BOTTOM);
    }

    @Override
    public int getCount() {
        return tabIndex;
    }

    @Override
    public int getSortDirection() {
        return mode;
    }

    @Override
    public Font getFont() {
        // The shared button is created once on first use and its font is the base; a null font is
        // returned as is rather than derived.
        if (ToolbarPanel.sharedButton == null) {
            ToolbarPanel.sharedButton = new JButton(probeText);
        }
        Font font = ToolbarPanel.sharedButton.getFont();
        if (font == null) return null;
        return ToolbarPanel.deriveSmallFont(font);
    }

    @Override
    public boolean isSortAscending() {
        return pressed;
    }

    @Override
    public Icon getIcon() {
        ToolbarPanel panel = null;
        Container parent = getParent();
        if (parent instanceof ToolbarPanel) {
            panel = (ToolbarPanel) parent;
        }
        // Outside a ToolbarPanel the icon is always shown; inside one it is hidden when the
        // panel's display mode hides icons.
        return panel == null || ButtonVisibility.isIconVisible(panel.displayMode) ?
            super.getIcon() : null;
    }

    @Override
    public int getSortColumn() {
        return dockIndex;
    }

    @Override
    public String getText() {
        ToolbarPanel panel = null;
        Container parent = getParent();
        if (parent instanceof ToolbarPanel) {
            panel = (ToolbarPanel) parent;
        }
        // super.getIcon() is checked rather than getIcon(), so a button with no icon at all keeps
        // its text even in a mode that hides text.
        return panel == null || ButtonVisibility.isTextVisible(panel.displayMode) || super.getIcon() == null ?
            super.getText() : null;
    }

    @Override
    public void setSortColumn(int mode) {
        this.mode = mode;
    }

    @Override
    public void setSortAscending(boolean state) {
        // The mask is applied with the mode from the last setSortColumn call, so that call must
        // come first for a new mode to take effect.
        pressed = state;
        ToolbarPanel.applyMask(this, mode);
    }

    @Override
    public void onVisibilityChanged(boolean state) {
        focusBlocked = state;
    }

    @Override
    public boolean isFocusable() {
        // While onVisibilityChanged has set focusBlocked, the button is not focusable regardless
        // of the superclass setting.
        return super.isFocusable() && !focusBlocked;
    }

    // <editor-fold defaultstate="collapsed" desc="Deobfuscation Methods">
    private static char[] toXorChars(String string) {
        char[] cArray = string.toCharArray();
        if (cArray.length == 1) {
            int n = 0;
            cArray[n] = (char)(cArray[n] ^ 60);
        }
        return cArray;
    }

    private static String xorDecode(int n, char[] cArray) {
        int n2 = cArray.length;
        char[] cArray2 = cArray;
        int n3 = n;
        // The index passes through a char cast each step; each char is XORed with the key and a
        // constant chosen by position modulo 7.
        for (int i = 0; i < n2; i = (int)((char)(i + 1))) {
            int n4 = i % 7;
            int n5 = 40;
            switch (n4) {
                case 0: {
                    int n6 = 33;
                    cArray2[i] = (char)(cArray2[i] ^ n6 ^ n3);
                    break;
                }
                case 1: {
                    int n7 = 2;
                    cArray2[i] = (char)(cArray2[i] ^ n7 ^ n3);
                    break;
                }
                case 2: {
                    int n8 = 80;
                    cArray2[i] = (char)(cArray2[i] ^ n8 ^ n3);
                    break;
                }
                case 3: {
                    int n9 = 116;
                    cArray2[i] = (char)(cArray2[i] ^ n9 ^ n3);
                    break;
                }
                case 4: {
                    cArray2[i] = (char)(cArray2[i] ^ n5 ^ n3);
                    break;
                }
                case 5: {
                    int n10 = 17;
                    cArray2[i] = (char)(cArray2[i] ^ n10 ^ n3);
                    break;
                }
                default: {
                    int n11 = 60;
                    cArray2[i] = (char)(cArray2[i] ^ n11 ^ n3);
                }
            }
        }
        return new String(cArray).intern();
    }
    // </editor-fold>
}
