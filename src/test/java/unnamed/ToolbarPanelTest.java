package unnamed;

import static org.junit.jupiter.api.Assertions.assertFalse;
import static org.junit.jupiter.api.Assertions.assertTrue;

import java.awt.BorderLayout;

import javax.swing.JButton;
import javax.swing.JFrame;
import javax.swing.SwingUtilities;

import org.junit.jupiter.api.Test;

class ToolbarPanelTest {

    @Test
    void overflowButtonShowsOnlyWhenTheButtonsDoNotFit() throws Exception {
        SwingUtilities.invokeAndWait(() -> {
            JFrame frame = new JFrame();
            try {
                ToolbarPanel toolbar = UiFactory.createBooleanPair();
                for (int i = 0; i < 3; i++) {
                    toolbar.add(new JButton("B" + i));
                }
                frame.add(toolbar, BorderLayout.NORTH);
                // At 600 px wide the three buttons fit; at 80 px they do not, and the overflow
                // button has to appear.
                frame.setSize(600, 200);
                frame.setVisible(true);
                // The layout must run before visibility is checked, because the overflow button is
                // only shown or hidden during layout.
                frame.validate();
                assertFalse(toolbar.overflowButton.isVisible());

                frame.setSize(80, 200);
                frame.validate();
                assertTrue(toolbar.overflowButton.isVisible());
            } finally {
                frame.dispose();
            }
        });
    }
}
