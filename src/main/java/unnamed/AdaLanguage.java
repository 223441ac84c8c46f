/*
 * Binds the language base to SourceLanguage.ADA, and the constructor takes no arguments.
 */
package unnamed;

public class AdaLanguage extends LanguageBase {
    public AdaLanguage() {
        super(SourceLanguage.ADA);
    }
}
