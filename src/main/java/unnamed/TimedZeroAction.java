/*
 * Swing action that forwards every activation to the held EditorConstants as a ZERO command.
 */
package unnamed;

import java.awt.event.ActionEvent;

import javax.swing.AbstractAction;

class TimedZeroAction extends AbstractAction {
  final EditorConstants editor;

  TimedZeroAction(final EditorConstants editor) {
    super();
    this.editor = editor;
  }

  public void actionPerformed(final ActionEvent evt) {
    editor.handleCommand(Command.ZERO);
  }
}
