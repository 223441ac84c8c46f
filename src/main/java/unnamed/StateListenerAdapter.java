package unnamed;

/**
 * Forwards state changes to the action router while the editor has a session.
 */
class StateListenerAdapter implements StateListener3 {
    final EditorPane2 editor;
    StateListenerAdapter( EditorPane2 editor) {
        this.editor = editor;
    }

    @Override
    public void onRefresh() {
        if (editor.session != null) {
            ActionRouter.refresh(editor);
        }
    }

    @Override
    public void onStateChanged( int actionCode, boolean enabled) {
        if (editor.session != null) {
            ActionRouter.stateChanged(editor, actionCode, enabled);
        }
    }
}
