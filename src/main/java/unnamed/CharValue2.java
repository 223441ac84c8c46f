package unnamed;

import com.sun.jdi.Value;

/**
 * This class represents an <code>char</code> value in the {@link EvaluationContext}.
 */
class CharValue2 extends PrimitiveValue2
{
    private static final String typeName = decodeString5(47, toXorChars4(""));

    /**
	 * @param c the char to represent
	 */
	CharValue2(EvaluationContext context, char c)
	{
		super(context, context.lookupType(typeName));
		this.context = context;
		value = c;
	}

	/**
	 * Returns a <code>byte</code> value representing this instance.
	 */
    @Override
    public ByteValue2 asByte() { return new ByteValue2(context, (byte)value); }
	/**
	 * Returns this instance.
	 */
    @Override
    public CharValue2 asChar() { return this; }
    @Override
    public ShortValueNode asShort() { return new ShortValueNode(context, value); }
    @Override
    public DoubleItem asInt() { return new DoubleItem(context, value); }
    @Override
    public FloatItem asLong() { return new FloatItem(context, value); }
    @Override
    public IntItem asFloat() { return new IntItem(context, value); }
    @Override
    public LongItem asDouble() { return new LongItem(context, (short)value); }

	@Override
	public String getTypePrefix() { return ""; }

    /**
     * Returns the value.
     */
    @Override
    public Value getValue()
    {
        return context.vm.mirrorOf(value);
    }

    /**
     * Returns the value as a <code>String</code>.
     */
    @Override
    public String asString()
    {
        return Character.valueOf(value).toString();
    }


    /**
     * Returns the value as <code>String</code>.
     */
    @Override
    public String toString()
    {
        return String.valueOf(value);
    }
    
    /** context */
	final EvaluationContext context;
    
    /** The char value to represent */
    private char value;
    private static char[] toXorChars4(String str) {
		final char[] chars = str.toCharArray();
		if(chars.length == 1) chars[0] ^= 0x11;
		return chars;
	}
    private static String decodeString5(int key, final char[] chars) {
	 	for(int index = 0; index < chars.length; index++)
	 	{
	 		int mask;
	 		switch (index % 7) {
			case 0:
				mask = 21;
				break;
			case 1:
				mask = 69;
				break;
			case 2:
				mask = 40;
				break;
			case 3:
				mask = 79;
				break;
			case 4:
				mask = 64;
				break;
			case 5:
				mask = 1;
				break;
			default:
				mask = 17;
				break;
			}
	 		chars[index] = (char) (chars[index] ^ (key ^ mask));
	 	}
		return new String(chars).intern();
	}
}
