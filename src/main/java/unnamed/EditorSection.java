/*
 * Scroll pane that shows its own text area, held in content, as its viewport.
 */
package unnamed;

import javax.swing.JScrollPane;
import javax.swing.JTextArea;

@SuppressWarnings("serial")
class EditorSection extends JScrollPane
{
    final JTextArea content = new JTextArea();

    EditorSection()
    {
        setViewportView(content);
    }
}
