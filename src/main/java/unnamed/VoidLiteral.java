/*
 * Wraps a JDI VoidValue as a TypedValue, taking its type from ArrayUtil.typeOf. mirror returns the
 * wrapped value itself, and both text forms are read from a two-entry table that the static
 * initializer fills once.
 */
package unnamed;

import com.sun.jdi.Value;
import com.sun.jdi.VoidValue;

public class VoidLiteral extends TypedValue {
   private VoidValue value;
   /**
    * Slot 0 is the text returned by toString and slot 1 the text returned by describe.
    */
   private static final String[] texts;

    static {
       String[] parts = new String[2];
       java.util.Arrays.fill(parts, "");
       int count = 0;
       String packed = "";
       int length = packed.length();
       char partLength = 6;
       int offset = -1;

       // each part is prefixed by its length, except the first one
       while(length > 0) {
          // The pre-increment skips the length char read on the previous pass; on the first pass
          // it moves from -1 to 0, so the first part starts at offset 0.
          ++offset;
          String part = decodeToText(93, decodeToChars(packed.substring(offset, offset + partLength)));
          parts[count++] = part;
          // Stops once the offset reaches the end, so charAt is never called past the last char.
          if((offset += partLength) >= length) {
             break;
          }
          partLength = packed.charAt(offset);
       }

       texts = parts;
    }

    public VoidLiteral(VoidValue value) {
      super(ArrayUtil.typeOf(value));
      this.value = value;
   }

    @Override
    public Value mirror() {
      return this.value;
   }

    @Override
    public String describe() {
      return texts[1];
   }

    @Override
    public String toString() {
      return texts[0];
   }

    private static char[] decodeToChars(String text) {
       char[] chars = text.toCharArray();
       if(chars.length == 1) {
          // Only a one-char input is flipped; other inputs are returned unchanged.
          chars[0] = (char)(chars[0] ^ 'k');
       }

       return chars;
    }

    // XORs each char with the seed and a key picked by its position
    private static String decodeToText(int seed, char[] chars) {
       for(int index = 0; index < chars.length; ++index) {
          int key;
          switch(index % 7) {
          case 0:
             // Example: index 0 selects key 87, so with seed 93 the char is XORed with 93 ^ 87 =
             // 10.
             key = 87;
             break;
          case 1:
             key = 121;
             break;
          case 2:
             key = 91;
             break;
          case 3:
             key = 121;
             break;
          case 4:
             key = 29;
             break;
          case 5:
             key = 49;
             break;
          default:
             key = 107;
          }
          chars[index] = (char)(chars[index] ^ (seed ^ key));
       }

       return (new String(chars)).intern();
    }
}
