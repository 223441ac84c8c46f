package unnamed;

/**
 * Quick syntax check of CSD code.
 * <p/>
 */
public class SyntaxChecker {
    /** Receives the token positions found while parsing. */
    private static TreeListener handler = new FlagCodeVisitor();

    /**
     * Parses the given code and returns null if no problems in the parsing were found.
     * Else a message describing the problem is returned.
     *
     * @param module        the module to use as a context
     * @param theCode       the code to parse
     * @param length        the number of characters to be taken
     * @param fileDescription the name of the file
     * @return null for successful syntax check or a message describing the problem
     */
    public static String check(AppState module, char[] theCode, int length, String fileDescription) {
        ScriptParser handler2 = new ScriptParser(module, theCode, length, fileDescription, HighlightMode.CSD, handler);
        try {
            handler2.parse();
            return null;
        } catch (ParseException ex) {
            return ExceptionMessages.getErrorMessage(ex);
        }
    }

}
