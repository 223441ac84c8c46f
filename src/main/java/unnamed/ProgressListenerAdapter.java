/*
 * Forwards progress events to the editor: each notify, whatever its percent or text, reloads the
 * editor's items and then clears and refreshes its tools; end calls endProgress, and begin does
 * nothing.
 */
package unnamed;

/**
 * Refreshes the editor and its tools when notified.
 */
class ProgressListenerAdapter implements EventHandler {
    final EditorPane2 editor;
    ProgressListenerAdapter( EditorPane2 editor) {
        this.editor = editor;
    }

    @Override
    public void notify( int percent, String title, String message) {
        editor.reloadItems();
        editor.tools.clearAll();
        editor.tools.refresh();
    }

    @Override
    public void begin() {
    }

    @Override
    public void end() {
        editor.endProgress();
    }
}
