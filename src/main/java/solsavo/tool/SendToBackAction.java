/*
 * A Swing action that sends the given SolsaVoFrame behind other windows when it is performed.
 */
package solsavo.tool;

import java.awt.event.ActionEvent;

import javax.swing.AbstractAction;
import javax.swing.SwingUtilities;

class SendToBackAction extends AbstractAction {
        private final SolsaVoFrame frame;

        SendToBackAction(SolsaVoFrame jgFrame) {
            frame = jgFrame;
        }

        @Override
        public void actionPerformed(final ActionEvent e) {
            // toBack is queued with invokeLater, so it runs after the current event has finished
            // dispatching.
            SwingUtilities.invokeLater(() -> frame.toBack());
        }
    }
