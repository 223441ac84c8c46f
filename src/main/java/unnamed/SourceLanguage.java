/*
 * Names the source languages the code distinguishes, one constant each.
 */
package unnamed;

public enum SourceLanguage {
    C,
    CPP,
    OBJC,
    ADA,
    VHDL
}
