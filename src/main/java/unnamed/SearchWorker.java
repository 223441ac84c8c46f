package unnamed;

import java.awt.BorderLayout;
import java.awt.Component;
import java.awt.Dimension;
import java.awt.Window;
import java.awt.event.WindowAdapter;
import java.awt.event.WindowEvent;
import java.io.File;
import java.util.HashSet;
import java.util.List;
import java.util.Set;
import java.util.regex.Pattern;
import java.util.regex.PatternSyntaxException;

import javax.swing.JDialog;
import javax.swing.JScrollPane;

/** Runs a find in files over the chosen files: asks for the text, then shows the matches in a window as they come. */
public class SearchWorker {
    private final Component owner;
    private final boolean stripBom;
    private final List<File> files;

    public SearchWorker(Component owner, boolean stripBom, List<File> files) {
        this.owner = owner;
        this.stripBom = stripBom;
        this.files = files;
    }

    public SearchTask start(SearchSettings settings) {
        String text = MessageDialog.askTextValue(owner, "Find in " + files.size() + " files:", "Find in files",
                value -> value.isEmpty() ? "Enter the text to find." : null);
        if (text == null) {
            return null;
        }
        SearchOutput output = new SearchOutput();
        SearchTask task = search(text, settings, output);
        if (task != null) {
            showOutput(output, text);
        }
        return task;
    }

    /** Starts the search of the text into the output; null, with the error shown, if the pattern is invalid. */
    public SearchTask search(String text, SearchSettings settings, SearchOutput output) {
        Pattern pattern;
        try {
            pattern = settings.compile(text);
        } catch (PatternSyntaxException e) {
            MessageDialog.showError(owner, e.getMessage());
            return null;
        }
        Set<File> folders = new HashSet<>();
        for (File file : files) {
            folders.add(file.getAbsoluteFile().getParentFile());
        }
        SearchTask task = new SearchTask(files, pattern, stripBom, settings.getMaxMatches(), output, text, folders.size());
        task.start();
        return task;
    }

    private void showOutput(SearchOutput output, String text) {
        Window window = ComponentUtil.getWindowFor(owner);
        JDialog dialog = new JDialog(window, "Find in files: " + text);
        dialog.getContentPane().add(new JScrollPane(output), BorderLayout.CENTER);
        dialog.setPreferredSize(new Dimension(700, 400));
        dialog.addWindowListener(new WindowAdapter() {
            @Override
            public void windowClosed(WindowEvent event) {
                output.cancel();
            }
        });
        dialog.setDefaultCloseOperation(JDialog.DISPOSE_ON_CLOSE);
        dialog.pack();
        dialog.setLocationRelativeTo(owner);
        dialog.setVisible(true);
    }
}
