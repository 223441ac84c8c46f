package unnamed;

import java.awt.Color;

class BackgroundViewport extends EdgeIndicatorViewport {

    final ComponentModel model;

    BackgroundViewport(ComponentModel ComponentModel, ColorLabelHost target) {
        super(ComponentModel, target);
        this.model = ComponentModel;
    }

    /**
     * Returns the background color of the owning component.
     */
    @Override
    public Color getBackground() {
        // the look and feel asks for the background while the superclass is still being constructed
        if (model == null) return super.getBackground();
        return model.getBackground();
    }

}
