/*
 * Five directive constants, with no fields or methods.
 */
package unnamed;

enum PreprocessorDirective {
    IFDEF,
    IFNDEF,
    IF,
    ELIF,
    ELSE
}
