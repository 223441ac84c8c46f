/*
 * Menu item tagged with an integer code, using ShortcutMenuItem's default 0xffff flags.
 */
package unnamed;

class CodedMenuItem extends ShortcutMenuItem {

  // Special value
  public int code;

  CodedMenuItem(String caption, int _code) {
    super(caption);
    code = _code;
  }

}
