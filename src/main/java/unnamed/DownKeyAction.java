/*
 * Swing action that forwards every activation to the held GraphView as a DOWN command, ignoring
 * the event.
 */
package unnamed;

import java.awt.event.ActionEvent;

import javax.swing.AbstractAction;

class DownKeyAction extends AbstractAction {
  final GraphView graph;

  DownKeyAction(final GraphView graph) {
    super();
    this.graph = graph;
  }

  public void actionPerformed(final ActionEvent evt) {
    graph.handleCommand(Command.DOWN);
  }
}
