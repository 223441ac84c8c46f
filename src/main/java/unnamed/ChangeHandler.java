/*
 * Keeps the appearance preview pane in step with change events: each event refreshes and repaints
 * it, and the end of a batch rebuilds its layout. It does nothing while the panel has no preview
 * pane.
 */
package unnamed;

class ChangeHandler implements EventHandler
{
   final AppearancePanel appearancePanel;
   ChangeHandler(final AppearancePanel appearancePanel)
   {
      super();
      this.appearancePanel = appearancePanel;
   }

   @Override
   public void begin()
   {
      // do nothing
   }

   @Override
   public void notify(int eventType, String pathKey, String value)
   {
      // The preview pane is looked up again on each use, so a pane that is not created yet, or has
      // been removed, is skipped.
      if (AppearancePanel.getPreviewPane(appearancePanel) == null)
      {
         return;
      }

      AppearancePanel.getPreviewPane(appearancePanel).refresh();
      AppearancePanel.getPreviewPane(appearancePanel).repaint();
   }

   @Override
   public void end()
   {
      if (AppearancePanel.getPreviewPane(appearancePanel) == null)
      {
         return;
      }

      // Clearing comes first so that the refresh and layout start from an empty pane, and
      // repainting comes last so that it draws the new layout.
      AppearancePanel.getPreviewPane(appearancePanel).clear();
      AppearancePanel.getPreviewPane(appearancePanel).refresh();
      AppearancePanel.getPreviewPane(appearancePanel).layoutPreview();
      AppearancePanel.getPreviewPane(appearancePanel).repaint();
   }
} // ChangeHandler
