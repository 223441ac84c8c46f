package unnamed;

/** The flags of a CommandSpec. */
public enum Option {
}
