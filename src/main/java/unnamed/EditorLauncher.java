package unnamed;

import java.awt.Component;
import java.io.File;

public final class EditorLauncher {
    private EditorLauncher() {
    }

    /**
     * Opens the file in an editor (the open editor of the class where there is no path; a relative path is taken in
     * the project's folder) at the line and column, selects up to the end line and column where they are given
     * (from 1, -1 where not), and brings it to the front if asked; returns the editor, or null.
     */
    public static EditorPane2 openInEditor(String path, String className, int line, int column, int endLine,
            int endColumn, boolean activate, boolean readOnly, long timestamp, ExecutionContext project,
            Component parent) {
        // With no path, the file of the open editor that declares the class is used. No such
        // editor gives null.
        if (path == null && className != null) {
            EditorPane2 open = EditorPane2.find(className, null);
            path = open == null ? null : open.getPath();
        }
        if (path == null) {
            return null;
        }
        File file = new File(path);
        // Without a project, a relative path is taken against the working directory, as File does.
        if (!file.isAbsolute() && project != null) {
            file = new File(project.getDirectory(), path);
        }
        // Columns below 1 become 1; no flags are passed.
        EditorPane2 editor = EditorPane2.openFile(file.getPath(), line, 0, parent, timestamp, Math.max(column, 1));
        if (editor == null) {
            return null;
        }
        // An end line of -1 means no selection. Lines and columns from 1 become the 0-based ones
        // of selectRange.
        if (endLine >= 0) {
            editor.selectRange(line - 1, Math.max(column, 1) - 1, endLine - 1, Math.max(endColumn, 1) - 1, activate);
        }
        // Set on every call, so opening without readOnly makes an already open read-only editor
        // editable again.
        editor.getTextPane().setEditable(!readOnly);
        if (activate) {
            editor.setSelected(true);
        }
        return editor;
    }
}
