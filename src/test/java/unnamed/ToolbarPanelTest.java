package unnamed;

import static org.junit.jupiter.api.Assertions.assertFalse;
import static org.junit.jupiter.api.Assertions.assertTrue;

import javax.swing.JButton;
import javax.swing.SwingUtilities;

import org.junit.jupiter.api.Test;

class ToolbarPanelTest {

    @Test
    void overflowButtonShowsOnlyWhenTheButtonsDoNotFit() throws Exception {
        SwingUtilities.invokeAndWait(() -> {
            ToolbarPanel toolbar = UiFactory.createBooleanPair();
            for (int i = 0; i < 3; i++) {
                toolbar.add(new JButton("B" + i));
            }
            toolbar.setSize(600, 40);
            toolbar.doLayout();
            assertFalse(toolbar.overflowButton.isVisible());

            toolbar.setSize(80, 40);
            toolbar.doLayout();
            assertTrue(toolbar.overflowButton.isVisible());
        });
    }
}
