/*
 * Language entry for SourceLanguage.C that passes the caller's charset on to CharsetLanguage.
 */
package unnamed;

import java.nio.charset.Charset;

public class CLanguage extends CharsetLanguage {
    public CLanguage(Charset charset) {
        super(SourceLanguage.C, charset);
    }
}
