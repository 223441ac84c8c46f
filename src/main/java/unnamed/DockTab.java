/*
 * Button that stands for one hosted tool in a tool window bar, taking its text, tooltip and icon
 * from the ComponentHost and carrying an OverlayButton in its top-right corner. While the button's
 * own size and layout code runs, layoutDepth makes it report no children, so the overlay never
 * affects the tab's size. doLayout then places the overlay and sizes both arrow icons. Painting
 * adds a marker for the host's enabled or visible state and remembers what was drawn, so refresh
 * repaints only when that state has changed. Static accessors expose private state to helper
 * classes.
 */
package unnamed;

import java.awt.Component;
import java.awt.Dimension;
import java.awt.Font;
import java.awt.FontMetrics;
import java.awt.Graphics;
import java.awt.Insets;
import java.awt.event.MouseEvent;

import javax.swing.Icon;
import javax.swing.JButton;
import javax.swing.border.Border;

import solsavo.ResizableIcon;

class DockTab
    extends JButton
{
    final ToolWindowBar toolWindowBar;
    private ComponentHost item;
    /**
     * True only during paintComponent; other classes read it through isPainting.
     */
    private boolean painting;
    private boolean selectedFlag;
    /**
     * Host states as last painted, compared by repaintIfIconsChanged.
     */
    private boolean primaryIconShown;
    private boolean secondaryIconShown;
    private ResizableIcon normalIcon;
    private ResizableIcon activeIcon;
    private JButton overlayButton;
    /**
     * A depth counter rather than a flag, so nested size queries inside layout stay hidden too.
     */
    private int layoutDepth;
    private ToolWindowBar owner;
    /**
     * Set while updateIcon installs an icon; setFont is ignored during that time.
     */
    private boolean fontChanging;

    DockTab(ToolWindowBar toolWindowBar, ComponentHost tool, ToolWindowBar owner)
    {
        super(tool.getTitle());
        this.toolWindowBar = toolWindowBar;
        this.owner = owner;
        normalIcon = new ArrowIcon(false);
        activeIcon = new ArrowIcon(true);
        overlayButton = new OverlayButton(this);

        setModel(new OverrideButtonModel(this, toolWindowBar));

        item = tool;
        setMargin(new Insets(2, 2, 2, 2));
        setDefaultCapable(false);
        // forReset true fetches an icon even though the button has none yet.
        updateIcon(true, false);

        addActionListener(ToolWindowBar.clickHandler);
        addMouseListener(ToolWindowBar.mouseHandler);
        // A non-null tooltip registers the button with the tooltip manager, so
        // getToolTipText(MouseEvent) supplies the host description.
        setToolTipText("");
        addMouseListener(new HoverVisibilityListener(this, toolWindowBar));
        // Adds the overlay as a child, which doLayout then positions.
        super.add(overlayButton);
    }

    static ComponentHost hostOf(DockTab tab)
    {
        return tab.item;
    }

    static ToolWindowBar getToolWindowBar(DockTab tab)
    {
        return tab.owner;
    }

    static boolean isPainting(DockTab tab)
    {
        return tab.painting;
    }

    static ResizableIcon getNormalIcon(DockTab tab)
    {
        return tab.normalIcon;
    }

    static ResizableIcon getActiveIcon(DockTab tab)
    {
        return tab.activeIcon;
    }

    static boolean isSelectedFlag(DockTab tab)
    {
        return tab.selectedFlag;
    }

    static JButton getOverlay(DockTab tab)
    {
        return tab.overlayButton;
    }

    static void refresh(DockTab tab)
    {
        tab.repaintIfIconsChanged();
    }

    static void applyState(
        DockTab tab, boolean forReset, boolean makeNewIcon)
    {
        tab.updateIcon(forReset, makeNewIcon);
    }

    public void doLayout()
    {
        layoutDepth++;
        super.doLayout();
        --layoutDepth;

        // Icons take half the smaller side: a 40 by 24 tab gives 12 by 12 icons.
        int dim = Math.min(getHeight(), getWidth()) / 2;
        normalIcon.setup(dim, dim);
        activeIcon.setup(dim, dim);

        Dimension dim2 = overlayButton.getPreferredSize();
        overlayButton.setSize(dim2);
        Insets insets;
        Border border = getBorder();
        if (border != null)
        {
            insets = border.getBorderInsets(this);
        }
        else
        {
            insets = new Insets(0, 0, 0, 0);
        }
        // Aligned right and top inside the border insets.
        overlayButton.setLocation(
            getWidth() - overlayButton.getWidth() - insets.right, insets.top);
    }

    public int getComponentCount()
    {
        return layoutDepth > 0 ? 0 : super.getComponentCount();
    }

    public Component[] getComponents()
    {
        return layoutDepth > 0 ? new Component[0] : super.getComponents();
    }

    public Dimension getMaximumSize()
    {
        layoutDepth++;
        Dimension size = super.getMaximumSize();
        --layoutDepth;
        return size;
    }

    public Dimension getMinimumSize()
    {
        layoutDepth++;
        Dimension size = super.getMinimumSize();
        --layoutDepth;
        return size;
    }

    public Dimension getPreferredSize()
    {
        layoutDepth++;
        Dimension size = super.getPreferredSize();
        --layoutDepth;
        return size;
    }

    public String getText()
    {
        // item is still null while the JButton constructor runs, so the title passed to super is
        // used then.
        return item == null ? super.getText() : item.getTitle();
    }

    public String getToolTipText(MouseEvent e)
    {
        return item.getDescription();
    }

    public boolean isSelected()
    {
        // selectedFlag forces selected rendering regardless of the model.
        if (selectedFlag)
        {
            return true;
        }
        return super.isSelected();
    }

    public void paintComponent(Graphics g)
    {
        painting = true;
        super.paintComponent(g);
        primaryIconShown = item.isEnabled();
        secondaryIconShown = item.isVisible();
        // The enabled marker takes precedence; the visible marker is drawn only for a host that is
        // visible but not enabled.
        if (primaryIconShown)
        {
            IconPainter.paintEnabledMarker(g, this);
            primaryIconShown = true;
        }
        else if (secondaryIconShown)
        {
            IconPainter.paintVisibleMarker(g, this);
            secondaryIconShown = true;
        }
        painting = false;
    }

    public void setFont(Font font)
    {
        // Dropping the call here keeps updateIcon from re-entering itself through setFont.
        if (fontChanging)
        {
            return;
        }
        super.setFont(font);
        updateIcon(false, false);
    }

    public void setSelectedFlag(boolean b)
    {
        selectedFlag = b;
    }

    public void updateUI()
    {
        super.updateUI();
        updateIcon(false, false);
    }

    private void repaintIfIconsChanged()
    {
        if (item.isEnabled() != primaryIconShown
            || item.isVisible() != secondaryIconShown)
        {
            repaint();
        }
    }

    private void updateIcon(boolean forReset, boolean makeNewIcon)
    {
        Icon icon = getIcon();
        // Without forReset, a tab that has no icon keeps having none.
        if (forReset == false && icon == null)
        {
            return;
        }
        FontMetrics fm = getFontMetrics(getFont());
        int size = fm.getHeight();
        // A new icon is requested only when forced, or when the current one is not a square of the
        // font line height; with a 16-pixel line height, a 12 by 12 icon is replaced.
        if (makeNewIcon == true
            || icon == null
            || icon.getIconWidth() != size
            || icon.getIconHeight() != size)
        {
            fontChanging = true;
            icon = item.getIconAt(size, size, icon);
            setIcon(icon);
            fontChanging = false;
            // Revalidates because a new icon size changes the preferred size.
            revalidate();
        }
    }
}
