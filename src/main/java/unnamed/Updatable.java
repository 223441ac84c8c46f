package unnamed;

/**
 * {@code Updatable} is implemented by classes which update UI components
 * according to current application state and/or initialize them.
 * 
 */
public interface Updatable
{
	/**
	 * Performs the update.
	 */
	void update();
}
