package unnamed;

import java.io.File;

public class FileEntry2 {
  private File file;
  private boolean readOnly;
  private boolean marked;
  private static final String[] strings;

  // Decodes the obfuscated string table.
  static {
    String[] decoded = new String[3];
    java.util.Arrays.fill(decoded, "");
    int count = 0;
    String packed = "";
    int packedLength = "".length();
    char chunkLength = '\u0006';
    int pos = -1;
    while (packedLength > 0) {
      pos++;
      String value = decode(124, unmask(packed.substring(pos, pos + chunkLength)));
      decoded[count++] = value;
      if ((pos += chunkLength) >= packedLength) {
        break;
      }
      chunkLength = packed.charAt(pos);
    }
    strings = decoded;
  }

  public FileEntry2(File file, boolean readOnly, boolean marked) {
    this.file = file;
    this.readOnly = readOnly;
    this.marked = marked;
  }

  public File getFile() {
    return file;
  }

  public boolean isMarked() {
    return marked;
  }

  public boolean isReadOnly() {
    return readOnly;
  }

  @Override
  public String toString() {
    File parent = file.getParentFile();
    return
        (marked ? strings[0] : "") +
            (readOnly ? strings[1] : "") +
            file.getName() +
            (parent == null ? "" : strings[2] + parent.getAbsolutePath() + "");
  }

  private static char[] unmask(String text) {
    char[] chars = text.toCharArray();
    if (chars.length == 1) {
      chars[0] ^= 0x2b;
    }
    return chars;
  }

  private static String decode(int key, char[] chars) {
    for (int index = 0; index < chars.length; index++) {
      int mask;
      switch (index % 7) {
        case 0:
          mask = 3;
          break;
        case 1:
          mask = 70;
          break;
        case 2:
          mask = 82;
          break;
        case 3:
          mask = 80;
          break;
        case 4:
          mask = 66;
          break;
        case 5:
          mask = 38;
          break;
        default:
          mask = 43;
          break;
      }
      chars[index] = (char) (chars[index] ^ (key ^ mask));
    }
    return new String(chars).intern();
  }
}
