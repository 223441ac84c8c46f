/*
 * Listener for file events that routes them to the ActionRouter. When a file is removed, its name
 * is tested against a stored suffix: a match is opened as a project file, and any other file is
 * opened with both options off. Single and multiple selections go to openFiles and
 * DefaultDirectory, and drops are forwarded with their component and coordinates.
 */
package unnamed;

import java.awt.Component;
import java.io.File;

class FileDropHandler implements FileActionListener {

  /**
   * Decoded once when the class loads, using key 16.
   */
  private static final String nameMatch = decodeString(16, toXorChars(""));
  final ActionRouter router;


  FileDropHandler(ActionRouter router) {
    this.router = router;
  }

  public void onFileSelected(File file) {
    DefaultDirectory.setCurrentFile(file);
  }

  public void onFileRemoved(File file) {
    // The suffix test ignores case.
    if(StringEscapes.endsWithIgnoreCase(file.getName(), nameMatch)) {
      ActionRouter.openProjectFile(this.router, file);
    } else {
      ActionRouter.openFilesWithOptions(this.router, false, false, new File[]{file});
    }

  }

  public void onFilesSelected(File[] files) {
    ActionRouter.openFiles(this.router, files);
  }

  public void onFilesDropped(File[] files, Component component, int x, int y) {
    this.router.onFilesDropped(files, component, x, y);
  }

  // Prepares an encoded string for decoding.
  private static char[] toXorChars(String text) {
    // Only a one-character string is changed here, by XOR with 124; longer strings pass through
    // unchanged.
    char[] chars = text.toCharArray();
    if(chars.length == 1) {
      chars[0] ^= 124;
    }

    return chars;
  }

  // Decodes an encoded string with the given key.
  private static String decodeString(int key, char[] chars) {
    int length = chars.length;
    int index = 0;

    // Each char is XORed with the key and with a mask that cycles every seven positions; at index
    // 9, for example, 9 % 7 = 2 gives mask 96, so the char is XORed with 16 and then with 96.
    while(length > index) {
      byte mask;
      switch(index % 7) {
        case 0:
          mask = 21;
          break;
        case 1:
          mask = 77;
          break;
        case 2:
          mask = 96;
          break;
        case 3:
          mask = 119;
          break;
        case 4:
          mask = 66;
          break;
        case 5:
          mask = 22;
          break;
        default:
          mask = 124;
      }

      chars[index] = (char)(chars[index] ^ key ^ mask);
      ++index;
    }

    // Interning lets equal results share one String instance.
    return (new String(chars)).intern();
  }
}
