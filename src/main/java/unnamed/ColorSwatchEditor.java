/*
 * A swatch that triggers its outer panel's init when a value is set while the panel is neither
 * loading nor already initialized.
 */
package unnamed;

class ColorSwatchEditor extends ColorSwatch {
        final BasePanel outerPanel;

        ColorSwatchEditor(BasePanel outerPanel) {
            this.outerPanel = outerPanel;
            }

        @Override
        public void setValue2(Object value) {
            super.setValue2(value);
            if (!outerPanel.loading && !outerPanel.initialized) {
                outerPanel.init();
                }
            }
        }
