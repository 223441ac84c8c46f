/*
 * A button that cycles through a list of states, each with its own icon and tooltip held in two
 * parallel lists indexed by the current state. Each click advances the state before listeners are
 * notified, and setState, setChecked and the constructors all go through the same update of icon
 * and tooltip. The two-icon constructors map false to state 0 and true to state 1, the shape isOn
 * requires.
 */
package unnamed;

import java.awt.event.ActionEvent;
import java.util.Arrays;
import java.util.List;

import javax.swing.Icon;

import solsavo.AutosizedIcon;

public class IconToggleButton extends ScalableButton {
    /**
     * Current state; it must be a valid index into both tooltips and icons, otherwise List.get
     * throws.
     */
    private int index;

    private List<String> tooltips;
    private List<Icon> icons;

    private static final String stateError = xorDecode(114,
            toXorChars(""));

    public IconToggleButton(String text, String[] tooltips, Icon[] icons, String actionCommand, int index) {
        // The initial icon is read straight from the array because the lists are only assigned
        // after the superclass constructor returns.
        super(text, icons[index], actionCommand);
        this.tooltips = Arrays.asList(tooltips);
        this.icons = Arrays.asList(icons);
        setState(index);
    }

    public IconToggleButton(String text, String offTooltip, String onTooltip, Icon offIcon, Icon onIcon,
                            String actionCommand, boolean state) {
        this(text, new String[]{offTooltip, onTooltip}, new Icon[]{offIcon, onIcon}, actionCommand, state ? 1 : 0);
    }

    public IconToggleButton(String offTooltip, String onTooltip, Icon offIcon, Icon onIcon,
                            String actionCommand, boolean state) {
        this(null, new String[]{offTooltip, onTooltip}, new Icon[]{offIcon, onIcon}, actionCommand, state ? 1 : 0);
    }

    public void setState(int index) {
        this.index = index;
        Icon icon = icons.get(this.index);
        setIcon(icon);
        String tooltip = tooltips.get(this.index);
        setToolTipText(tooltip);
    }

    public void setChecked(boolean state) {
        setState(state ? 1 : 0);
    }

    public int getState() {
        return index;
    }

    public boolean isOn() {
        // Only a two-state button has an on/off meaning; any other count is treated as an internal
        // error.
        if (tooltips.size() != 2) throw new InternalError(stateError);
        return index == 1;
    }

    @Override
    protected void fireActionPerformed(ActionEvent event) {
        // The cycle length comes from tooltips, not icons, so both lists must be the same size;
        // with three states, index 2 wraps to (2 + 1) % 3 = 0. Updating first means listeners
        // already see the new icon, tooltip and getState value.
        setState((index + 1) % tooltips.size());
        super.fireActionPerformed(event);
    }

    private void refreshIcons() {
        // updateUI can run before this class's constructor has assigned icons, for example when
        // reached from a superclass constructor, so null is skipped.
        if (icons == null) return;
        for (Icon icon : icons) {
            if (!(icon instanceof AutosizedIcon)) continue;
            ((AutosizedIcon) icon).setup();
        }
    }

    @Override
    public void updateUI() {
        super.updateUI();
        refreshIcons();
    }

    // <editor-fold defaultstate="collapsed" desc="Deobfuscation Methods">
    private static char[] toXorChars(String string) {
        char[] cArray = string.toCharArray();
        if (cArray.length == 1) {
            int n = 0;
            cArray[n] = (char)(cArray[n] ^ 121);
        }
        return cArray;
    }

    private static String xorDecode(int n, char[] cArray) {
        int n2 = cArray.length;
        char[] cArray2 = cArray;
        int n3 = n;
        // Each char is XORed with the key and with a constant picked by its position modulo 7;
        // toXorChars has already applied an extra XOR to single-char input.
        for (int i = 0; i < n2; ++i) {
            int n4 = i % 7;
            int n5 = 44;
            switch (n4) {
                case 0: {
                    int n6 = 22;
                    cArray2[i] = (char)(cArray2[i] ^ n6 ^ n3);
                    break;
                }
                case 1: {
                    int n7 = 42;
                    cArray2[i] = (char)(cArray2[i] ^ n7 ^ n3);
                    break;
                }
                case 2: {
                    int n8 = 78;
                    cArray2[i] = (char)(cArray2[i] ^ n8 ^ n3);
                    break;
                }
                case 3: {
                    cArray2[i] = (char)(cArray2[i] ^ n5 ^ n3);
                    break;
                }
                case 4: {
                    int n9 = 91;
                    cArray2[i] = (char)(cArray2[i] ^ n9 ^ n3);
                    break;
                }
                case 5: {
                    int n10 = 100;
                    cArray2[i] = (char)(cArray2[i] ^ n10 ^ n3);
                    break;
                }
                default: {
                    int n11 = 121;
                    cArray2[i] = (char)(cArray2[i] ^ n11 ^ n3);
                }
            }
        }
        return new String(cArray).intern();
    }
    // </editor-fold>
}
