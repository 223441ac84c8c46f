/*
 * Recomputes the owning list view's configuration every time the watched component is resized.
 */
package solsavo.viewer.presentation;

import java.awt.event.ComponentAdapter;
import java.awt.event.ComponentEvent;

class ComponentResizeListener extends ComponentAdapter {

	final BasicPresentationListView listView;

	ComponentResizeListener(BasicPresentationListView listView) {
		this.listView = listView;
	}

	@Override
	public void componentResized(ComponentEvent event) {
		listView.configure();
	}

}
