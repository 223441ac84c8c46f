/*
 * Maps PreprocessorDirective ordinals to case numbers 1 to 5 for IFDEF, IFNDEF, IF, ELIF and ELSE,
 * filled once when the class loads; every other directive keeps 0.
 */
package unnamed;

class DirectiveSwitchMap {
    /**
     * Sized from values(), so every ordinal is a valid index.
     */
    static final int[] caseIndex = new int[PreprocessorDirective.values().length];

    static {
        // Each store sits in its own try, so a constant that is absent at run time skips only its
        // own entry and does not fail class initialization.
        try {
            caseIndex[PreprocessorDirective.IFDEF.ordinal()] = 1;
        } catch (NoSuchFieldError e) {}
        try {
            caseIndex[PreprocessorDirective.IFNDEF.ordinal()] = 2;
        } catch (NoSuchFieldError e) {}
        try {
            caseIndex[PreprocessorDirective.IF.ordinal()] = 3;
        } catch (NoSuchFieldError e) {}
        try {
            caseIndex[PreprocessorDirective.ELIF.ordinal()] = 4;
        } catch (NoSuchFieldError e) {}
        try {
            caseIndex[PreprocessorDirective.ELSE.ordinal()] = 5;
        } catch (NoSuchFieldError e) {}
    }
}
