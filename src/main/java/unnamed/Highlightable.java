/*
 * Hidden toolbar components implementing this supply their own overflow-menu entry, which the menu
 * adds as a JComponent.
 */
package unnamed;

import javax.swing.MenuElement;

public interface Highlightable
{
	MenuElement createMenuElement();
}
