/*
 * Exposes an execution context and data, and reports whether it accepts a given file.
 */
package unnamed;

import java.io.File;

public interface FileHandler {

  ExecutionContext getHandle();

  Object getData();

  boolean accepts(File file);
}
