/*
 * Installs CrashReporter with a CrashReportInfo double whose handleException answer is fixed per
 * test, then throws from a fresh thread and inspects the Swing dialogs that result. The first test
 * points URL_PROPERTY at a local receiver from ReleaseLookupTest and expects the report text to
 * reach a file in the temp folder after Send. The second expects no report dialog at all. restore
 * puts back the handler, the property and the receiver, and disposes every window so dialogs do
 * not leak between tests.
 */
package unnamed;

import static org.junit.jupiter.api.Assertions.assertNotNull;
import static org.junit.jupiter.api.Assertions.assertTrue;

import java.awt.Component;
import java.awt.Container;
import java.awt.Window;
import java.nio.charset.StandardCharsets;
import java.nio.file.Files;
import java.nio.file.Path;
import java.util.concurrent.atomic.AtomicReference;

import javax.swing.JButton;
import javax.swing.JDialog;
import javax.swing.JTextArea;
import javax.swing.SwingUtilities;

import org.junit.jupiter.api.AfterEach;
import org.junit.jupiter.api.Test;
import org.junit.jupiter.api.io.TempDir;

class CrashReporterTest {
    private Process server;
    /**
     * The handler is captured when the test instance is created, before install replaces it.
     */
    private final Thread.UncaughtExceptionHandler previous = Thread.getDefaultUncaughtExceptionHandler();

    @AfterEach
    void restore() throws Exception {
        Thread.setDefaultUncaughtExceptionHandler(previous);
        System.clearProperty(CrashReporter.URL_PROPERTY);
        if (server != null) {
            server.destroy();
        }
        SwingUtilities.invokeAndWait(() -> {
            for (Window window : Window.getWindows()) {
                window.dispose();
            }
        });
    }

    /**
     * Every answer is a constant except handleException, which turns the chosen ErrorAction into
     * the result the reporter acts on.
     */
    private static final class Info implements CrashReportInfo {
        final ErrorAction action;

        Info(ErrorAction action) {
            this.action = action;
        }

        public String describeEnvironment() { return "environment of the test"; }
        public String getUpdateUrl() { return null; }
        public String getVersionDetail() { return "test build"; }
        public String getReleaseName() { return "0.0.1"; }
        public String getSupportUrl() { return null; }
        public String getFeedbackUrl() { return ""; }
        public String getAppName() { return "CrashReporterTest"; }
        public String getOsDescription() { return System.getProperty("os.name"); }
        public Component getParentComponent() { return null; }
        public String getDialogTitle() { return "Crash report of the test"; }
        public String getHelpUrl() { return null; }
        public ErrorResult handleException(Throwable error) { return action.toResult(); }
        public boolean isSendable() { return true; }
    }

    /**
     * Joining makes sure the uncaught exception has reached the default handler, which runs on the
     * dying thread. The dialog may still appear later, hence the polling in waitForReport.
     */
    private static void throwUncaught(String message) throws InterruptedException {
        Thread thread = new Thread(() -> {
            throw new IllegalStateException(message);
        }, "crashing thread");
        thread.start();
        thread.join();
    }

    /**
     * A depth-first search that returns the first match in component order. A non-null text casts
     * the match to JButton, so text must only be given when looking for buttons.
     */
    private static <T extends Component> T find(Container root, Class<T> type, String text) {
        for (Component child : root.getComponents()) {
            if (type.isInstance(child) && (text == null || text.equals(((JButton) child).getText()))) {
                return type.cast(child);
            }
            if (child instanceof Container) {
                T found = find((Container) child, type, text);
                if (found != null) {
                    return found;
                }
            }
        }
        return null;
    }

    /**
     * Polls up to 100 times, 100 ms apart, reading the window list on the event thread. If no
     * showing dialog with that title appears, it returns null and the caller's assertNotNull
     * fails.
     */
    private static JDialog waitForReport(String title) throws Exception {
        AtomicReference<JDialog> found = new AtomicReference<>();
        for (int i = 0; i < 100 && found.get() == null; i++) {
            Thread.sleep(100);
            SwingUtilities.invokeAndWait(() -> {
                for (Window window : Window.getWindows()) {
                    if (window instanceof JDialog && window.isShowing() && title.equals(((JDialog) window).getTitle())) {
                        found.set((JDialog) window);
                    }
                }
            });
        }
        return found.get();
    }

    @Test
    void anUncaughtExceptionOpensTheReportWhichIsSentToTheReceiver(@TempDir Path folder) throws Exception {
        server = ReleaseLookupTest.startStandIn(folder);
        System.setProperty(CrashReporter.URL_PROPERTY, "http://127.0.0.1/crash-reports");
        Info info = new Info(ErrorAction.SEND);
        CrashReporter.install(info);
        // The nanoTime suffix makes the message unique, so only this run's report can match the
        // received file.
        String message = "failure number " + System.nanoTime();
        throwUncaught(message);

        JDialog dialog = waitForReport(info.getDialogTitle());
        assertNotNull(dialog);
        String report = find(dialog.getContentPane(), JTextArea.class, null).getText();
        assertTrue(report.contains(IllegalStateException.class.getName() + ": " + message), report);
        // The report must include the stack trace of the lambda in throwUncaught, not only the
        // exception line.
        assertTrue(report.contains("at unnamed.CrashReporterTest.lambda$"), report);

        // The method reference runs find on the test thread when this line is evaluated; only
        // doClick runs on the event thread.
        SwingUtilities.invokeAndWait(find(dialog.getContentPane(), JButton.class, "Send")::doClick);
        // The receiver is expected to store the first report as received/1.txt, which is polled
        // for up to about five seconds.
        Path received = folder.resolve("received").resolve("1.txt");
        for (int i = 0; i < 50 && !Files.exists(received); i++) {
            Thread.sleep(100);
        }
        assertTrue(Files.readString(received, StandardCharsets.UTF_8).contains(message));
    }

    @Test
    void anExceptionTheChecksKnowOpensNoReport() throws Exception {
        Info info = new Info(ErrorAction.DO_NOTHING);
        CrashReporter.install(info);
        throwUncaught("known problem");
        // A dialog's absence cannot be polled for, so the test waits a fixed half second before
        // checking.
        Thread.sleep(500);
        SwingUtilities.invokeAndWait(() -> {
            for (Window window : Window.getWindows()) {
                assertTrue(!(window instanceof JDialog) || !window.isShowing()
                        || !info.getDialogTitle().equals(((JDialog) window).getTitle()));
            }
        });
    }
}
