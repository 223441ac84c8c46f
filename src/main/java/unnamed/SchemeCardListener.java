/*
 * Card switcher for the scheme chooser: once the chosen card is shown, it expands the scheme table
 * when the selection is a custom scheme.
 */
package unnamed;

import java.awt.CardLayout;

import javax.swing.JPanel;

class SchemeCardListener extends CardSwitcher2
{
   final AppearancePanel appearancePanel;
   SchemeCardListener(final AppearancePanel appearancePanel, final JPanel panel, final CardLayout layout)
   {
      super(appearancePanel, panel, layout);
      this.appearancePanel = appearancePanel;
   }

   @Override
   public void onSelected()
   {
      // The table may not exist yet when the first selection event fires, so the update is skipped
      // then.
      if (appearancePanel.schemeTable != null)
      {
         appearancePanel.schemeTable.setExpanded(AppearancePanel.isCustomScheme(appearancePanel));
      }
   }
}
