/*
 * Relays debug-session events from listener threads to a ToolbarHost on the Swing event thread.
 * Busy-state and completion events are queued without waiting, and are dropped unless the event's
 * source is still host.debugSession, so a late event from a replaced session cannot change the
 * current one. Error and message events block the calling thread until their dialog has been shown
 * over the focused frame, or over the host when no frame has focus.
 */
package unnamed;

import java.awt.Container;
import java.lang.reflect.InvocationTargetException;

import javax.swing.SwingUtilities;

class ProcessEventDispatcher implements DebugListener {
  final ToolbarHost host;

  ProcessEventDispatcher(ToolbarHost hostx) {
    host = hostx;
  }

  @Override
  public void onStart(FileReadResult file) {}

  @Override
  public void busyStateChanged(FileReadResult file) {
    DebugController session = file.getTypedSource();
    SwingUtilities.invokeLater(
        () -> {
          // The check runs on the event thread, so a session replaced after the event was queued
          // is still caught here.
          if (session != host.debugSession) return;
          host.setStepFiltering(file.isBinary());
        });
  }

  @Override
  public void debugDone(FileReadResult file) {
    DebugController session = file.getTypedSource();
    SwingUtilities.invokeLater(
        () -> {
          if (session != host.debugSession) return;
          host.setSession((DebuggerView) null);
        });
  }

  @Override
  public void error(FileReadResult file) {
    try {
      SwingUtilities.invokeAndWait(
          () -> {
            {
              Container activeParent = ActionBar.getFocusedFrame();
              if (activeParent == null) {
                activeParent = host;
              }
              MessageDialog.showError(activeParent, file.getErrorMessage());
            }
          });
    } catch (InterruptedException | InvocationTargetException e) {
      // An interruption, or a failure inside the dialog code, is rethrown as an unchecked Error.
      throw new Error(e);
    }
  }

  @Override
  public void message(FileReadResult file) {
    try {
      SwingUtilities.invokeAndWait(
          () -> {
            {
              Container activeParent = ActionBar.getFocusedFrame();
              if (activeParent == null) {
                activeParent = host;
              }
              MessageDialog.showInformation(activeParent, file.getErrorMessage());
            }
          });
    } catch (InterruptedException | InvocationTargetException e) {
      throw new Error(e);
    }
  }
}
