package unnamed;

import java.awt.Dimension;

/**
 * A menu entry with a flag mask: applying a mask that shares no bit with the
 * entry's flags disables and hides it.
 */
interface MaskableMenuElement {
	int getFlags();

	void setFlags(int flags);

	/**
	 * For example, flags 0b0101 and mask 0b0010 share no bit, so the entry is hidden.
	 */
	void applyMask(int mask);

	boolean isEnabled();

	boolean isVisible();

	Dimension getPreferredSize();
}
