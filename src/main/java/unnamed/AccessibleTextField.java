/*
 * A JTextField whose constructors each call ComponentUtil.install and set the accessible name,
 * with updateUI calling ComponentUtil.refresh after every look-and-feel update. The name-only
 * constructor also stores ComponentUtil.getTabSize as a property on the field's default document.
 * The key for that property is a static string that the two private helpers build at class load,
 * before any constructor can run.
 */
package unnamed;

import javax.swing.JTextField;
import javax.swing.text.Document;
import javax.swing.text.PlainDocument;

public class AccessibleTextField extends JTextField {

  public AccessibleTextField(int columns, String accessibleName) {
      super(columns);
      ComponentUtil.install(this);
      getAccessibleContext().setAccessibleName(accessibleName);
  }

  public AccessibleTextField(String accessibleName) {
      Document document = getDocument();
      // The property is set only when the document is a PlainDocument, which reads its tab size
      // from a document property; any other document type is left unchanged.
      if (document instanceof PlainDocument) {
          document.putProperty(tabSizeKey, ComponentUtil.getTabSize());
      }
      ComponentUtil.install(this);
      getAccessibleContext().setAccessibleName(accessibleName);
  }

  public AccessibleTextField(String text, int columns, String accessibleName) {
      super(text, columns);
      ComponentUtil.install(this);
      getAccessibleContext().setAccessibleName(accessibleName);
  }

  public AccessibleTextField(String text, String accessibleName) {
      super(text);
      ComponentUtil.install(this);
      getAccessibleContext().setAccessibleName(accessibleName);
  }

  @Override
  public void updateUI() {
      super.updateUI();
      ComponentUtil.refresh(this);
  }

  /**
   * Copies the string into a fresh char array and XORs its char with 0x11 only when there is
   * exactly one; decodeString then changes this array in place.
   */
  private static char[] toXorChars(String s) {
      char[] chars = s.toCharArray();
      if (chars.length == 1) {
          chars[0] ^= 0x11;
      }
      return chars;
  }

  /**
   * XORs each char with key ^ mask, where mask cycles through seven fixed values by index modulo
   * 7, then interns the result so that equal results share one String instance.
   */
  private static String decodeString(int key, char[] chars) {
      for (int i = 0; i < chars.length; i++) {
          int mask;
          switch (i % 7) {
              case 0:
                  mask = 26;
                  break;
              case 1:
                  mask = 116;
                  break;
              case 2:
                  mask = 90;
                  break;
              case 3:
                  mask = 70;
                  break;
              case 4:
                  mask = 46;
                  break;
              case 5:
                  mask = 60;
                  break;
              default:
                  mask = 17;
                  break;
          }
          chars[i] = (char)(chars[i] ^ (key ^ mask));
      }
      return new String(chars).intern();
  }

  /**
   * Initialized once at class load and read only by the name-only constructor.
   */
  private static final String tabSizeKey =
      decodeString(12, toXorChars(""));

}
