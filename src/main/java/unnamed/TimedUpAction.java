/*
 * Sends UP to the editor, but on Mac ignores repeats within 300 ms of the last one; every
 * activation, even an ignored one, updates the shared lastUpTime.
 */
package unnamed;

import java.awt.event.ActionEvent;

import javax.swing.AbstractAction;

class TimedUpAction extends AbstractAction {
  final EditorConstants editor;

  TimedUpAction(final EditorConstants editor) {
    super();
    this.editor = editor;
  }

  public void actionPerformed(final ActionEvent evt) {
    if (System.currentTimeMillis() - EditorConstants.lastUpTime > 300L || !Platform.isMac())
      editor.handleCommand(Command.UP);
    EditorConstants.lastUpTime = System.currentTimeMillis();
  }
}
