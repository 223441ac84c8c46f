/*
 * A Swing action that hides the given SolsaVoFrame with setVisible(false) each time it is
 * performed.
 */
package solsavo.tool;

import java.awt.event.ActionEvent;

import javax.swing.AbstractAction;

class HideFrameAction extends AbstractAction {
        private final SolsaVoFrame frame;

        HideFrameAction(SolsaVoFrame jgFrame) {
            frame = jgFrame;
        }

        @Override
        public void actionPerformed(final ActionEvent e) {
            frame.setVisible(false);
        }
    }
