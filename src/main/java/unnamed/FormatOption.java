/*
 * Three plain enum constants with no fields or behaviour of their own.
 */
package unnamed;

public enum FormatOption {
    SINGLE_LINE,
    AT_OR_BEFORE,
    NO_LOCATION
}
