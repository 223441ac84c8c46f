/*
 * Language entry for SourceLanguage.OBJC that passes the caller's charset on to CharsetLanguage.
 */
package unnamed;

import java.nio.charset.Charset;

public class ObjcLanguage extends CharsetLanguage {
    public ObjcLanguage(Charset charset) {
        super(SourceLanguage.OBJC, charset);
    }
}
