package unnamed;

import javax.swing.JDesktopPane;
import javax.swing.JFrame;
import javax.swing.JInternalFrame;

class DocumentFrameManager implements FrameFactory {

  final ActionRouter router;


  DocumentFrameManager(ActionRouter router) {
    this.router = router;
  }

  public void createTab(ComponentHost host, Application application) {
    this.router.unregisterFrame(host);
    this.router.setApplication(application);
  }

  public void removeTab(ComponentHost host, Application application) {
    this.router.unregisterFrame(host);
    this.router.setApplication(null);
  }

  public JInternalFrame createFrame(Application application, boolean flag) {
    return this.router.createInternalFrame(application, flag);
  }

  public JDesktopPane getWorkspace(ComponentHost host) {
    return this.router.getFrameHolder(host).desktopPane;
  }

  public void removeFrame(ComponentHost host) {
    FrameHolder holder = this.router.getFrameHolder(host);
    if(holder != null) {
      holder.controller.restoreTab(host);
    }

  }

  public void activateTab(ComponentHost host) {
    this.router.frameLayers.remove(host);
    this.router.frameHolders.remove(host);
  }

  public void deactivateTab(ComponentHost host) {
    FrameHolder holder = this.router.getFrameHolder(host);
    if(holder != null) {
      holder.controller.refreshTabs();
    }

  }

  public JFrame getMainFrame(ComponentHost host) {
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

    this.router.frameLayers.put(host, layer);
  }
}
