/*
 * Page, a minimal subclass of BasePanel, lays out a unit chooser, paper width and height rows, and
 * optional per-type table cells over one AppState. The tests edit its editors directly on the
 * event dispatch thread. A saved value reaches the state and is shown by a fresh page. Table cells
 * store one value per file type. Closing with an unsaved edit raises a MessageDialog and keeps the
 * page if that dialog is closed. A project AppState keeps its own saved value and reads the global
 * value where it saved none. After each test the page is disposed.
 */
package unnamed;

import static org.junit.jupiter.api.Assertions.assertEquals;
import static org.junit.jupiter.api.Assertions.assertFalse;
import static org.junit.jupiter.api.Assertions.assertTrue;

import java.awt.Window;
import java.awt.event.WindowEvent;
import java.util.concurrent.CompletableFuture;
import java.util.concurrent.TimeUnit;

import javax.swing.JTextField;
import javax.swing.SwingUtilities;

import org.junit.jupiter.api.AfterEach;
import org.junit.jupiter.api.Test;

/**
 * The print page (PrintSettingsPanel) stops at its content pane's layout constraint, a hidden string
 * (PrintSettingsPanel.java:93), so these tests lay out the page's paper-size rows (23, 24 with the unit chooser,
 * as its general tab does), and the appearance page's per-type spacing cell (49), on a page of their own over
 * BasePanel, the settings pages' base.
 */
class SettingsPageTest {
    /**
     * Keys into both the page's editor arrays and AppState's values.
     */
    private static final int PAPER_WIDTH = 23;
    private static final int PAPER_HEIGHT = 24;
    private static final int SPACING = 49;

    private Page page;

    static class Page extends BasePanel {
        /**
         * Handed to addRows so the paper-size rows work with the chosen unit.
         */
        final FieldSelectorComboBox units = new FieldSelectorComboBox(AppState.fieldChoices, "");

        Page(AppState state) {
            super(state, null);
            FormPanel form = new FormPanel();
            form.add(units, 32921);
            // The upper bound is one past the height key, so both the width and the height rows
            // are created.
            addRows(form, PAPER_WIDTH, PAPER_HEIGHT + 1, false, units);
            form.resetConstraints();
            getContentPane().add(form);
        }

        @Override
        public void applyChanges() {
            saveValues();
        }

        @Override
        public void beforeSave() {
            appState.setChangeState(2);
        }

        /**
         * Assumes the editor for the key shows a JTextField.
         */
        JTextField field(int key) {
            return (JTextField) singleEditors[key].getValueComponent();
        }
    }

    @AfterEach
    void close() throws Exception {
        if (page != null) {
            SwingUtilities.invokeAndWait(() -> page.dispose());
        }
    }

    @Test
    void aTypedPaperWidthIsKeptByTheSettingsAndShownByTheNextPage() throws Exception {
        AppState state = new AppState(0);
        SwingUtilities.invokeAndWait(() -> {
            page = new Page(state);
            page.setVisible(true);
            // Clearing the selection lets the typed value stand in place of the default, as the
            // last test's reverse steps show.
            page.singleEditors[PAPER_WIDTH].setSelected(false);
            page.field(PAPER_WIDTH).setText("8.27");
            assertTrue(page.isModified());
            // Saving writes to the state and clears the modified flag.
            page.saveValues();
            assertFalse(page.isModified());
            page.setVisible(false);
        });

        assertEquals(8.27, (Double) state.getValue(PAPER_WIDTH), 1e-9);
        // Height was never edited, so it keeps a fresh state's 0.0.
        assertEquals(0.0, (Double) state.getValue(PAPER_HEIGHT), 1e-9);

        SwingUtilities.invokeAndWait(() -> {
            page.dispose();
            // A new page over the same state must show the saved text and start unmodified.
            page = new Page(state);
            page.setVisible(true);
            assertEquals("8.27", page.field(PAPER_WIDTH).getText());
            assertFalse(page.isModified());
        });
    }

    @Test
    void eachFileTypeKeepsItsOwnValueOfATableSetting() throws Exception {
        AppState state = new AppState(0);
        SwingUtilities.invokeAndWait(() -> {
            page = new Page(state);
            // One spacing cell per file type, so tableEditors is indexed by type and then by key.
            for (int type = 0; type < TypeRegistry.getKindCount(); type++) {
                page.addTableCell(SPACING, type);
            }
            page.setVisible(true);
            assertFalse(page.isModified());
            page.tableEditors[2][SPACING].setSelected(false);
            ((JTextField) page.tableEditors[2][SPACING].getValueComponent()).setText("7");
            assertTrue(page.isModified());
            page.saveValues();
        });
        assertEquals("7", state.tableValues[2][SPACING]);
        // Type 1 was not edited and keeps an empty value; only type 2 received the 7.
        assertEquals("", state.tableValues[1][SPACING]);
    }

    @Test
    void closingWithAnUnsavedChangeAsksAndKeepsThePageWhenNotConfirmed() throws Exception {
        AppState state = new AppState(0);
        SwingUtilities.invokeAndWait(() -> {
            page = new Page(state);
            page.setVisible(true);
            page.singleEditors[PAPER_HEIGHT].setSelected(false);
            page.field(PAPER_HEIGHT).setText("11.69");
        });

        // The close request opens a question dialog, so it is dispatched later and the future
        // completes once dispatchEvent returns.
        CompletableFuture<Void> closed = new CompletableFuture<>();
        SwingUtilities.invokeLater(() -> {
            page.dispatchEvent(new WindowEvent(page, WindowEvent.WINDOW_CLOSING));
            closed.complete(null);
        });
        Window question = waitForDialog();
        // Closing the question window answers it without confirming.
        SwingUtilities.invokeAndWait(() -> question.dispatchEvent(new WindowEvent(question, WindowEvent.WINDOW_CLOSING)));
        closed.get(10, TimeUnit.SECONDS);

        SwingUtilities.invokeAndWait(() -> {
            assertTrue(page.isVisible());
            assertEquals("11.69", page.field(PAPER_HEIGHT).getText());
        });
        // The unsaved edit never reached the state.
        assertEquals(0.0, (Double) state.getValue(PAPER_HEIGHT), 1e-9);

        SwingUtilities.invokeAndWait(() -> {
            // Restoring 0.0 and reselecting the default leaves the page unmodified, so closing
            // hides it without a question.
            page.field(PAPER_HEIGHT).setText("0.0");
            page.singleEditors[PAPER_HEIGHT].setSelected(true);
            page.dispatchEvent(new WindowEvent(page, WindowEvent.WINDOW_CLOSING));
            assertFalse(page.isVisible());
        });
    }

    @Test
    void aProjectKeepsItsOwnValueAndFollowsTheGlobalWhereItUsesTheDefault() throws Exception {
        // The global instance is shared by every test, so its two values are kept here and
        // restored in finally.
        AppState global = AppState.getInstance();
        Object width = global.getValue(PAPER_WIDTH);
        Object height = global.getValue(PAPER_HEIGHT);
        AppState project = new AppState(0);
        try {
            SwingUtilities.invokeAndWait(() -> {
                page = new Page(project);
                page.setVisible(true);
                page.singleEditors[PAPER_WIDTH].setSelected(false);
                page.field(PAPER_WIDTH).setText("8.27");
                page.saveValues();
            });
            global.setValue(PAPER_WIDTH, 5.5);
            global.setValue(PAPER_HEIGHT, 9.5);
            // The project keeps its saved 8.27 though the global width is now 5.5, while the
            // height, never saved in the project, follows the global 9.5.
            assertEquals(8.27, (Double) project.getValue(PAPER_WIDTH), 1e-9);
            assertEquals(9.5, (Double) project.getValue(PAPER_HEIGHT), 1e-9);
        } finally {
            project.close();
            global.setValue(PAPER_WIDTH, width);
            global.setValue(PAPER_HEIGHT, height);
        }
    }

    private Window waitForDialog() throws Exception {
        // Any MessageDialog matches; the filter accepts every window of that class.
        return SwingTestUtil.waitForWindow(MessageDialog.class, w -> true);
    }
}
