/*
 * Panel that passes each handled component to its CardSwitcher, which shows it as a card.
 */
package unnamed;

import java.awt.Component;

import javax.swing.JPanel;

class ComponentPanel extends JPanel implements ComponentHandler {

  final CardSwitcher owner;
  
  ComponentPanel(CardSwitcher _owner) {
    // Creates the panel without double buffering.
    super(false);
    owner = _owner;
  }
  
  // Show the given component
  @Override
  public void handleComponent(Component _item) {
    owner.showCard(_item);
  }
  
}
