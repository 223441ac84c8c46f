/*
 * Once installed as the default uncaught-exception handler, it logs each uncaught error and asks
 * the CrashReportInfo what to do. Only when that answer is SEND does it build a text report and
 * open it in a dialog on the Swing event thread. The dialog's Send button posts the text, as the
 * user may have edited it, by HTTP POST. The address is the crash.report.url system property, else
 * the info's feedback URL.
 */
package unnamed;

import java.awt.BorderLayout;
import java.awt.FlowLayout;
import java.awt.Font;
import java.awt.Window;
import java.io.IOException;
import java.io.PrintWriter;
import java.io.StringWriter;
import java.net.URI;
import java.net.URISyntaxException;
import java.nio.charset.StandardCharsets;
import java.time.Duration;

import javax.swing.JButton;
import javax.swing.JDialog;
import javax.swing.JPanel;
import javax.swing.JScrollPane;
import javax.swing.JTextArea;
import javax.swing.SwingUtilities;

/**
 * Catches the exceptions no one caught and opens the crash report: the stack trace and the environment, which the
 * user can send to the crash-report receiver. The receiver's address is the system property crash.report.url on
 * this machine, else the program's own.
 */
public final class CrashReporter implements Thread.UncaughtExceptionHandler {
    public static final String URL_PROPERTY = "crash.report.url";
    private final CrashReportInfo info;

    private CrashReporter(CrashReportInfo info) {
        this.info = info;
    }

    public static CrashReporter install(CrashReportInfo info) {
        CrashReporter reporter = new CrashReporter(info);
        // This replaces any earlier default handler, and it only sees exceptions of threads that
        // have no handler of their own.
        Thread.setDefaultUncaughtExceptionHandler(reporter);
        return reporter;
    }

    @Override
    public void uncaughtException(Thread thread, Throwable error) {
        // Errors that are not Exceptions, such as an OutOfMemoryError, are wrapped in a
        // RuntimeException because the formatter takes an Exception.
        ConsoleLog.logErrorLine(ErrorFormatter.formatException(error instanceof Exception ? (Exception) error
                : new RuntimeException(error)));
        ErrorResult result = info.handleException(error);
        // A null result, or any action other than SEND, ends the handling after the log line.
        if (result == null || result.getNode() != ErrorAction.SEND) {
            return;
        }
        String report = buildReport(thread, error);
        // The report is built on the failing thread, but the dialog is made and shown on the event
        // dispatch thread, as Swing requires.
        SwingUtilities.invokeLater(() -> showReport(report));
    }

    String buildReport(Thread thread, Throwable error) {
        StringWriter trace = new StringWriter();
        error.printStackTrace(new PrintWriter(trace));
        return info.getAppName() + " " + info.getReleaseName() + "\n"
                + info.getVersionDetail() + "\n"
                + info.getOsDescription() + "\n"
                + "Thread: " + thread.getName() + "\n\n"
                + trace + "\n"
                + info.describeEnvironment() + "\n";
    }

    private void showReport(String report) {
        Window owner = info.getParentComponent() == null ? null
                : SwingUtilities.getWindowAncestor(info.getParentComponent());
        JDialog dialog = new JDialog(owner, info.getDialogTitle());
        JTextArea text = new JTextArea(report, 20, 80);
        text.setFont(new Font(Font.MONOSPACED, Font.PLAIN, text.getFont().getSize()));
        // Sets the caret to the start so the scroll pane opens at the top of the report, not at
        // its end.
        text.setCaretPosition(0);
        JPanel buttons = new JPanel(new FlowLayout(FlowLayout.RIGHT));
        JButton send = new JButton("Send");
        send.setEnabled(info.isSendable());
        send.addActionListener(event -> {
            // This sends the text area's current contents and runs on the event thread, so the
            // dialog blocks until an answer comes or the 10-second timeout passes.
            String answer = send(text.getText());
            // On failure the dialog stays open, so the user can try again or close it.
            if (answer == null) {
                MessageDialog.showError(dialog, "The crash report could not be sent to " + receiver() + ".");
            } else {
                dialog.dispose();
            }
        });
        JButton close = new JButton("Close");
        close.addActionListener(event -> dialog.dispose());
        buttons.add(send);
        buttons.add(close);
        dialog.getContentPane().add(new JScrollPane(text), BorderLayout.CENTER);
        dialog.getContentPane().add(buttons, BorderLayout.SOUTH);
        dialog.setDefaultCloseOperation(JDialog.DISPOSE_ON_CLOSE);
        dialog.pack();
        dialog.setLocationRelativeTo(info.getParentComponent());
        dialog.setVisible(true);
    }

    private String receiver() {
        // The property is read on every call, so a value set while the program runs is used by the
        // next send.
        return System.getProperty(URL_PROPERTY, info.getFeedbackUrl());
    }

    /**
     * Posts the report to the receiver; its answer, or null if it could not be sent. The JDK's client, since
     * HttpClient.fetchText sends its POST headers under emptied names, which receivers reject.
     */
    String send(String report) {
        URI uri;
        try {
            uri = new URI(receiver());
        } catch (URISyntaxException e) {
            return null;
        }
        // An address that parses but has no scheme or host, such as a relative "reports/crash",
        // gives null without any connection being tried.
        if (uri.getScheme() == null || uri.getHost() == null) {
            return null;
        }
        java.net.http.HttpRequest request = java.net.http.HttpRequest.newBuilder(uri)
                .timeout(Duration.ofSeconds(10))
                .header("Content-Type", "text/plain; charset=UTF-8")
                .POST(java.net.http.HttpRequest.BodyPublishers.ofString(report, StandardCharsets.UTF_8))
                .build();
        try {
            java.net.http.HttpResponse<String> response = java.net.http.HttpClient.newHttpClient()
                    .send(request, java.net.http.HttpResponse.BodyHandlers.ofString());
            // Only 2xx statuses count as sent. A 204 gives 204/100 = 2 and returns its empty body,
            // which is not null, so the dialog closes. A 302 gives 3 and returns null.
            return response.statusCode() / 100 == 2 ? response.body() : null;
        } catch (IOException e) {
            return null;
        } catch (InterruptedException e) {
            // Restores the interrupt flag that send cleared, so the caller's thread still sees the
            // interrupt.
            Thread.currentThread().interrupt();
            return null;
        }
    }
}
