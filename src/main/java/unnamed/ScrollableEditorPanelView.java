/*
 * Provides an EditorConstants subclass whose preferred size is always taken from
 * computePreferredSize instead of the inherited calculation.
 */
package unnamed;

import java.awt.Dimension;

@SuppressWarnings("serial")
final class ScrollableEditorPanelView extends EditorConstants {

    ScrollableEditorPanelView(AppState state, ComponentHost3 host,
                              boolean rowHeader, boolean lineWrap, String appName) {
        super(state, host, rowHeader, lineWrap, appName);
    }

    @Override
    public Dimension getPreferredSize() {
        return computePreferredSize();
    }
}
