/*
 * Window listener that re-lays out a restored JFrame; its event source must be a JFrame, or the
 * cast throws.
 */
package unnamed;

import java.awt.event.WindowAdapter;
import java.awt.event.WindowEvent;

import javax.swing.JFrame;

final class WindowDeiconifyListener extends WindowAdapter {
	@Override
	public void windowDeiconified(WindowEvent event) {
		JFrame frame = (JFrame)event.getSource();
		frame.doLayout();
		frame.getContentPane().revalidate();
	}
}
