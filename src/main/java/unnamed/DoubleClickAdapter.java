/*
 * Mouse handler for a GraphView. A double click on a top-level, non-deprecated list entry
 * activates that entry's ClassEntry, and plain clicks pass their coordinates to the view's pointer
 * handling.
 */
package unnamed;

import java.awt.Component;
import java.awt.event.MouseEvent;

class DoubleClickAdapter extends ClickHandler2 {
    final GraphView graphView;

    DoubleClickAdapter(GraphView graphView) {
        this.graphView = graphView;
    }

    @Override
    public void mouseClicked(MouseEvent mouseEvent) {
        if (mouseEvent.getClickCount() == 2) {
            int index = this.graphView.list.locationToIndex(mouseEvent.getPoint());
            if (index >= 0) {
                // The model's elements are expected to be TypeBinding; any other element type
                // throws ClassCastException here.
                TypeBinding typeBinding = (TypeBinding) this.graphView.listModel.getElementAt(index);
                if (TypeBinding.getDepth(typeBinding) > 0) {
                    // nested entries ignore double clicks
                    return;
                }
                ClassEntry entry = TypeBinding.getEntry(typeBinding);
                if (ClassEntry.isDeprecated(entry)) {
                    return;
                }
                GraphView.activateEntry(this.graphView, entry);
            }
        }
    }

    @Override
    public void onClick(Component component, int x, int y) {
        // Delegates to the view without checking the click count.
        this.graphView.handlePointer(x, y);
    }
}
