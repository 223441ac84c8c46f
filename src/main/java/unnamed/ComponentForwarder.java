package unnamed;

import java.awt.Component;

class ComponentForwarder extends ClickHandler2 {
	final ResizeTarget target;

	ComponentForwarder(final ResizeTarget target) {
		this.target = target;
	}

	@Override
	public void onClick(Component component, int x, int y) {
		target.resize(x, y);
	}
}
