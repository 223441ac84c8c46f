/*
 * Comparator that orders files by name, then by full path when names tie.
 */
package unnamed;

import java.io.File;
import java.io.Serializable;
import java.util.Comparator;

public class FileNameComparator implements Comparator<File>, Serializable {

  public int compare(File first, File second) {
    int result = first.getName().compareTo(second.getName());
    return result != 0?result:first.compareTo(second);
  }
}
