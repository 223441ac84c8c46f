/*
 * Relays refresh and update callbacks to an editor, syncing its double-buffer setting and, when
 * active, repainting.
 */
package unnamed;

class DisplayListener implements CursorListener {
    final EditorConstants editor;

    DisplayListener(EditorConstants component) {
        this.editor = component;
    }

    @Override
    public void onRefresh(boolean flag) {
        // The setting is recomputed on every refresh, and the check before the active test means
        // it is tracked even while the editor is inactive.
        boolean flag2 = EditorConstants.forceDoubleBuffer || AppState.getInstance().getFlag(10);
        if (editor.doubleBuffered != flag2) {
            editor.doubleBuffered = flag2;
            for (int i = 0; i < editor.componentCount; i++) {
                editor.components[i].content.setDoubleBuffered(true);
            }
        }
        if (!editor.active) {
            return;
        }
        // Only a refresh with flag true resets every component's background to colour 0 of the
        // editor's settings before repainting.
        if (flag) {
            for (int j = 0; j < editor.componentCount; j++) {
                editor.components[j].setBackground(editor.colorSettings.getColor(0));
            }
            editor.repaintDisplay();
        }
    }

    @Override
    public void onUpdate() {
        editor.updateDisplay();
    }

}
