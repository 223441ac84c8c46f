/*
 * Small button placed inside a DockTab, hidden at first, that shows the tab's arrow icons, uses
 * the tab host's description for its tooltip and calls refresh on that host when clicked. It gets
 * a themed one-pixel line border through the super class, because its own setBorder ignores every
 * call.
 */
package unnamed;

import java.awt.Color;
import java.awt.Insets;
import java.awt.event.MouseEvent;

import javax.swing.JButton;
import javax.swing.border.Border;

import solsavo.Colors;

class OverlayButton
    extends JButton
{
    final DockTab dockTab;

    /**
     * Prefix placed before the host description in the tooltip, built once at class load.
     */
    static private final String tooltipPrefix
        = fromXorChars(80, toXorChars(""));

    OverlayButton(DockTab   tab)
    {
        super();
        this.dockTab = tab;
        Color fg = Theme.getInstance().getNamedColor(Colors.FG);
        super.setBorder(new ThemedLineBorder(this, fg, 1, tab));
        setMargin(new Insets(0, 0, 0, 0));
        setToolTipText("");
        // Normal icon at rest; the active icon is used for the rollover, selected and pressed
        // states.
        setIcon(DockTab.getNormalIcon(tab));
        setRolloverIcon(DockTab.getActiveIcon(tab));
        setSelectedIcon(DockTab.getActiveIcon(tab));
        setPressedIcon(DockTab.getActiveIcon(tab));
        // Starts hidden; this class never shows it itself.
        setVisible(false);
        addMouseListener(tab.toolWindowBar.tabMouseListener);
        addMouseListener(new PopupHoverListener(this, tab));
        // Clicks go to the tab's host, looked up at click time.
        addActionListener(e -> DockTab.hostOf(dockTab).refresh());
    }

    public String getToolTipText(MouseEvent e)
    {
        return tooltipPrefix + DockTab.hostOf(dockTab).getDescription();
    }

    /*
    * Ignores border changes; the constructor sets the border through
    * the super class.
    */
    public void setBorder(Border b)
    {
    }

    static private char[] toXorChars(String source)
    {
        // One-character strings get an extra XOR with a fixed constant; longer strings pass
        // through unchanged.
        char[] buf = source.toCharArray();
        //
        // Single-character strings get an extra XOR.
        //
        if (buf.length == 1)
        {
            buf[0] ^= 0x4f;
        }
        return buf;
    }

    static private String fromXorChars(int xorKey, char[] buf)
    {
        // Each char is XORed with the key combined with a mask that cycles every seven positions,
        // and the result is interned.
        int k = xorKey;
        for (int i = 0, len = buf.length; i < len; i++)
        {
            int xorMask;
            switch (i % 7)
            {
            case 0:
                xorMask = 103;
                break;

            case 1:
                xorMask = 3;
                break;

            case 2:
                xorMask = 32;
                break;

            case 3:
                xorMask = 88;
                break;

            case 4:
                xorMask = 126;
                break;

            case 5:
                xorMask = 57;
                break;

            default:
                xorMask = 79;
                break;
            }
            int xorMask2 = k ^ xorMask;
            char c = buf[i];
            buf[i] = (char)(c ^ xorMask2);
        }
        return new String(buf).intern();
    }
}
