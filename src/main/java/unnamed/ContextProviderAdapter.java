/*
 * Adapts an EditorPane2 to ContextProvider: both the regular and the toolbar request return the
 * editor's current action context, read fresh on each call.
 */
package unnamed;

import solsavo.tool.ActionContext;

/**
 * Supplies the editor's action context.
 */
class ContextProviderAdapter implements ContextProvider {
    final EditorPane2 editor;
    ContextProviderAdapter(EditorPane2 editor) {
        this.editor = editor;
    }

    @Override
    public ActionContext getContext() {
        return editor.getActionContext();
    }

    @Override
    public ActionContext getToolbarContext() {
        return editor.getActionContext();
    }
}
