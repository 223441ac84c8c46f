package unnamed;

/**
 * The job the main window runs in the background (the router's activeProcess): it can be stopped, and it shows its
 * results again when the names it works on change.
 */
public interface ActiveProcess {
	void cancel();

	void refresh();
}
