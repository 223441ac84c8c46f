/*
 * Keeps one visibility flag, replaced whole by each updateVisibility call.
 */
package unnamed;

class ClassIndex
{
	private boolean visible;

	void updateVisibility(boolean visible)
	{
		this.visible = visible;
	}
}
