/*
 * Lays out a ButtonPanel's children in a fixed number of rows given by ButtonPanel.getIndex, and
 * sizes every child to the widest JButton's preferred width. minimumLayoutSize sums the row
 * heights and takes the widest row, with no gaps. preferredLayoutSize adds valuePanel.gap between
 * columns and rows. layoutContainer spreads any width and height beyond the minimum over the gaps.
 * Instances are created through the package constructor that takes a ConstructorTag.
 */
package unnamed;

import java.awt.Component;
import java.awt.Container;
import java.awt.Dimension;
import java.awt.LayoutManager;

import javax.swing.JButton;

class ButtonGridLayout implements LayoutManager {
    /**
     * Supplies the button widths, the row count through getIndex, and the gap.
     */
    final ButtonPanel buttonPanel;

    private ButtonGridLayout(ButtonPanel panel) {
        this.buttonPanel = panel;
    }

    @Override
    public void addLayoutComponent(String name, Component comp) {
    }

    @Override
    public void layoutContainer(Container parent) {
        Dimension minSize = this.minimumLayoutSize(parent);
        Dimension actualSize = parent.getSize();
        int spaceX = actualSize.width - minSize.width;
        if (spaceX < 0) spaceX = 0;

        int buttonWidth = this.getMaxButtonWidth();
        Component[] comps = parent.getComponents();
        // Ceiling division: 7 components in 3 rows gives (7 + 2) / 3 = 3 per row, and the last row
        // takes the remaining 1.
        int buttonsPerRow = (comps.length + ButtonPanel.getIndex(this.buttonPanel) - 1) / ButtonPanel.getIndex(this.buttonPanel);
        
        int currentY = 0;
        // Extra height beyond the minimum, clamped at 0.
        currentY = actualSize.height - minSize.height;
        if (currentY < 0) currentY = 0;
        
        // Each row gets an equal share of the extra height, and half of one share goes above the
        // first row.
        int rowOffset = currentY / ButtonPanel.getIndex(this.buttonPanel);
        int componentIndex = 0;
        int y = rowOffset / 2;

        for(int row = 0; row < ButtonPanel.getIndex(this.buttonPanel); ++row) {
            int count = buttonsPerRow;
            // The last row takes whatever components remain, which can be fewer than
            // buttonsPerRow.
            if (row == ButtonPanel.getIndex(this.buttonPanel) - 1) {
                count = comps.length - componentIndex;
            }

            double x = 0.0D;
            double space = (double)spaceX / 2.0D;

            // With spaceX 40, two buttons start at 10 with a gap of 20, and one button starts at
            // 20, which centers it. Three or more start at 0, and the extra width is split over
            // count - 1 gaps so the row spans the full width.
            if (count == 2) {
                x = space / 2.0D;
            } else if (count == 1) {
                x = space;
            } else {
                space = (double)spaceX / (double)(count - 1);
            }

            int maxHeight = 0;

            for(int col = 0; col < count; ++col) {
                comps[componentIndex].setLocation((int)x, y);
                Dimension prefSize = comps[componentIndex].getPreferredSize();
                // Overrides the preferred width so that every button has the same width.
                prefSize.width = buttonWidth;
                comps[componentIndex].setSize(prefSize);
                x += (double)prefSize.width + space;
                if (prefSize.height > maxHeight) maxHeight = prefSize.height;
                ++componentIndex;
            }

            // The next row starts below the tallest component in this row, plus that row's share
            // of the extra height.
            y += rowOffset + maxHeight;
        }
    }

    @Override
    public Dimension minimumLayoutSize(Container parent) {
        Component[] comps = parent.getComponents();
        Dimension dim = new Dimension(0, 0);
        int buttonWidth = this.getMaxButtonWidth();
        int buttonsPerRow = (comps.length + ButtonPanel.getIndex(this.buttonPanel) - 1) / ButtonPanel.getIndex(this.buttonPanel);
        int currentRowHeight = 0;
        int currentRowWidth = 0;

        for(int i = 0; i < comps.length; ++i) {
            Dimension compSize = comps[i].getPreferredSize();
            if (compSize.height > currentRowHeight) {
                currentRowHeight = compSize.height;
            }

            currentRowWidth += buttonWidth;
            // Closes a row after every buttonsPerRow components and at the last component.
            if ((i + 1) % buttonsPerRow == 0 || i == comps.length - 1) {
                dim.height += currentRowHeight;
                if (currentRowWidth > dim.width) {
                    dim.width = currentRowWidth;
                }

                currentRowWidth = 0;
                currentRowHeight = 0;
            }
        }
        return dim;
    }

    @Override
    public Dimension preferredLayoutSize(Container parent) {
        Component[] comps = parent.getComponents();
        Dimension dim = this.minimumLayoutSize(parent);
        int buttonsPerRow = (comps.length + ButtonPanel.getIndex(this.buttonPanel) - 1) / ButtonPanel.getIndex(this.buttonPanel);
        // Gaps are added only to the preferred size; the minimum size leaves them out.
        dim.width += buttonPanel.valuePanel.gap * (buttonsPerRow - 1);
        dim.height += buttonPanel.valuePanel.gap * (ButtonPanel.getIndex(this.buttonPanel) - 1);
        return dim;
    }

    @Override
    public void removeLayoutComponent(Component comp) {
    }

    private int getMaxButtonWidth() {
        int maxWidth = 0;
        // Reads buttonPanel's components, not the parent passed to the layout methods; non-JButton
        // children are skipped, and the result is 0 if there are none.
        Component[] comps = this.buttonPanel.getComponents();

        for(int i = 0; i < comps.length; ++i) {
            if (comps[i] instanceof JButton) {
                Dimension size = comps[i].getPreferredSize();
                if (size.width > maxWidth) maxWidth = size.width;
            }
        }

        return maxWidth;
    }
    
    /**
     * The tag only selects this constructor; its value is never used.
     */
    ButtonGridLayout(ButtonPanel bp, ConstructorTag tag) {
    	this(bp);
    }
}
