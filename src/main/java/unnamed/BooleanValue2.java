package unnamed;

import com.sun.jdi.Value;

/**
 * This class represents a boolean value in the {@link EvaluationContext}.
 */
class BooleanValue2 extends TypedValueBase
{
    final EvaluationContext context;
    private static final String typeName = decode(73, toXorChars2(""));
	/**
	 * @param context the EvaluationContext  
	 * @param b the boolean to represent
	 */
	BooleanValue2(EvaluationContext context, boolean b)
	{
		super(context,context.lookupType(typeName));
		this.context = context;
		value = b;
	}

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
     * Toggles the value.
     */
    public void toggle()
    {
        value = !value;
    }
	/**
	 * Returns the value as a string.
	 */
	@Override
	public String asString() {
		return Boolean.valueOf(value).toString();
	}
    /**
     * Returns the value <code>String</code>.
     */
    @Override
    public String toString()
    {
        return String.valueOf(value);
    }
	/** Returns the boolean value held by <code>value</code>. */
	static boolean isTrue(BooleanValue2 value)
	{
		return value.value;
	}
	/** The boolean value to represent */
	private boolean value;
    private static char[] toXorChars2(final String s2) {
        char[] chars = s2.toCharArray();
        if (chars.length == 1) chars[0] ^= 0x20;
        return chars;
    }
    private static String decode(final int key, final char[] chars) {
        for (int index = 0; index < chars.length; index++) {
            int mask;
            switch(index % 7) {
                case 0:
                    mask = 108;
                    break;
                case 1:
                    mask = 38;
                    break;
                case 2:
                    mask = 53;
                    break;
                case 3:
                    mask = 69;
                    break;
                case 4:
                    mask = 30;
                    break;
                case 5:
                    mask = 88;
                    break;
                default:
                    mask = 32;
                    break;
            }
            chars[index] = (char) (chars[index] ^ (key ^ mask));
        }
        return new String(chars).intern();
    }
}
