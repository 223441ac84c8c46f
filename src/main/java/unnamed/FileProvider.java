/*
 * A SelectionSource with File as the element type; it declares no members of its own.
 */
package unnamed;

import java.io.File;

public interface FileProvider extends SelectionSource<File> {
}
