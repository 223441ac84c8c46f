/*
 * Checks three toolbar behaviours: the overflow button shows only when the added buttons do not
 * fit the width, a button is disabled only by the state bits it names, and a toggle button reports
 * its own action command. Each Swing step runs on the event thread through invokeAndWait, which
 * rethrows a failed assertion wrapped in an InvocationTargetException, so the test still fails.
 */
package unnamed;

import static org.junit.jupiter.api.Assertions.assertEquals;
import static org.junit.jupiter.api.Assertions.assertFalse;
import static org.junit.jupiter.api.Assertions.assertTrue;

import java.util.ArrayList;
import java.util.List;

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

            // 80 pixels is too narrow for the three buttons, so after layout the overflow button
            // must be visible.
            toolbar.setSize(80, 40);
            toolbar.doLayout();
            assertTrue(toolbar.overflowButton.isVisible());
        });
    }

    @Test
    void aButtonIsDisabledOnlyByTheStatesItNames() throws Exception {
        SwingUtilities.invokeAndWait(() -> {
            ToolbarPanel toolbar = UiFactory.createBooleanPair();
            ToolbarButton step = new ToolbarButton("Step", "step", null, 2);
            toolbar.add(step);
            // The button was given 2. Mask 1 shares no bit with it (1 & 2 = 0), so the button
            // stays enabled. Mask 3 does share a bit (3 & 2 = 2), so it disables the button.
            toolbar.applyMaskToChildren(1);
            assertTrue(step.isEnabled());
            toolbar.applyMaskToChildren(3);
            assertFalse(step.isEnabled());
        });
    }

    @Test
    void aToggleButtonSendsItsOwnActionCommand() throws Exception {
        List<String> commands = new ArrayList<>();
        SwingUtilities.invokeAndWait(() -> {
            ToolbarButton2 button = new ToolbarButton2("Auto", "off", "on", null, null, "autoStep", false);
            button.addActionListener(e -> commands.add(e.getActionCommand()));
            button.doClick();
        });
        // This is read after invokeAndWait returns, so the click has been handled; the command is
        // the given autoStep, not either of the labels.
        assertEquals(List.of("autoStep"), commands);
    }
}
