package unnamed;

/** The ways a text pane or a document can be printed or exported. */
enum PrintCallback {
    PRINT_PS_FILE,
    PRINT_POSTSCRIPT,
    PRINT_RTF,
    PRINT_NATIVE,
    PRINT_JAVA
}
