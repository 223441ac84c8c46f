/*
 * A history combo box that holds a ComboFileChooser and reports a preferred width sized for about
 * thirty characters of its current font.
 */
package solsavo.tool;

import java.awt.Dimension;

import unnamed.HistoryComboBox;

class FileChooserCombo extends HistoryComboBox {
        private final ComboFileChooser chooser;
        FileChooserCombo(ComboFileChooser chooseComboForPendingUse,
                         int maxNumEntries, int maxPathLength,
                         boolean caseSensitiveRemoval, String[] persistedValues,
                         String valueForPersistence) {
            super(maxNumEntries, maxPathLength,
                  caseSensitiveRemoval, persistedValues, valueForPersistence);
            this.chooser = chooseComboForPendingUse;
        }

        @Override
        public Dimension getPreferredSize() {
            Dimension prefDim = super.getPreferredSize();
            // Width is thirty times the width of 'X' in the current font, so it follows font
            // changes; the height stays as the superclass computed it.
            prefDim.width = getFontMetrics(getFont()).charWidth('X') * 30;
            return prefDim;
        }
    }
