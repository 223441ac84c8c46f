/*
 * Scroll pane around a text area whose viewport is made non-opaque. The pane itself is opaque only
 * while its view is not transparent.
 */
package solsavo.viewer.presentation;

import javax.swing.JScrollPane;
import javax.swing.JTextArea;

class ErrorAreaView extends JScrollPane {

	private final PresentationView<?> view;

	ErrorAreaView(PresentationView<?> view, JTextArea area) {
		this.view = view;
		super(area);
		getViewport().setOpaque(false);
	}

	@Override
	public boolean isOpaque() {
		return !view.isViewerTransparent();
	}

}
