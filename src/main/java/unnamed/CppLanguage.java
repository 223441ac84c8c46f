/*
 * Language entry for SourceLanguage.CPP that passes the caller's charset on to CharsetLanguage.
 */
package unnamed;

import java.nio.charset.Charset;

public class CppLanguage extends CharsetLanguage {
    public CppLanguage(Charset charset) {
        super(SourceLanguage.CPP, charset);
    }
}
