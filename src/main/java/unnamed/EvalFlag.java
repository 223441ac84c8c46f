/*
 * Enum with a single flag constant, DONT_NEED_PAREN.
 */
package unnamed;

public enum EvalFlag {
    DONT_NEED_PAREN
}
