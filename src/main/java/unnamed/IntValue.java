/*
 * Holds an int as a NumericValue. It converts to the other value classes with Java's casting
 * rules, applies unary minus or bitwise complement in place, and mirrors into the target VM. Its
 * JDI type is looked up in the context by a name computed once at class load.
 */
package unnamed;

import com.sun.jdi.Value;

public class IntValue extends NumericValue {
    private int value;
    final EvalContext context;
    private static final String typeName = decodeToText(52, decodeToChars(""));

    public IntValue(EvalContext context, int value) {
       super(context, context.findType(typeName));
       this.context = context;
       this.value = value;
    }

    @Override
    public ByteValue toByte() {
      // The narrowing cast keeps the low 8 bits, so 300 becomes byte 44.
      return new ByteValue(this.context, (byte)this.value);
    }

    @Override
    public CharValue toChar() {
      // Keeps the low 16 bits as an unsigned code unit, so -1 becomes char 65535.
      return new CharValue(this.context, (char)this.value);
    }

    @Override
    public DoubleValue toInt() {
      return new DoubleValue(this.context, this.value);
    }

    @Override
    public FloatValue toLong() {
      // int to float may round: 16777217 becomes 16777216.0f.
      return new FloatValue(this.context, this.value);
    }

    @Override
    public IntValue toFloat() {
      return this;
    }

    @Override
    public LongValue toDouble() {
      return new LongValue(this.context, this.value);
    }

    @Override
    public ShortValue toShort() {
      return new ShortValue(this.context, (short)this.value);
    }

    @Override
    public String wrapperName() {
      return "";
    }

    @Override
    public Value mirror() {
      return this.context.vm.mirrorOf(this.value);
    }

    @Override
    public void applySign(char sign) {
      if(sign == '-') {
         // Negation wraps on overflow, so Integer.MIN_VALUE stays Integer.MIN_VALUE.
         this.value = -this.value;
      } else if(sign == '~') {
         // XOR with -1 flips every bit, which is Java's ~, so 5 becomes -6.
         this.value ^= -1;
      }

   }

    @Override
    public String describe() {
      return Integer.toString(this.value);
    }

    @Override
    public String toString() {
      return String.valueOf(this.value);
    }

    /**
     * Static accessor that gives code in this package the raw int.
     */
    static int getValue(IntValue intValue) {
      return intValue.value;
    }

    private static char[] decodeToChars(String text) {
       char[] chars = text.toCharArray();
       if(chars.length == 1) {
          // Only a one-char input is flipped; other inputs are returned unchanged.
          chars[0] = (char)(chars[0] ^ 'w');
       }

       return chars;
    }

    // XORs each char with the seed and a key picked by its position
    private static String decodeToText(int seed, char[] chars) {
       for(int index = 0; index < chars.length; ++index) {
          int key;
          switch(index % 7) {
          case 0:
             // Example: index 0 selects key 79, so with seed 52 the char is XORed with 52 ^ 79 =
             // 123.
             key = 79;
             break;
          case 1:
             key = 60;
             break;
          case 2:
             key = 4;
             break;
          case 3:
             key = 34;
             break;
          case 4:
             key = 104;
             break;
          case 5:
             key = 19;
             break;
          default:
             key = 119;
          }
          chars[index] = (char)(chars[index] ^ (seed ^ key));
       }

       return (new String(chars)).intern();
    }
}
