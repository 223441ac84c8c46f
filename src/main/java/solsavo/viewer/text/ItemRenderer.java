package solsavo.viewer.text;

import java.awt.Component;
import java.awt.FlowLayout;
import java.awt.Font;
import java.awt.FontMetrics;
import java.awt.Rectangle;

import javax.swing.JComponent;
import javax.swing.JLabel;
import javax.swing.JList;
import javax.swing.ListCellRenderer;
import javax.swing.ListModel;

import solsavo.Colors;
import solsavo.Drawing;
import solsavo.viewer.IndexItem;

import unnamed.ComponentTextInfo;

class ItemRenderer
extends JComponent
implements ListCellRenderer<StringListView.LMElement>, ComponentTextInfo
{
    private JLabel headerLabel;
    private JLabel[] leftLabels;
        // Labels for the model's index items (one per item)
    private JLabel[] leftSeparators;
        // Separators between adjacent left labels
    private JLabel[] rightLabels;
        // Labels for the element's index items
    private JLabel[] rightSeparators;
        // Separators between adjacent right labels
    private JComponent container;
        // Container for rightLabels and rightSeparators
    private JLabel textLabel;
        // Label for item's text

    private StringListView.MarkDisplay mark;
        // Paints a "mark" next to items in the viewer

    ItemRenderer(
        )
    {
        headerLabel = new JLabel();
        leftLabels = new JLabel[0];
        leftSeparators = new JLabel[0];
        rightLabels = new JLabel[0];
        rightSeparators = new JLabel[0];
        container = new ItemContainer(this);
        container.setLayout(new FlowLayout(FlowLayout.RIGHT, 0, 0));

        textLabel = new JLabel();

        setLayout(new FlowLayout(FlowLayout.LEFT, 0, 0));

        mark = new StringListView.MarkDisplay();

        add(container);
        add(mark);
        add(textLabel);
    }

    // ListCellRenderer interface

    @Override
    public Component getListCellRendererComponent(
        JList<? extends StringListView.LMElement> list,
        StringListView.LMElement element,
        int index,
        boolean isSelected,
        boolean cellHasFocus
        )
    {
        ListModel model = list.getModel();

        if (!(model instanceof StringListView.LM)) {
            // Not the viewer's model; leave the renderer as it is
            return this;
        }

        StringListView.LM itemModel = (StringListView.LM)model;

        // Number of item displays in left part of row
        int nLeftDisplays = (itemModel.indexItems == null) ? 0 : itemModel.indexItems.size();
        // Ensure even this is >= 0
        int nLeftSeparators = Math.max(0, nLeftDisplays - 1);

        if (nLeftDisplays != leftLabels.length) {
            leftLabels = new JLabel[nLeftDisplays];
            for (int i = 0; i < nLeftDisplays; ++i) {
                leftLabels[i] = new JLabel();
            }
            leftSeparators = new JLabel[nLeftSeparators];
            for (int i = 0; i < nLeftSeparators; ++i) {
                leftSeparators[i] = new JLabel();
                leftSeparators[i].setText(",");
            }

            // Reset container and re-establish all right displays/separators
            // Further in method, displays/separators are shown/hidden as
            // indicated by # of right items
            container.removeAll();

            // Right displays/separators equal the maximum of left displays/
            // separators regardless of number of items on right side
            // (array bounds of rightLabels/rightSeparators equal those of
            // leftLabels/leftSeparators)
            rightLabels = new JLabel[nLeftDisplays];
            for (int i = 0; i < nLeftDisplays; ++i) {
                rightLabels[i] = new JLabel();
            }
            rightSeparators = new JLabel[nLeftSeparators];
            for (int i = 0; i < nLeftSeparators; ++i) {
                rightSeparators[i] = new JLabel();
                rightSeparators[i].setText(",");
            }
            // Now add displays and separators to container alternately
            for (int i = 0; i < nLeftDisplays; ++i) {
                container.add(rightLabels[i]);
                if (i < nLeftDisplays - 1) {
                    container.add(rightSeparators[i]);
                }
            }
        }

        // Set the text of the left labels

        for (int i = 0; i < nLeftDisplays; ++i) {
            IndexItem item = itemModel.indexItems.get(i);
            leftLabels[i].setText(item.getExpression());
        }

        int nRightDisplays = (element.indexItems == null) ? 0 : element.indexItems.size();

        mark.collapsed = (nLeftDisplays == 0) ? true : false;
        mark.marked = (nRightDisplays > 0) ? true : false;

        for (int i = 0; i < nRightDisplays; ++i) {
            IndexItem item = element.indexItems.get(i);
            rightLabels[i].setText(item.getExpression());
            rightLabels[i].setVisible(true);
            rightLabels[i].setForeground(item.isPrevious() ? Drawing.getColor(Colors.FG_SUBDUED) : Drawing.getColor(Colors.FG));
            if (i > 0) {
                rightSeparators[i - 1].setVisible(true);
            }
        }

        // Hide any remaining right item displays/separators
        for (int i = nRightDisplays; i < nLeftDisplays; ++i) {
            rightLabels[i].setVisible(false);
            if (i > 0) {
                rightSeparators[i - 1].setVisible(false);
            }
        }

        textLabel.setOpaque(isSelected);
        textLabel.setBackground(isSelected ? Drawing.getColor(Colors.SELECT_BG) : Drawing.getColor(Colors.BG));
        textLabel.setForeground(element.changed ? Drawing.getColor(Colors.BG_RED) : Drawing.getColor(Colors.FG));
        textLabel.setText(element.text);

        return this;
    }

    // ComponentTextInfo interface

    @Override
    public String getText(
        )
    {
        return textLabel.getText();
    }

    @Override
    public FontMetrics getFontMetrics(
        )
    {
        Font scaledFont = textLabel.getFont();
        if (scaledFont == null) {
            return null;
        }

        return textLabel.getFontMetrics(scaledFont);
    }

    @Override
    public Rectangle getTextBounds(
        )
    {
        return new Rectangle(textLabel.getLocation(), textLabel.getPreferredSize());
    }

    @Override
    public void updateUI(
        )
    {
        if (headerLabel != null) {
            headerLabel.updateUI();
        }
        for (JLabel leftLabel : leftLabels) {
            leftLabel.updateUI();
        }
        for (JLabel leftSeparator : leftSeparators) {
            leftSeparator.updateUI();
        }
        // Right labels and separators are held by container

        super.updateUI();
    }

    JLabel[] getLeftLabels(
        )
    {
        return leftLabels;
    }

    JLabel[] getLeftSeparators(
        )
    {
        return leftSeparators;
    }
}
