/*
 * A history combo box that holds a HistoryCombo and reports a preferred width sized for about
 * thirty characters of its current font, whatever the superclass computed.
 */
package solsavo.tool;

import java.awt.Dimension;

import unnamed.HistoryComboBox;

class HistoryComboField extends HistoryComboBox {
        private final HistoryCombo combo;
        HistoryComboField(HistoryCombo historyCombo, int maxNumEntries,
                                        int maxPathLength, 
                                        boolean caseSensitiveRemoval,
                                        String[] persistedValues,
                                        String valueForPersistence) {
            // All sizing, history and persistence arguments go unchanged to the superclass
            // constructor.
            super(maxNumEntries, maxPathLength, caseSensitiveRemoval,
                                        persistedValues, 
                                        valueForPersistence);
            this.combo = historyCombo;
        }

        @Override
        public Dimension getPreferredSize() {
            Dimension prefDim = super.getPreferredSize();
            // Only the width is replaced, as thirty times the width of 'X' in the current font;
            // the height from the superclass is kept.
            prefDim.width = getFontMetrics(getFont()).charWidth('X') * 30;
            return prefDim;
        }
    }
