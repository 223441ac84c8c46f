/*
 * Forwards each click's x and y to the grid's applySelection and ignores the clicked component.
 */
package unnamed;

import java.awt.Component;

class ComponentDragListener extends ClickHandler2 {

    ComponentDragListener(final LabelValueGrid context) {
        outer = context;
    }

    @Override
    public void onClick(Component c, int x, int y) {
        outer.applySelection(x, y);
    }

    private final LabelValueGrid outer;
}
