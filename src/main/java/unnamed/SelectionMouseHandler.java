/*
 * Turns mouse motion over a ListPanel into a bar index in the panel's viewer, using the y
 * coordinate instead of x when the viewer is vertical. Dragging extends a selection from an anchor
 * index and scrolls the visible window when the pointer passes either edge. Moving highlights the
 * bar under the pointer and writes its position and visible series values to two labels. Both
 * handlers share state through the viewer's fields: scrollPos, windowSize, anchorIndex, the
 * selection bounds and highlightIndex.
 */
package unnamed;

import java.awt.event.MouseEvent;
import java.awt.event.MouseMotionListener;

/**
 * Updates the selection while dragging and the status text while moving over the panel.
 */
class SelectionMouseHandler implements MouseMotionListener {
    final ProfileViewer viewer;
    final ListPanel panel;
    /**
     * Decoded once when the class loads, and appended before each visible series entry in the
     * status text.
     */
    private static final String valueSeparator = decode(16, toChars(""));

    SelectionMouseHandler(ListPanel panel, ProfileViewer viewer) {
        this.panel = panel;
        this.viewer = viewer;
    }

    @Override
    public void mouseDragged( MouseEvent event ) {
        int mouseX = event.getX();
        if (panel.viewer.vertical) {
            mouseX = event.getY();
        }
        // The index is the first visible bar plus the whole bar steps past the plot offset; for
        // example, scrollPos 10, offset 20, step 5 and mouseX 47 give 10 + 27 / 5 = 15.
        int index = panel.viewer.scrollPos + (mouseX - ListPanel.getPlotOffset(panel)) / ListPanel.getBarStep(panel);
        if (index < panel.viewer.scrollPos) {
            // Left of the panel, the window scrolls back by the number of steps past the edge plus
            // one, clamped at 0, and the selection reaches the new first bar; for example,
            // scrollPos 10, step 5 and mouseX -12 give 10 + (-2) - 1 = 7.
            if (mouseX < 0) {
                index = panel.viewer.scrollPos + mouseX / ListPanel.getBarStep(panel) - 1;
                if (index < 0) {
                    index = 0;
                }
                panel.viewer.scrollPos = index;
            } else {
                // Inside the panel but left of the plot offset, the index is held at the first
                // visible bar.
                index = panel.viewer.scrollPos;
            }
        }
        if (index > panel.viewer.scrollPos + panel.viewer.windowSize - 1) {
            // Past the right edge, scrollPos moves so that the bar under the pointer, capped at
            // the last value, becomes the last visible bar, with scrollPos floored at 0.
            if (mouseX > panel.getWidth()) {
                int oldIndex = index;
                index = panel.viewer.scrollPos + panel.viewer.windowSize + (mouseX - panel.getWidth()) / ListPanel.getBarStep(panel);
                if (index > panel.viewer.values.length - 1) {
                    index = panel.viewer.values.length - 1;
                }
                panel.viewer.scrollPos = index - (panel.viewer.windowSize - 1);
                if (panel.viewer.scrollPos < 0) {
                    panel.viewer.scrollPos = 0;
                }
                index = oldIndex;
            }
            // Whether or not the window scrolled, an index beyond the window is clamped to the
            // last visible bar.
            index = panel.viewer.scrollPos + panel.viewer.windowSize - 1;
        }
        // An anchorIndex of -1 means no drag is in progress, so the first drag event fixes the
        // anchor and a one-bar selection.
        if (panel.viewer.anchorIndex == -1) {
            panel.viewer.anchorIndex = index;
            panel.viewer.selectionStart = index;
            panel.viewer.selectionEnd = index;
        } else {
            int oldSelectionStart = panel.viewer.selectionStart;
            int oldSelectionEnd = panel.viewer.selectionEnd;
            // The selection always runs from the lower to the higher of the anchor and the pointer
            // index.
            if (index < panel.viewer.anchorIndex) {
                panel.viewer.selectionStart = index;
                panel.viewer.selectionEnd = panel.viewer.anchorIndex;
            } else {
                panel.viewer.selectionEnd = index;
                panel.viewer.selectionStart = panel.viewer.anchorIndex;
            }
            // If the bounds are unchanged, applySelection and repaint are skipped.
            if (oldSelectionStart == panel.viewer.selectionStart && oldSelectionEnd == panel.viewer.selectionEnd) {
                return;
            }
        }
        panel.viewer.applySelection();
        panel.repaint();
    }

    @Override
    public void mouseMoved( MouseEvent event ) {
        // A zero bar step would make the index division below fail.
        if (ListPanel.getBarStep(panel) == 0) {
            return;
        }
        int mouseX = event.getX();
        if (panel.viewer.vertical) {
            mouseX = event.getY();
        }
        // Positions left of the plot offset leave the highlight and the labels untouched.
        if (mouseX < ListPanel.getPlotOffset(panel)) {
            return;
        }
        int index = panel.viewer.scrollPos + (mouseX - ListPanel.getPlotOffset(panel)) / ListPanel.getBarStep(panel);
        if (index > panel.viewer.scrollPos + panel.viewer.windowSize - 1) {
            index = panel.viewer.scrollPos + panel.viewer.windowSize - 1;
        }
        // The labels change only when the pointer enters a different bar.
        if (index == panel.viewer.highlightIndex) {
            return;
        }
        panel.viewer.highlightIndex = index;
        // The text holds the source name, the 1-based bar number and the 1-based start row:column,
        // then each visible series' name and formatted value.
        StringBuilder statusText = new StringBuilder(panel.viewer.sourceName);
        statusText.append(" ");
        statusText.append(index + 1);
        statusText.append(" ");
        statusText.append(panel.viewer.data.startRow[index] + 1);
        statusText.append(":");
        statusText.append(panel.viewer.data.startCol[index] + 1);
        for (int seriesIndex = 0; seriesIndex < panel.viewer.series.size(); seriesIndex++) {
            if (panel.viewer.visibleSeries[seriesIndex]) {
                statusText.append(valueSeparator);
                statusText.append(((WeightedColor) panel.viewer.series.get(seriesIndex)).getName());
                statusText.append(" ");
                statusText.append(ProfileViewer.decimalFormat.format(panel.viewer.values[index][seriesIndex]));
                // A weight is shown only when more than one series is visible and the weight is
                // not 1.0.
                if (panel.viewer.visibleCount > 1) {
                    double weight = ((WeightedColor) panel.viewer.series.get(seriesIndex)).getWeight();
                    if (weight != 1.0D) {
                        statusText.append("");
                        statusText.append(weight);
                    }
                }
            }
        }
        String text = statusText.toString();
        panel.viewer.statusLabel.setText(text);
        // The info label gets the same text followed by one space.
        panel.viewer.infoLabel.setText(text + " ");
    }

    private static char[] toChars(String s) {
        char[] chars = s.toCharArray();
        if (chars.length == 1) {
            chars[0] ^= 0x2f;
        }
        return chars;
    }

    /**
     * Like the other decoders, this XORs each char with key ^ mask, using its own seven-value mask
     * cycle and interning the result.
     */
    private static String decode(int key, char[] chars) {
        for (int i = 0; i < chars.length; i++) {
            int mask;
            switch (i % 7) {
                case 0:
                    mask = 55;
                    break;
                case 1:
                    mask = 16;
                    break;
                case 2:
                    mask = 65;
                    break;
                case 3:
                    mask = 114;
                    break;
                case 4:
                    mask = 72;
                    break;
                case 5:
                    mask = 111;
                    break;
                default:
                    mask = 47;
                    break;
            }
            chars[i] = (char) (chars[i] ^ (key ^ mask));
        }
        return new String(chars).intern();
    }
}
