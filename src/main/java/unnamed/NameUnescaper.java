package unnamed;

/**
 * Converts escaped keys back to item names, see {@link #unescape}.
 */
public class NameUnescaper 
{
    private static final String replacementForA = decode(125, toChars(""));
    
	/**
	 * Converts the key to the original item name, null if it contains an unknown escape sequence
	 */
	public static String unescape(String s)
	{
		StringBuilder sb = new StringBuilder(s.length());
        for(int i = 0; i < s.length(); i++)
        {
    		char c = s.charAt(i);
    		if(c != '_')
    			sb.append(c);
    		else if(i + 1 < s.length())
    		{
    			c = s.charAt(++i);
    			if(c == '_')
        			sb.append('.');
    			else if(c == 'U')
        			sb.append('_');
    			else if(c == 'S')
        			sb.append('$');
    			else if(c == 'A')
        			sb.append(replacementForA);
    			else if(c == 'X')
        			sb.append('*');
    			else
	    			return null;
	        }
    		else
    			sb.append('_');
    	}
    	
        return sb.toString();
    }

	private static char[] toChars(String s)
	{
		char[] chars = s.toCharArray();
		if(chars.length == 1)
			chars[0] ^= 0x45;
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
				case 0: mask = 111; break;
				case 1: mask = 103; break;
				case 2: mask = 92; break;
				case 3: mask = 13; break;
				case 4: mask = 15; break;
				case 5: mask = 88; break;
				default: mask = 69; break;
			}
			chars[i] = (char)(chars[i] ^ (key ^ mask));
		}
		return new String(chars).intern();
	}
}
