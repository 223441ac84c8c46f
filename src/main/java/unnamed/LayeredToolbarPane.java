package unnamed;

import java.awt.Component;
import java.awt.Dimension;

import javax.swing.JComponent;
import javax.swing.JLayeredPane;

// Places the content, the toolbar and an optional overlay in separate layers.
public class LayeredToolbarPane extends JLayeredPane {

  // Layer for content
  private JComponent content;
  // Layer for toolbars
  private TabContainer toolbar;
  // Overlay in the modal layer, may be null
  private Component modal;

  public LayeredToolbarPane(JComponent _content, TabContainer _toolbar) {
    content = _content;
    toolbar = _toolbar;
    add(content, DEFAULT_LAYER);
    add(toolbar.getToolbar(), PALETTE_LAYER);
    modal = toolbar.getOverlay();
    if (modal != null) {
      add(modal, MODAL_LAYER);
    }
  }

  @Override
  public void doLayout() {
    int toolbarHeight = toolbar.getToolbar().getPreferredSize().height;
    int borderHeight = toolbar.getReservedHeight();
    int w = getSize().width;
    int h = getSize().height;
    content.setSize(w, h - borderHeight);
    toolbar.getToolbar().setSize(w, toolbarHeight);
    // Toolbar at the top or at the bottom
    if (toolbar.isAtTop()) {
      toolbar.getToolbar().setLocation(0, 0);
      if (toolbar.usesReservedHeight()) {
        content.setLocation(0, borderHeight);
      } else {
        content.setLocation(0, toolbarHeight);
      }
    } else {
      content.setLocation(0, 0);
      toolbar.getToolbar().setLocation(0, h - toolbarHeight);
    }
    if (modal != null) {
      modal.setBounds(content.getBounds());
    }
  }

  @Override
  public Dimension getMinimumSize() {
    return new Dimension(0, 0);
  }

  @Override
  public Dimension getPreferredSize() {
    return new Dimension(0, 0);
  }

}
