/*
 * Action that relays a trigger, such as a key binding, to a menu item's listeners as though the
 * item itself had been chosen.
 */
package unnamed;

import java.awt.event.ActionEvent;
import java.awt.event.ActionListener;

import javax.swing.AbstractAction;
import javax.swing.JCheckBoxMenuItem;
import javax.swing.JMenuItem;

class MenuItemAction extends AbstractAction {
    final JMenuItem item;
    final String command;
    final ActionListener[] listeners;
    final Application owner;

    MenuItemAction(Application application, JMenuItem jMenuItem, String command, ActionListener[] listeners) {
        this.owner = application;
        this.item = jMenuItem;
        this.command = command;
        this.listeners = listeners;
    }

    @Override // java.awt.event.ActionListener
    public void actionPerformed(ActionEvent actionEvent) {
        // A disabled item swallows the trigger, matching how a disabled menu item ignores clicks.
        if (!this.item.isEnabled()) {
            return;
        }
        // A check-box item flips its selection before the listeners run, so they read the new
        // state.
        if (this.item instanceof JCheckBoxMenuItem) {
            this.item.setSelected(!this.item.isSelected());
        }
        // The forwarded event names the menu item as its source and carries this command, but
        // keeps the incoming event's id.
        ActionEvent forwarded = new ActionEvent(this.item, actionEvent.getID(), this.command);
        // Listeners run in array order; an exception from one skips the rest.
        for (ActionListener actionListener : this.listeners) {
            actionListener.actionPerformed(forwarded);
        }
    }
}
