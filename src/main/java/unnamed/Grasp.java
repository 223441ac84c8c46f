package unnamed;

/**
 * Set once the splash has started the program on its first paint, so later paints don't start it again.
 */
final class Grasp {
	/**
	 * Static, so it holds for the whole run; nothing shown here sets it back to false.
	 */
	static boolean started;

	/**
	 * No instances: the class only holds the flag.
	 */
	private Grasp() {
	}
}
