/*
 * Wraps an ExecutionContext so that toString yields its display name, or a fixed text when the
 * node is null.
 */
package unnamed;

class NodeWrapper {

  ExecutionContext node;
  @Override
  public String toString() {
    if (node == null) {
      return nullText;
    }
    return node.getDisplayName();
  }

  NodeWrapper(ExecutionContext node) {
    this.node = node;
  }
  /**
   * Built once at class load by XORing each char with the key and a seven-step cycle, then
   * interned.
   */
  private static final String nullText = decrypt(123, toXorChars(""));
  private static char[] toXorChars(String str) {
    char[] chars = str.toCharArray();
    if (chars.length == 1) {
      chars[0] ^= 40;
    }
    return chars;
  }

  private static String decrypt(int prev, char[] chars) {
    for (int i=0, len = chars.length; i < len; i++) {
      chars[i] ^= prev ^ ((i % 7 == 0) ? 126 : (i % 7 == 1) ? 9 : (i % 7 == 2) ? 117 : (i % 7 == 3) ? 99 : (i % 7 == 4) ? 45 : (i % 7 == 5) ? 39 : 40);
    }

    return new String(chars).intern();
  }
}
