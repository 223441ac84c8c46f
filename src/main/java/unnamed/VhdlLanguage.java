/*
 * Binds the language base to SourceLanguage.VHDL, and the constructor takes no arguments.
 */
package unnamed;

public class VhdlLanguage extends LanguageBase {
    public VhdlLanguage() {
        super(SourceLanguage.VHDL);
    }
}
