/*
 * Closed set of seven highlight modes, given as plain enum constants.
 */
package unnamed;

public enum HighlightMode {
    CSD,
    CPG,
    EVAL,
    COMP,
    INFO,
    INFO2,
    INFO3
}
