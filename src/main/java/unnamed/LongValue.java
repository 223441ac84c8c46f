/*
 * Holds a long as a NumericValue. It converts to the other value classes with Java's casting
 * rules, applies unary minus or bitwise complement in place, and mirrors into the target VM. Its
 * JDI type is looked up in the context by a name computed once at class load.
 */
package unnamed;

import com.sun.jdi.Value;

public class LongValue extends NumericValue {
    private long value;
    final EvalContext context;
    private static final String typeName = decodeToText(107, decodeToChars(""));

    public LongValue(EvalContext context, long value) {
       super(context, context.findType(typeName));
       this.context = context;
       this.value = value;
    }

    @Override
    public ByteValue toByte() {
      // The cast goes through int, which keeps the low 32 bits, and then keeps the low 8; 300L
      // becomes byte 44.
      return new ByteValue(this.context, (byte)((int)this.value));
    }

    @Override
    public CharValue toChar() {
      return new CharValue(this.context, (char)((int)this.value));
    }

    @Override
    public DoubleValue toInt() {
      // Values beyond 2 to the 53rd power may round when widened to double.
      return new DoubleValue(this.context, this.value);
    }

    @Override
    public FloatValue toLong() {
      return new FloatValue(this.context, this.value);
    }

    @Override
    public IntValue toFloat() {
      // Keeps the low 32 bits, so 4294967297L becomes 1.
      return new IntValue(this.context, (int)this.value);
    }

    @Override
    public LongValue toDouble() {
      return this;
    }

    @Override
    public ShortValue toShort() {
      // Keeps the low 16 bits as signed, so 65535L becomes short -1.
      return new ShortValue(this.context, (short)((int)this.value));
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
         // Negation wraps on overflow, so Long.MIN_VALUE stays Long.MIN_VALUE.
         this.value = -this.value;
      } else if(sign == '~') {
         // XOR with -1L flips all 64 bits, which is Java's ~, so 5L becomes -6L.
         this.value ^= -1L;
      }

   }

    @Override
    public String describe() {
      return Long.valueOf(this.value).toString();
    }

    @Override
    public String toString() {
      return String.valueOf(this.value);
    }

    /**
     * Static accessor that gives code in this package the raw long.
     */
    static long getValue(LongValue longValue) {
      return longValue.value;
    }

    private static char[] decodeToChars(String text) {
       char[] chars = text.toCharArray();
       if(chars.length == 1) {
          // Only a one-char input is flipped; other inputs are returned unchanged.
          chars[0] = (char)(chars[0] ^ 'g');
       }

       return chars;
    }

    // XORs each char with the seed and a key picked by its position
    private static String decodeToText(int seed, char[] chars) {
       for(int index = 0; index < chars.length; ++index) {
          int key;
          switch(index % 7) {
          case 0:
             // Example: index 0 selects key 23, so with seed 107 the char is XORed with 107 ^ 23 =
             // 124.
             key = 23;
             break;
          case 1:
             key = 73;
             break;
          case 2:
             key = 77;
             break;
          case 3:
             key = 7;
             break;
          case 4:
             key = 12;
             break;
          case 5:
             key = 27;
             break;
          default:
             key = 103;
          }
          chars[index] = (char)(chars[index] ^ (seed ^ key));
       }

       return (new String(chars)).intern();
    }
}
