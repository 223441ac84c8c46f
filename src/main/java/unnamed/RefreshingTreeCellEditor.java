package unnamed;

import java.awt.Component;

import javax.swing.JTree;
import javax.swing.SwingUtilities;
import javax.swing.tree.DefaultTreeCellEditor;
import javax.swing.tree.DefaultTreeCellRenderer;

/**
 * The tree cell editor to reset in preparation editing.
 * This is to propagate the appearance changes
 * to the editor component.
 */
public class RefreshingTreeCellEditor extends DefaultTreeCellEditor {

  /**
   * Creates the editor to wrap the argument.
   *
   * @param   tree      the associated tree
   * @param   callbacks           the viewer callbacks
   * @param   listListener        the node list listener
   */
  public RefreshingTreeCellEditor(JTree tree, 
      ViewerCallbacks callbacks,
      NodeListListener listListener) {
    super(tree, (DefaultTreeCellRenderer) tree.getCellRenderer(), 
        new SliderCellEditor(tree, callbacks, listListener));
  }

  /**
   * Overrides the inherited method simply to reset the editor's UI.
   */
  @Override
  protected void prepareForEditing() {
    super.prepareForEditing();

    // Apply the current look and feel to the editor component
    if (realEditor instanceof Component) {
      SwingUtilities.updateComponentTreeUI((Component) realEditor);
    }
  }

} // class RefreshingTreeCellEditor
