package unnamed;

/**
 * How the debugger connects to the program it debugs on Windows: the launching connector's
 * default transport, a socket, or shared memory.
 */
public enum DebugMode implements Labeled {
	DEFAULT,
	SOCKET,
	SHARED_MEMORY;

	/**
	 * The id and the label are both the constant's name.
	 */
	public String getId() {
		return name();
	}

	@Override
	public String getLabel() {
		return name();
	}
}
