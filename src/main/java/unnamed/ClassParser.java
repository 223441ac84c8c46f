package unnamed;

import java.util.EnumSet;

/**
 * Utility class for parsing a class source code file
 *   to extract information about the class
 */
public class ClassParser {
    /**
     * Read a class source file to obtain declaration information
     *   about the class
     */
    public static ClassModel parse(AppState state, char[] source,
                                      int packageEnd, String packageName,
                                      EnumSet<FileFlag> options) {
        ClassAnalyzer generator = new ClassAnalyzer(state, source, packageEnd, packageName,
                                                 (options.contains(FileFlag.ENTRIES)? HighlightMode.INFO2: HighlightMode.INFO));
        DeclarationCollector collector = new DeclarationCollector(source);

        try {
            generator.getRoot().accept(collector);
        } catch (ParseException exc) {
            collector.getCollector().setSourceName(ExceptionMessages.getErrorMessage(exc));
        }

        return collector.getCollector();
    }
}
