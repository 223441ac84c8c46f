/*
 * A plain holder of five package-visible fields, with no methods.
 */
package unnamed;

import java.io.File;
import java.nio.charset.Charset;

public class FileScanner
{
    File outputFile;

    File source;

    String label;

    File tempFile;

    Charset charset;
}
