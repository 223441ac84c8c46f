/*
 * Opens documentation files and web addresses in the system browser through java.awt.Desktop. open
 * and openHelp both pass a key straight on to show, so a key is read as a file path. Local files
 * go through browse, which reports failure in an error dialog. openUrl reports failure to its
 * caller by throwing instead.
 */
package unnamed;

import java.awt.Component;
import java.awt.Desktop;
import java.io.File;
import java.io.IOException;
import java.net.URI;
import java.net.URISyntaxException;

import javax.swing.JOptionPane;

public final class HelpLauncher {
    private HelpLauncher() {
    }

    public static boolean isAvailable() {
        return Desktop.isDesktopSupported() && Desktop.getDesktop().isSupported(Desktop.Action.BROWSE);
    }

    public static void show(String file, Component parent) {
        File doc = new File(file);
        // A relative path is resolved against the application root when one is known; otherwise
        // File.toURI makes it absolute against the working directory.
        if (!doc.isAbsolute() && AppDirectories.getRootDir() != null) {
            doc = new File(AppDirectories.getRootDir(), file);
        }
        browse(doc.toURI(), parent);
    }

    public static void open(String key, Component parent) {
        show(key, parent);
    }

    public static void openUrl(String url) throws IOException {
        // When browsing is unsupported, the thrown exception's message is just the URL.
        if (!isAvailable()) {
            throw new IOException(url);
        }
        try {
            Desktop.getDesktop().browse(new URI(url));
        } catch (URISyntaxException e) {
            throw new IOException(e);
        }
    }

    /**
     * Reports every failure in a dialog rather than throwing, so show never fails for its caller.
     */
    private static void browse(URI uri, Component parent) {
        if (!isAvailable()) {
            JOptionPane.showMessageDialog(parent, uri.toString(), null, JOptionPane.ERROR_MESSAGE);
            return;
        }
        try {
            Desktop.getDesktop().browse(uri);
        } catch (IOException | SecurityException e) {
            JOptionPane.showMessageDialog(parent, uri + ": " + ErrorFormatter.formatException(e), null, JOptionPane.ERROR_MESSAGE);
        }
    }

    public static void openHelp(String key, Component parent) {
        open(key, parent);
    }

    /** name for a place under root: kept as it is under a folder, percent-encoded under a URL (root with a scheme). */
    public static String encodeName(String name, String root) {
        if (root == null || !root.matches("[A-Za-z][A-Za-z0-9+.-]+:.*")) {
            return name;
        }
        // URLEncoder turns spaces into "+", so they are rewritten as "%20": "my file" becomes
        // "my%20file". A literal "+" in the name was already encoded as "%2B" and is left alone.
        return java.net.URLEncoder.encode(name, java.nio.charset.StandardCharsets.UTF_8).replace("+", "%20");
    }
}
