package unnamed;

import java.awt.CardLayout;
import java.awt.event.ItemEvent;
import java.awt.event.ItemListener;

import javax.swing.JComboBox;
import javax.swing.JPanel;

/**
 * Listens for all combo-box selection events to update card portion of layout
 * of panel when new selection is made.
 */
public class CardSwitcher2 implements ItemListener
{
   private JPanel panel;
   private CardLayout layout;
   final AppearancePanel appearancePanel;
   /**
    * Construct listener so that it knows about the panel and card layout to update.
    *
    * @param panel the new panel value.
    * @param layout the new layout value.
    */
   CardSwitcher2(final AppearancePanel appearancePanel,
                 final JPanel panel,
                 final CardLayout layout)
   {
      super();
      this.appearancePanel = appearancePanel;
      this.panel = panel;
      this.layout = layout;
   }

   /**
    * Listener method for a new combo-box selection.  Shows the card named by
    * the selected item, then calls {@link #onSelected()}.
    *
    * @param evt the new selection event value.
    */
   @Override
   public void itemStateChanged(ItemEvent evt)
   {
      if (evt.getStateChange() != ItemEvent.SELECTED)
      {
         return;
      }

      String name = ComponentUtil.getSelectedKey((JComboBox)evt.getSource());

      layout.show(panel, name);

      onSelected();
   }

   public void onSelected()
   {
      // do nothing
   }
}
