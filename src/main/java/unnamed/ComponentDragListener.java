package unnamed;

import java.awt.Component;

class ComponentDragListener extends ClickHandler2 {

    ComponentDragListener(final DragOwner context) {
        outer = context;
    }

    @Override
    public void onClick(Component c, int x, int y) {
        outer.clickAt(x, y);
    }

    private final DragOwner outer;
}
