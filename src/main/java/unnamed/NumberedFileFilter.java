/*
 * Filters a directory listing to names that begin with a prefix and continue with digits, the
 * prefix being built once when the class loads.
 */
package unnamed;

import java.io.File;
import java.io.FilenameFilter;

class NumberedFileFilter
implements FilenameFilter
{
	// Accepts names that start with the prefix and have only digits from the fourth character on.
	@Override
	public boolean accept(File dir, String name)
	{
		if (!name.startsWith(NumberedFileFilter.prefix))
			return false;
		
		// A name shorter than four characters has no character at index 3 to test and is rejected
		// here.
		if (name.length() < 4)
			return false;
		
		for (int i = 3; i < name.length(); i++)
		{
			char c = name.charAt(i);
			
			if (c < '0' || c > '9')
				return false;
		}
		
		return true;
	}
	
	private static final String prefix = decodeString(47, charsOf(""));
	
	private static char[] charsOf(String s)
	{
		char[] chars = s.toCharArray();
		
		if (chars.length == 1)
			chars[0] ^= 0x3;
		
		return chars;
	}
	
	// Decodes the encoded string constant in place.
	private static String decodeString(int key, char[] chars)
	{
		for (int i = 0; i < chars.length; i++)
		{
			int mask;
			
			switch (i % 7)
			{
				case 0: mask = 9; break;
				case 1: mask = 112; break;
				case 2: mask = 27; break;
				case 3: mask = 104; break;
				case 4: mask = 55; break;
				case 5: mask = 1; break;
				default: mask = 3; break;
			}
			
			// Each character is XORed with the key combined with one of seven masks picked by
			// position, so position 7 reuses the mask of position 0.
			chars[i] = (char) (chars[i] ^ (key ^ mask));
		}
		
		return new String(chars).intern();
	}
}
