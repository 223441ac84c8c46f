package unnamed;

import java.awt.Color;

/** The colours of an editor view: those of the colour settings (from 42 on) of the settings it follows. */
class EditorColors
{
    private static final int FIRST_COLOR = 42;

    final EditorConstants editor;

    EditorColors(EditorConstants editor)
    {
        this.editor = editor;
    }

    Color getColor(int index)
    {
        // Colour index i is setting 42 + i, so colour 0 is setting 42.
        Object value = editor.state.getValue(FIRST_COLOR + index);
        // A setting that is not an Integer falls back to the view's background. The int is read as
        // RGB, with no alpha.
        return (value instanceof Integer) ? new Color((Integer) value) : editor.getBackground();
    }
}
