/*
 * Turns viewer events into updates of the ComponentModel's tree, panels, dialogs and buttons. Most
 * handlers read what they need from the event and its source on the calling thread, then apply the
 * change later on the Swing event thread. Per-source panel state is found through
 * model.viewStates. Many handlers do extra work only when the source is the model's selected
 * source.
 */
package unnamed;

import java.util.List;

import javax.swing.SwingUtilities;

class WorkbenchEventHandler implements ViewerEventListener
{
  final ComponentModel model;
  WorkbenchEventHandler(final ComponentModel model)
  {
    super();
    this.model = model;
  }

  @Override
  public void onOpen(final ViewerUpdateEvent e)
  {
      // The description is read now, so the queued update shows the value as it was when the event
      // arrived.
      final ReportedSource source = e.getTarget();
      final String viewTitle = source.getDescription();

      SwingUtilities.invokeLater(() -> model.updateDescription(viewTitle, source));
  }

  @Override
  public void onClose(final ViewerUpdateEvent e)
  {
      final String message = e.getText();
      SwingUtilities.invokeLater(() -> MessageDialog.showError(model, message));
  }

  @Override
  public void onUpdate(final ViewerUpdateEvent e)
  {
      final ReportedSource source = e.getTarget();
      final String tip = e.getText();
      final boolean rightMarked = source.hasError();

      SwingUtilities.invokeLater(() -> ComponentModel.updateErrorState(model, tip, rightMarked, source));
  }

  @Override
  public void onSelect(final ViewerUpdateEvent e)
  {
      final ReportedSource source = e.getTarget();

      // Unlike most handlers here, this one runs at once on the calling thread.
      ComponentModel.refreshNode(model, source, false);

      if (source == model.selectedSource)
      {
          model.refreshSelection();
          model.refreshPanels();
      }
  }

  @Override
  public void onRename(final ViewerUpdateEvent e)
  {
      final ReportedSource source = e.getTarget();
      final boolean canInvoke = source.isEnabled();
      final boolean visible = source.isVisible();

      SwingUtilities.invokeLater(()-> {
          model.invokeButton.setVisible(visible);
          model.invokeButton.setEnabled(canInvoke);
          model.updateInvokable(canInvoke, source);
      });
  }

  @Override
  public void onRemove(final ViewerUpdateEvent e)
  {
      final ReportedSource source = e.getTarget();
      // Both flags are captured before queuing, so later changes to the source do not affect this
      // update.
      final boolean boxVisible = source.isObject();
      final boolean boxSelected = source.isContainer();

      SwingUtilities.invokeLater(() ->
         model.updateObjectState(boxVisible, boxSelected, source));
  }

  @Override
  public void onMove(final ViewerUpdateEvent e)
  {
      final ReportedSource source = e.getTarget();

      SwingUtilities.invokeLater(()-> {
          ViewState2 viewState = model.viewStates.get(source);
          // A source with no recorded view state has nothing to refresh, and one whose panel is
          // missing is skipped as well.
          if (viewState == null) return;

          if (ViewState2.getPanel(viewState) != null)
          {
            ViewState2.getPanel(viewState).refreshLabel();
          }
      });
  }

  @Override
  public void onResize(final ViewerUpdateEvent e)
  {
      // Reflows immediately on the calling thread.
      model.reflow();
  }

  @Override
  public void onRefresh(final ViewerUpdateEvent e)
  {
      final ReportedSource source = e.getTarget();
      // Runs at once. It clears the source's panel, resets the selection if this source is
      // selected, and closes any dialog that is open for the source.
      final ViewState2 viewState = model.viewStates.get(source);

      if (viewState != null  &&  ViewState2.getPanel(viewState) != null)
      {
        ViewState2.getPanel(viewState).clear();
      }

      if (source == model.selectedSource)
      {
        model.resetSelection();
      }

      DialogPanel dialogPanel = model.dialogs.get(source);
      if (dialogPanel != null) dialogPanel.close();
  }

  @Override
  public void onStart(final ViewerUpdateEvent e)
  {
      final ReportedSource source = e.getTarget();
      // The type list is fetched only when the event's first flag is set. Otherwise null is stored
      // as the items.
      final List showing = e.getFirstFlag() ?
         source.getTypes() : null;

      final TypedEntity typedEntity = source.getSelection();
      final String value = source.getTypeName();

      SwingUtilities.invokeLater(()-> {
          ViewState2 viewState = model.viewStates.get(source);
          // Items, selection and title are applied together on the event thread. The editor is
          // refreshed only for the selected source.
          if(viewState == null) return;

          ViewState2.setItems(viewState, showing);
          ViewState2.setSelected(viewState, typedEntity);
          ViewState2.getPanel(viewState).setTitle(value);
          if (source == model.selectedSource)
          {
              model.refreshEditor();
          }
      });
  }

  @Override
  public void onStop(final ViewerUpdateEvent e)
  {
      final ReportedSource source = e.getTarget();
      // Viewers are fetched only when the first flag is set. A null list keeps the viewers already
      // stored.
      final List existing = e.getFirstFlag() ?
         source.getViewers() : null;

      SwingUtilities.invokeLater(()-> {
          ViewState2 viewState = model.viewStates.get(source);
          if (viewState == null) return;
          if (existing != null)
          {
            ViewState2.setViewers(viewState, existing);
          }

          // This is true when no current viewer was recorded before this update. It is taken
          // before setCurrent replaces that viewer and is then passed to refreshNode.
          boolean wasActive = ViewState2.getCurrent(viewState) == null;

          ViewState2.setCurrent(viewState, source.getCurrentViewer());

          if (source == model.selectedSource)
          {
            // The first flag is read here, when the queued task runs, and not when the event
            // arrived.
            ComponentModel.updateView(model, viewState, e.getFirstFlag());
          }
          ComponentModel.refreshNode(model, source, wasActive);
      });
  }

} // WorkbenchEventHandler
