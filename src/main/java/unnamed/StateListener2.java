package unnamed;

/**
 * Told when a state it listens to changes.
 */
public interface StateListener2 {
	void updateSelection();
}
