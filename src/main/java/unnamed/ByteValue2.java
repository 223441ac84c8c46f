package unnamed;

import com.sun.jdi.Value;

/**
 * This class represents an byte value in the {@link EvaluationContext}.
 */
class ByteValue2 extends PrimitiveValue2
{
    final EvaluationContext context;
    private static final String typeName = decode(116, toChars(""));
	/**
	 * @param context the EvaluationContext  
	 * @param b the byte to represent
	 */
	ByteValue2(EvaluationContext context, byte b)
	{
		super(context, context.lookupType(typeName));
		this.context = context;
		value = b;
	}

	/**
	 * Returns this instance.
	 */
    @Override
    public ByteValue2 asByte() { return this; }
	/**
	 * Returns a <code>char</code> value representing this instance.
	 */
    @Override
    public CharValue2 asChar() { return new CharValue2(context, (char)value); }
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
        return Integer.toString((int)value);
    }


    /**
     * Returns the value as a <code>String</code>.
     */
    @Override
    public String toString()
    {
        return String.valueOf(value);
    }

	
	/** 
	 * The byte value to represent 
	 */
    private byte value;

	private static char[] toChars(String str) {
		char[] chars = str.toCharArray();
		if(chars.length == 1) chars[0] ^= 0x76;
		return chars;
	}

    private static String decode(int key, final char[] chars) {
		for (int index = 0; index < chars.length; index++) {
			int mask;
			switch(index % 7) {
				case 0:
					mask = 36;
					break;
				case 1:
					mask = 42;
					break;
				case 2:
					mask = 55;
					break;
				case 3:
					mask = 115;
					break;
				case 4:
					mask = 42;
					break;
				case 5:
					mask = 89;
					break;
				default:
					mask = 118;
					break;
			}
			chars[index] = (char) (chars[index] ^ (key ^ mask));
		}
		return new String(chars).intern();
	}
}
