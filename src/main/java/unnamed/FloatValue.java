package unnamed;

import com.sun.jdi.Value;

/**
 * Holds a float as a NumericValue. It converts to the other value classes with Java's casting
 * rules, negates itself in place through applySign, and mirrors into the target VM. Its JDI type
 * is looked up in the context by a name computed once at class load.
 */
public class FloatValue extends NumericValue {
    private float value;
    final EvalContext context;
    private static final String typeName = decodeToText(58, decodeToChars(""));

    public FloatValue(EvalContext context, float value) {
       super(context, context.findType(typeName));
       this.context = context;
       this.value = value;
    }

    @Override
    public ByteValue toByte() {
      // The cast goes through int first, so 300.5f truncates to 300 and then keeps its low 8 bits,
      // giving 44; NaN gives 0.
      return new ByteValue(this.context, (byte)((int)this.value));
    }

    @Override
    public CharValue toChar() {
      return new CharValue(this.context, (char)((int)this.value));
    }

    @Override
    public DoubleValue toInt() {
      // Widening a float to double is exact, so the DoubleValue holds the same number.
      return new DoubleValue(this.context, this.value);
    }

    @Override
    public FloatValue toLong() {
      return this;
    }

    @Override
    public IntValue toFloat() {
      // The int cast truncates toward zero and saturates, so 3e9f becomes Integer.MAX_VALUE and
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
      // Only '-' changes the value; '~' and any other char leave it as it is.
      if(sign == '-') {
         this.value = -this.value;
      }

   }

    @Override
    public String describe() {
      return Float.valueOf(this.value).toString();
    }

    @Override
    public String toString() {
      return String.valueOf(this.value);
    }

    /**
     * Static accessor that gives code in this package the raw float.
     */
    static float getValue(FloatValue floatValue) {
      return floatValue.value;
    }

    private static char[] decodeToChars(String text) {
       char[] chars = text.toCharArray();
       if(chars.length == 1) {
          // Only a one-char input is flipped; other inputs are returned unchanged.
          chars[0] = (char)(chars[0] ^ 'z');
       }

       return chars;
    }

    // XORs each char with the seed and a key picked by its position
    private static String decodeToText(int seed, char[] chars) {
       for(int index = 0; index < chars.length; ++index) {
          int key;
          switch(index % 7) {
          case 0:
             // Example: index 0 selects key 115, so with seed 58 the char is XORed with 58 ^ 115 =
             // 73.
             key = 115;
             break;
          case 1:
             key = 107;
             break;
          case 2:
             key = 96;
             break;
          case 3:
             key = 102;
             break;
          case 4:
             key = 75;
             break;
          case 5:
             key = 99;
             break;
          default:
             key = 122;
          }
          chars[index] = (char)(chars[index] ^ (seed ^ key));
       }

       return (new String(chars)).intern();
    }
}
