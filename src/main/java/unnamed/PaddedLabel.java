package unnamed;

import javax.swing.JLabel;
import javax.swing.border.Border;

import solsavo.viewer.OnOffBorder;

class PaddedLabel extends JLabel
{
	final ComponentModel							componentModel;
	final OnOffBorder								onOffBorder;
	final NotePopup									notePopup;
	private static final String labelStrings[];
	
	// Decodes the packed label strings.
	static
	{
		String[] strings = new String[5];
		java.util.Arrays.fill(strings, "");
		int count = 0;
		String packed = "";
		int length = "".length();
		char chunkLength = '\u0006';
		int index = -1;
		outer: while (true)
		{
			int key = 52;
			index++;
			String chunk = packed.substring(index, Math.min(index + chunkLength, length));
			int stage = -1;
			while (true)
			{
				String decoded = decode(key, toChars(chunk));
				switch (stage)
				{
				case 0 :
					strings[count++] = decoded;
					if ((index += chunkLength) < length)
					{
						chunkLength = packed.charAt(index);
						break;
					}
					labelStrings = strings;
					break outer;
				
				default :
					strings[count++] = decoded;
					if ((index += chunkLength) < length)
					{
						chunkLength = packed.charAt(index);
						continue outer;
					}
					packed = "";
					length = "".length();
					chunkLength = '\u0004';
					index = -1;
					break;
				}
				key = 90;
				index++;
				chunk = packed.substring(index, Math.min(index + chunkLength, length));
				stage = 0;
			}
		}
	}
	
	PaddedLabel(NotePopup popup, String labelText, ComponentModel componentModel, OnOffBorder onOffBorder)
	{
		super(labelText);
		notePopup = popup;
		this.componentModel = componentModel;
		this.onOffBorder = onOffBorder;
	}
	/**
	 * Wraps the label's border, if any, in the shared <code>onOffBorder</code>.
	 */
	@Override
	public Border getBorder() 
	{
		Border border = super.getBorder();
		if (border == null)
			return null;
		onOffBorder.setBorder(border);
		return onOffBorder;
	}

	/**
	 * Pads the text with spaces unless it matches one of the exempt forms.
	 */
	@Override
	public String getText()
	{
		String internal = super.getText();
		int len = internal.length();
		if(	(len >= labelStrings[1].length()) && 
			internal.substring(0, labelStrings[0].length()).equalsIgnoreCase(labelStrings[0]))
		{
			return internal;
		}
		
		if(internal.matches(labelStrings[2])) 
			return internal;
		
		if(internal.matches(labelStrings[4])) 
			return internal + " ";
		
		if(internal.matches(labelStrings[3])) 
			return " " + internal;
		
		return " " + internal + " ";
	}
	
	@Override
	public boolean isOpaque()
	{
		return !NotePopup.getFrame(notePopup).isTransparent() ||
			NotePopup.getFrame(notePopup).isOpaque();
	}
	
	private static char[] toChars(String s)
	{
		char[] chars = s.toCharArray();
		if (chars.length == 1)
			chars[0] ^= 0x70;
		return chars;
	}
	
	private static String decode(int key, char[] chars)
	{
		for (int i = 0; i < chars.length; i++)
		{
			int mask;
			switch (i % 7)
			{
			case 0 :
				mask = 99;
				break;
			case 1 :
				mask = 54;
				break;
			case 2 :
				mask = 99;
				break;
			case 3 :
				mask = 32;
				break;
			case 4 :
				mask = 61;
				break;
			case 5 :
				mask = 93;
				break;
			default :
				mask = 112;
				break;
			}
			chars[i] = (char)(chars[i] ^ (key ^ mask));
		}
		return new String(chars).intern();
	}
}
