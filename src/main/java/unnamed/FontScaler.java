package unnamed;

import java.awt.Font;
import java.util.Enumeration;

import javax.swing.LookAndFeel;
import javax.swing.UIDefaults;
import javax.swing.UIManager;
import javax.swing.plaf.FontUIResource;

/**
 * The FontScaler class, which responsible for scaling fonts according
 * to screen resolution.
 *
 */
public class FontScaler
{	
	static
	{
		// Decode the scrambled key strings chunk by chunk.
		String[] decoded = new String[9];
		java.util.Arrays.fill(decoded, "");
		int count = 0;
		String encoded = "";
		int encodedLength = "".length();
		char chunkLength = '\u0005';
		int pos = -1;
		outer:
		while(encodedLength > 0)
		{
			int key = 92;
			pos++;
			String chunk = encoded.substring(pos, pos + chunkLength);
			int stage = -1;
			while(true)
			{
				String plain = decode(key, toChars(chunk));
				switch(stage)
				{
					case 0:
						decoded[count++] = plain;
						if((pos += chunkLength) < encodedLength)
						{
							chunkLength = encoded.charAt(pos);
							break;
						}
						break outer;
					default:
						decoded[count++] = plain;
						if((pos += chunkLength) < encodedLength)
						{
							chunkLength = encoded.charAt(pos);
							continue outer;
						}
						encoded = "";
						encodedLength = "".length();
						chunkLength = '\u000e';
						pos = -1;
						break;
				}
				key = 107;
				pos++;
				chunk = encoded.substring(pos, pos + chunkLength);
				stage = 0;
			}
		}
		
		keys = decoded;
	}
	
	/**
	 * Scales fonts according to screen resolution.
	 * 
	 * @param scale additional scale factor.
	 * @param scaleMenuFontToo true to also apply the scaled size of one
	 * font key to a further font key.
	 */
	public static void scaleFonts(float scale, boolean scaleMenuFontToo)
	{
		LookAndFeel lf = UIManager.getLookAndFeel();
		float resolutionScale = getFontScale();
		if(lf != null && lf.getName().startsWith(keys[8]))
		{
			scale = 1f;
		}
		
		// For some look and feels one font key is left unscaled.
		boolean skipPopupMenuFont = (lf != null &&
				(lf.getName().startsWith(keys[1]) && Platform.isJava51Plus() ||
						lf.getName().contains(keys[3])));
		
		UIDefaults defaults = UIManager.getDefaults();
		float defaultMenuFontSize = 0f;
		for(Enumeration<Object> e = defaults.keys(); e.hasMoreElements();)
		{
			Object key = e.nextElement();
			Object value = null;
			try
			{
				value = defaults.get(key);
			}
			catch(NullPointerException | IllegalArgumentException ignored)
			{}
			
			if(value instanceof Font)
			{
				UIManager.put(key, null);
				Font font = UIManager.getFont(key);
				if(font == null)
					continue;
				
				float fontSize = font.getSize2D();
				if(skipPopupMenuFont && keys[5].equals(key))
					continue;
				
				fontSize *= scale;
				fontSize *= resolutionScale;
				UIManager.put(key, new FontUIResource(font.deriveFont(fontSize)));				
				if(scaleMenuFontToo && keys[7].equals(key))
					defaultMenuFontSize = fontSize;
			}
		}
		
		if(scaleMenuFontToo && defaultMenuFontSize != 0f)
		{
			String menuDefaultFontKey = keys[4];		
			Object value = null;
			try
			{
				value = defaults.get(menuDefaultFontKey);
			}
			catch(NullPointerException | IllegalArgumentException ignored)
			{}
			
			if(value instanceof Font)
			{
				UIManager.put(menuDefaultFontKey, null);
				Font font = UIManager.getFont(menuDefaultFontKey);
				if(font != null)
				{
					UIManager.put(menuDefaultFontKey,
							new FontUIResource(font.deriveFont(defaultMenuFontSize)));
				}
			}
		}
	}
	
	/**
	 * Returns font scale factor according to screen resolution.
	 */
	public static float getFontScale()
	{
		LookAndFeel lf = UIManager.getLookAndFeel();
		if(lf != null && lf.getName().startsWith(keys[6]))
		{
			return 1f;
		}
		
		if(isScalingCompatible(lf))
			return 1f;
		
		return fontScale;
	}
	
	/**
	 * Returns true when fonts are to be left unscaled for the specified
	 * look & feel.
	 */
	private static boolean isScalingCompatible(LookAndFeel lf)
	{
		if(lf == null)
			return true;
		
		if(Version.getCurrent().getMajor() >= 9)
			return false;
		
		if(lf.getName().startsWith(keys[2]))
			return false;
		
		if(lf.getName().contains(keys[0]))
			return false;
		
		return true;
	}
	
	/**
	 * Prepares the characters of a scrambled string for decoding.
	 */
	private static char[] toChars(String s)
	{
		char[] chars = s.toCharArray();
		if(chars.length == 1)
			chars[0] ^= 6;
		
		return chars;
	}
	
	/**
	 * Reverses the XOR scrambling of a string constant.
	 */
	private static String decode(int key, char[] chars)
	{
		for(int i = 0; i < chars.length; i++)
		{
			int mask;
			switch(i % 7)
			{
				case 0:
					mask = 126;
					break;
				case 1:
					mask = 47;
					break;
				case 2:
					mask = 112;
					break;
				case 3:
					mask = 71;
					break;
				case 4:
					mask = 23;
					break;
				case 5:
					mask = 93;
					break;
				default:
					mask = 6;
					break;
			}
			chars[i] = (char) (chars[i] ^ (key ^ mask));
		}
		
		return new String(chars).intern();
	}
	
	/**
	 * Decoded font keys and look and feel name parts.
	 */
	private static final String[] keys;
	
	// Compute font scale factor.
	private static float fontScale;
	static
	{
		int fontDPI = ComponentUtil.getDpi();
		if(fontDPI < 72)
			fontDPI = 72;
		
		// The base DPI depends on the platform.
		if(Platform.isWindows() || Platform.isMac())
			fontScale = fontDPI / 96f;
		else
			fontScale = fontDPI / 72f;
		
		if(!isScalingCompatible(UIManager.getLookAndFeel()))
			scaleFonts(1f, false);
	}
}
