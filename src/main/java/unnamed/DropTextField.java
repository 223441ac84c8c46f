/*
 * An AccessibleTextField registered as an AWT drop target through TextDropHandler and
 * DropHandler3, with allowMove passed on. insertText replaces the current selection and is the
 * hook that subclasses override.
 */
package unnamed;

import java.awt.dnd.DropTarget;

public class DropTextField extends AccessibleTextField {

  public DropTextField(boolean allowMove, String accessibleName) {
      super(accessibleName);
      new DropTarget(this,
                     new DropHandler3(new TextDropHandler(this),
                                      allowMove
                     )
      );
  }

  public void insertText(String text) {
      replaceSelection(text);
  }

}
