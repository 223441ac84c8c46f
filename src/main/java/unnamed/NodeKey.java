/*
 * Wraps an ExecutionContext so that it can serve as a hash key. Equality and hash code come from
 * the wrapped node, which must not be null. toString returns a fixed label that is built once when
 * the class loads.
 */
package unnamed;

/**
 * Wraps an ExecutionContext so that equality and hashing follow the wrapped context.
 */
public class NodeKey
{
	public ExecutionContext node;
	
	public NodeKey(ExecutionContext node)
	{
		this.node = node;
	}
	
	@Override
	public boolean equals(Object o)
	{
		// Also returns false for null, since null is not an instance of NodeKey.
		if (!(o instanceof NodeKey))
			return false;
		NodeKey node = (NodeKey)o;
		return this.node.equals(node.node);
	}
	
	@Override
	public int hashCode()
	{
		return node.hashCode();
	}
	
	@Override
	public String toString()
	{
		return label;
	}
	
	/**
	 * Built once at class load and interned, so every NodeKey returns the same String instance.
	 */
	private static final String label = decode(126, toChars(""));
	
	/**
	 * A one-character input gets one extra XOR; longer inputs are returned unchanged.
	 */
	private static char[] toChars(String s)
	{
		char[] chars = s.toCharArray();
		if (chars.length == 1)
			chars[0] ^= 0x15;
		return chars;
	}
	
	/**
	 * Changes the array in place: each char is XORed with key ^ a mask chosen by its position
	 * modulo 7, so masks repeat every seven chars.
	 */
	private static String decode(int key, char[] chars)
	{
		for (int n = 0; n < chars.length; n++)
		{
			int mask;
			switch (n % 7)
			{
				case 0:
					mask = 125;
					break;
				case 1:
					mask = 119;
					break;
				case 2:
					mask = 79;
					break;
				case 3:
					mask = 76;
					break;
				case 4:
					mask = 57;
					break;
				case 5:
					mask = 92;
					break;
				default:
					mask = 21;
					break;
			}
			chars[n] = (char)(chars[n] ^ (key ^ mask));
		}
		return new String(chars).intern();
	}
}
