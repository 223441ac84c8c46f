package unnamed;

/**
 * What a member dialog lists and runs: constructors or methods.
 */
public enum MemberKind {
    /**
     * Constructors are run as new expressions, methods on a target or class.
     */
    CONSTRUCTOR,
    METHOD
}
