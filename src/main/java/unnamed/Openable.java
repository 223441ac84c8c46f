package unnamed;

/**
 * Interface for a component that can be opened and closed
 */
public interface Openable extends Openable2
{
	/**
	 * Retrieves true, iff the component is open
	 */
	public boolean isOpen();
	
	/**
	 * Opens or closes the component
	 */
	public void setOpen(boolean open);
}
