/*
 * Adapts a ReportedSource to the SubViewer lifecycle. The constructor builds the source from the
 * init data's callbacks and immediate flag, and getComponent lazily builds a ComponentModel over
 * the source's root node. setValue and both update methods forward to the source. closed detaches
 * callbacks from the source at once and from the panel later, on the Swing event thread.
 */
package unnamed;

import javax.swing.JComponent;
import javax.swing.SwingUtilities;

import solsavo.Viewer;
import solsavo.viewer.ViewerInitData;
import solsavo.viewer.gui.SubViewer;
import solsavo.viewer.jgrdi.DebugContext;
import solsavo.viewer.jgrdi.Value;

@SuppressWarnings({"serial", "rawtypes"})
public class DebugValueViewer extends SubViewer {
    // One static instance is shared by every viewer and handed to each ReportedSource.
    private static PriorityData defaults = new PriorityData(false, true);
    private ReportedSource core;
    private ComponentModel panel;

    @SuppressWarnings("unchecked")
    public DebugValueViewer(Viewer viewer, ViewerInitData viewerInitData) {
        super(viewer);
        // Both casts require the init data to be a ViewerDataImpl; any other type throws
        // ClassCastException here.
        boolean immediate = ((ViewerDataImpl) viewerInitData).isImmediate();
        core = new ReportedSource(((ViewerDataImpl) viewerInitData).getCallbacks(), null, null, null, null, null, true, false, immediate, null, null, defaults, null);
    }

    @Override
    public void closed() {
        core.setCallbacks((ViewerCallbacks) null);

        super.closed();

        if (panel != null) {
            // Copied to a local so the lambda can capture it as an effectively final value.
            ComponentModel finish = panel;
            SwingUtilities.invokeLater(() -> finish.setCallbacks((ViewerCallbacks) null));
        }
    }

    @Override
    public JComponent getComponent() {
        // Built on the first call only, so later calls return the same panel, and a viewer whose
        // component is never requested creates none.
        if (panel == null) {
            panel = new ComponentModel(core.getRootNode(), true, false, true, null);
            panel.initialize(core, null, null, true, null, true);
        }
        return panel;
    }

    @Override
    public void setValue(Value value, DebugContext debugContext, String s, String s2, boolean b) {
        // Only the final boolean reaches the source, as its first argument; both strings are
        // ignored.
        core.setValue(b, value, null, debugContext);
    }

    @Override
    public void update() {
        core.refresh();
    }

    @Override
    public void update(DebugContext debugContext) {
        core.update(debugContext);
    }
}
