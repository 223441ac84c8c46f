/*
 * Swing action that forwards every activation to the held EditorConstants as a DOWN command.
 */
package unnamed;

import java.awt.event.ActionEvent;

import javax.swing.AbstractAction;

class TimedDownAction extends AbstractAction {
  final EditorConstants editor;

  TimedDownAction(final EditorConstants editor) {
    super();
    this.editor = editor;
  }

  public void actionPerformed(final ActionEvent evt) {
    editor.handleCommand(Command.DOWN);
  }
}
