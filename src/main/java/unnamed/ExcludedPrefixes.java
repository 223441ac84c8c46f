package unnamed;

public class ExcludedPrefixes
{
	private static String[] prefixes;

	static
	{
		String[] decoded = new String[7];
		java.util.Arrays.fill(decoded, "");
		int count = 0;
		String data = "";
		int length = "".length();
		char partLength = '\u0005';
		int pos = -1;
		outer:
		while(length > 0)
		{
			int key = 65;
			pos++;
			String part = data.substring(pos, pos + partLength);
			boolean secondPart = false;
			while(true)
			{
				decoded[count++] = decode(key, toChars(part));
				if((pos += partLength) < length)
				{
					partLength = data.charAt(pos);
					if(!secondPart)
						continue outer;
				}
				else if(secondPart)
					break outer;
				else
				{
					data = "";
					length = "".length();
					partLength = '\u0006';
					pos = -1;
				}
				key = 59;
				pos++;
				part = data.substring(pos, pos + partLength);
				secondPart = true;
			}
		}
		prefixes = new String[] { decoded[0], decoded[5], decoded[2], decoded[6], decoded[4], decoded[1], decoded[3] };
	}
	
	/**
	 * Retrieves the prefixes
	 */
	public static String[] getPrefixes()
	{
		return prefixes.clone();
	}

	/**
	 * Checks if str starts with one of the given prefixes.
	 */
	public static boolean matchesPrefix(String str)
	{
		for(String prefix : prefixes)
		{
			if(str.startsWith(prefix))
				return true;
		}
		return false;
	}

	private static char[] toChars(String s)
	{
		char[] chars = s.toCharArray();
		if(chars.length == 1)
			chars[0] ^= 0x64;
		return chars;
	}

	/**
	 * Reverses the xor-encoding of a stored string
	 */
	private static String decode(int key, char[] chars)
	{
		for(int i = 0; i < chars.length; i++)
		{
			int mask;
			switch(i % 7)
			{
				case 0: mask = 44; break;
				case 1: mask = 81; break;
				case 2: mask = 40; break;
				case 3: mask = 88; break;
				case 4: mask = 73; break;
				case 5: mask = 31; break;
				default: mask = 100; break;
			}
			chars[i] = (char)(chars[i] ^ (key ^ mask));
		}
		return new String(chars).intern();
	}
}
