/*
 * Holds a double as a NumericValue. It converts to the other value classes with Java's casting
 * rules, negates itself in place through applySign, and mirrors into the target VM. Its JDI type
 * is looked up in the context by a name computed once at class load.
 */
package unnamed;

import com.sun.jdi.Value;

public class DoubleValue extends NumericValue {
    private double value;
    final EvalContext context;
    private static final String typeName = decodeToText(62, decodeToChars(""));

    public DoubleValue(EvalContext context, double value) {
       super(context, context.findType(typeName));
       this.context = context;
       this.value = value;
    }

    @Override
    public ByteValue toByte() {
      // The cast goes through int first, so 300.7 truncates to 300 and then keeps its low 8 bits,
      // giving 44; NaN gives 0.
      return new ByteValue(this.context, (byte)((int)this.value));
    }

    @Override
    public CharValue toChar() {
      return new CharValue(this.context, (char)((int)this.value));
    }

    @Override
    public DoubleValue toInt() {
      return this;
    }

    @Override
    public FloatValue toLong() {
      // Narrowing may round, and magnitudes beyond the float range become infinity.
      return new FloatValue(this.context, (float)this.value);
    }

    @Override
    public IntValue toFloat() {
      // The int cast truncates toward zero and saturates, so 1e10 becomes Integer.MAX_VALUE and
      // NaN becomes 0.
      return new IntValue(this.context, (int)this.value);
    }

    @Override
    public LongValue toDouble() {
      // Truncates toward zero and saturates at the long range; NaN becomes 0.
      return new LongValue(this.context, (long)this.value);
    }

    @Override
    public ShortValue toShort() {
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
      // Only '-' changes the value; any other char, including '~', leaves it as it is.
      if(sign == '-') {
         this.value = -this.value;
      }

   }

    @Override
    public String describe() {
      return Double.valueOf(this.value).toString();
    }

    @Override
    public String toString() {
      return String.valueOf(this.value);
    }

    /**
     * Static accessor that gives code in this package the raw double.
     */
    static double getValue(DoubleValue doubleValue) {
      return doubleValue.value;
    }

    private static char[] decodeToChars(String text) {
       char[] chars = text.toCharArray();
       if(chars.length == 1) {
          // Only a one-char input is flipped; other inputs are returned unchanged.
          chars[0] = (char)(chars[0] ^ '\u0074');
       }

       return chars;
    }

    // XORs each char with the seed and a key picked by its position
    private static String decodeToText(int seed, char[] chars) {
       for(int index = 0; index < chars.length; ++index) {
          int key;
          switch(index % 7) {
          // Example: index 0 selects key 80, so with seed 62 the char is XORed with 62 ^ 80 = 110.
          case 0:
             key = 80;
             break;
          case 1:
             key = 96;
             break;
          case 2:
             key = 33;
             break;
          case 3:
             key = 2;
             break;
          case 4:
             key = 31;
             break;
          case 5:
             key = 92;
             break;
          default:
             key = 116;
          }
          chars[index] = (char)(chars[index] ^ (seed ^ key));
       }

       return (new String(chars)).intern();
    }
}
