package unnamed;

import java.awt.FontMetrics;
import java.awt.Rectangle;

/**
 * Provides access to the current text contents and layout information for
 * a component.
 *
 */
public interface ComponentTextInfo
{
	/**
	 * Returns the current text component content.
	 */
	public String getText();
	
	/**
	 * Returns component's font metrics.
	 */
	public FontMetrics getFontMetrics();
	
	/**
	 * Returns component's bounding box.
	 */
	public Rectangle getTextBounds();
}
