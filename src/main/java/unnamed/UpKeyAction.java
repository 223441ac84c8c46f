/*
 * Sends UP to the graph, except on Mac within 300 ms of the previous activation; every activation
 * resets the static GraphView.lastUpTime.
 */
package unnamed;

import java.awt.event.ActionEvent;

import javax.swing.AbstractAction;

class UpKeyAction extends AbstractAction {
  final GraphView graph;

  UpKeyAction(final GraphView graph) {
    super();
    this.graph = graph;
  }

  public void actionPerformed(final ActionEvent evt) {
    if (System.currentTimeMillis() - GraphView.lastUpTime > 300L || !Platform.isMac())
      graph.handleCommand(Command.UP);
    GraphView.lastUpTime = System.currentTimeMillis();
  }
}
