/*
 * A square, borderless toggle button that shows one ResizableIcon while selected and another while
 * unselected. In paintComponent it resizes both icons to the area inside its fixed 2-pixel insets.
 * Its minimum and preferred sizes follow the matching height of a reference component, or fixed
 * 5x5 and 10x10 sizes when there is none, and its maximum size equals its preferred size. The
 * accessible name switches between two strings as the selection changes through setSelected.
 */
package unnamed;

import java.awt.Component;
import java.awt.Dimension;
import java.awt.Graphics;
import java.awt.Insets;

import javax.swing.JToggleButton;
import javax.swing.border.Border;

import solsavo.ResizableIcon;

public class IconToggleButton2 extends JToggleButton {

  public IconToggleButton2(ResizableIcon icon, ResizableIcon secondIcon, String tooltip1, String tooltip2, Component sizeReference) {
      // The first icon and first name go with the selected state, and the second pair with the
      // unselected state.
      this.selectedIcon = icon;
      this.icon = secondIcon;
      setNormalIcon(secondIcon);
      setSelectedResizableIcon(icon);
      setRolloverEnabled(false);
      this.sizeReference = sizeReference;
      selectedName = tooltip1;
      name = tooltip2;
      // The button starts unselected, so it begins with the unselected name.
      getAccessibleContext().setAccessibleName(name);
  }

  private ResizableIcon selectedIcon, icon;
  private String selectedName, name;
  private Component sizeReference;

  @Override
  public Insets getInsets() {
      return new Insets(2, 2, 2, 2);
  }

  @Override
  public Insets getMargin() {
      return new Insets(0, 0, 0, 0);
  }

  @Override
  public Dimension getMaximumSize() {
      return getPreferredSize();
  }

  @Override
  public Dimension getMinimumSize() {
      if (sizeReference == null) {
          return new Dimension(5, 5);
      }
      Dimension result = sizeReference.getMinimumSize();
      // Setting the width to the height keeps the button square; for example, a 120x24 reference
      // gives 24x24.
      result.width = result.height;
      return result;
  }

  @Override
  public Dimension getPreferredSize() {
      if (sizeReference == null) {
          return new Dimension(10, 10);
      }
      Dimension result = sizeReference.getPreferredSize();
      result.width = result.height;
      return result;
  }

  @Override
  public void paintComponent(Graphics g) {
      Insets insets = getInsets();
      // Both icons are sized on every paint so that they track the current size; a 24x24 button
      // gives 20x20 icons.
      selectedIcon.setup(getWidth() - insets.left - insets.right, getHeight() - insets.top - insets.bottom);
      icon.setup(getWidth() - insets.left - insets.right, getHeight() - insets.top - insets.bottom);
      super.paintComponent(g);
  }

  @Override
  public void setBorder(Border b) {
      super.setBorder(null);
  }

  public void setSizeReference(Component component) {
      sizeReference = component;
      // revalidate makes the layout ask again for the sizes that now come from the new reference.
      revalidate();
  }

  public void setNormalIcon(ResizableIcon icon) {
      this.icon = icon;
      super.setIcon(icon);
  }

  @Override
  public void setSelected(boolean b) {
      super.setSelected(b);
      // Keeps the accessible name in step with the state set through this method.
      getAccessibleContext().setAccessibleName(b ? selectedName : name);
  }

  public void setSelectedResizableIcon(ResizableIcon i) {
      selectedIcon = i;
      super.setSelectedIcon(i);
  }

}
