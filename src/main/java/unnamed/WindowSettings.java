package unnamed;

/** The state bits a document window keeps and saves with its place: toolbar, tools, subviewer, docking. */
public class WindowSettings {
	private int flags;

	public int getFlags() {
		return flags;
	}

	public void setFlags(int flags) {
		this.flags = flags;
	}

	/**
	 * True when any bit of the mask is set, not only when all are.
	 */
	boolean isSet(int bit) {
		return (flags & bit) != 0;
	}

	/**
	 * Sets or clears every bit of the mask; other bits are kept.
	 */
	void set(int bit, boolean on) {
		flags = on ? flags | bit : flags & ~bit;
	}
}
