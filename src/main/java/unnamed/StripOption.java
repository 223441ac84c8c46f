/*
 * Options a text can be stripped with, one constant per option.
 */
package unnamed;

public enum StripOption
{
    CSD_TO_SPACE,
    STRIP_INDENT,
    BLACK_TEXT
}
