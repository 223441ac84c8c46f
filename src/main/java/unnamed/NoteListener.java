/*
 * A border whose visibility follows the opacity of the label that NotePopup.getLabel returns for
 * the stored popup; the workspace is only kept.
 */
package unnamed;

import solsavo.viewer.OnOffBorder;

@SuppressWarnings("serial")
class NoteListener extends OnOffBorder {
    final ComponentModel workspace;
    final NotePopup notePopup;

    NoteListener(NotePopup notePopup, ComponentModel workspace) {
        super();
        this.notePopup = notePopup;
        this.workspace = workspace;
    }

    @Override
    public boolean isVisible() {
        return NotePopup.getLabel(notePopup).isOpaque();
    }
}
