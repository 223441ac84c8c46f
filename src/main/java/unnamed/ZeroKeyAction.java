/*
 * Swing action that forwards every activation to the held GraphView as a ZERO command.
 */
package unnamed;

import java.awt.event.ActionEvent;

import javax.swing.AbstractAction;

class ZeroKeyAction extends AbstractAction {
  final GraphView graph;

  ZeroKeyAction(final GraphView graph) {
    super();
    this.graph = graph;
  }

  public void actionPerformed(final ActionEvent evt) {
    graph.handleCommand(Command.ZERO);
  }
}
