/*
 * FrameFactory that hands every frame operation to the ActionRouter. Hosts are tracked in the
 * router's frameHolders and frameLayers maps: attach and detach refresh the host's tab and set or
 * clear the current application, hide removes the host's tab and both map entries, and the router
 * itself serves as the top-level JFrame.
 */
package unnamed;

import javax.swing.JDesktopPane;
import javax.swing.JFrame;
import javax.swing.JInternalFrame;

class DocumentFrameManager implements FrameFactory {

  final ActionRouter router;


  DocumentFrameManager(ActionRouter router) {
    this.router = router;
  }

  public void attachFrame(ComponentHost host, Application application) {
    this.router.refreshFrameTab(host);
    this.router.setApplication(application);
  }

  public void detachFrame(ComponentHost host, Application application) {
    this.router.refreshFrameTab(host);
    // Detaching clears the current application to null instead of restoring an earlier one.
    this.router.setApplication(null);
  }

  public JInternalFrame createInternalFrame(Application application, boolean flag) {
    return this.router.createInternalFrame(application, flag);
  }

  public JDesktopPane createDesktopPane(ComponentHost host) {
    // Looks up the holder's pane rather than building a new one.
    return this.router.getFrameHolder(host).desktopPane;
  }

  public void removeFrame(ComponentHost host) {
    FrameHolder holder = this.router.getFrameHolder(host);
    if(holder != null) {
      // A host without a holder is ignored here.
      holder.controller.restoreTab(host);
    }

  }

  public void hideFrame(ComponentHost host) {
    this.router.getFrameHolder(host).controller.removeTab(host);
    // Dropping both map entries means the host has no stored layer or holder after it is hidden.
    this.router.frameLayers.remove(host);
    this.router.frameHolders.remove(host);
  }

  public void showFrame(ComponentHost host) {
    FrameHolder holder = this.router.getFrameHolder(host);
    if(holder != null) {
      holder.controller.refreshTabs();
    }

  }

  public JFrame createFrameWindow(ComponentHost host) {
    // The router is itself a JFrame, so every host shares one window.
    return this.router;
  }

  public void setFrameLayer(ComponentHost host, int layer) {
    // Out-of-range layers fall back to the default layer, or the first one
    if(layer < 0 || layer >= this.router.layers.size()) {
      if(this.router.defaultLayer < this.router.layers.size()) {
        layer = this.router.defaultLayer;
      } else {
        layer = 0;
      }
    }

    // Example: with three layers, a requested layer of 5 becomes defaultLayer if that value is
    // below 3, and becomes 0 otherwise.
    this.router.frameLayers.put(host, layer);
  }
}
