/*
 * Runnable, queued on the event thread, that moves focus later. It stops when the target's window
 * has no focus owner or restoring is suppressed. Otherwise it focuses the target itself or, in
 * traverse mode, the target's focus proxy or its traversal policy's default component.
 */
package unnamed;

import java.awt.Component;
import java.awt.FocusTraversalPolicy;

import javax.swing.JComponent;

class DeferredFocusRequest implements Runnable {
	private Component target;
	private boolean traverse;
	
	DeferredFocusRequest(Component target, boolean traverse) {
		this.target = target;
		this.traverse = traverse;
	}
	
	@Override
	public void run() {
		if (WindowUtil.focusOwnerOf(target) == null) {
			return;
		}
		// The flag is read when the request runs, so suppression turned on after queuing still
		// cancels it.
		if (WindowUtil.suppressed) {
			return;
		}
		if (!traverse || !(target instanceof JComponent)) {
			target.requestFocusInWindow();
		} else {
			boolean focused = false;
			Component firstComponent = null;
			if (target instanceof FocusProxy) {
				firstComponent = ((FocusProxy)target).getFocusProxy();
			}
			if (firstComponent == null) {
				FocusTraversalPolicy ftp =
					((JComponent)target).getFocusTraversalPolicy();
				if (ftp != null)
					firstComponent =
						ftp.getDefaultComponent(
							(JComponent)target);
			}
			if (firstComponent != null) {
				firstComponent.requestFocus();
				focused = true;
			}
			if (!focused) {
				target.requestFocusInWindow();
			}
		}
	}
}
