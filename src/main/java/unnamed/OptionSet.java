/*
 * Answers whether a ParseMode is in its set; the no-argument constructor uses
 * ClassAnalyzer.PRIMARY_MODES. The set is stored as given.
 */
package unnamed;

import java.util.EnumSet;

class OptionSet {
    private EnumSet<ParseMode> options;

    public OptionSet(){
        options = ClassAnalyzer.PRIMARY_MODES;
    }

    public OptionSet(EnumSet<ParseMode> parseModes){
        options = parseModes;
    }

    boolean hasOption(ParseMode parseMode){
        return options.contains(parseMode);
    }
}
