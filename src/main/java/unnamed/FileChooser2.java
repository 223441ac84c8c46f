/*
 * Provides a file chooser with no chooser flags that, for a NEW dialog unless noOpt is set, adds
 * two check boxes to its accessory panel. For SAVE and NEW dialogs it also uses ExecutionContext's
 * default extension as the default extension. In every mode it installs one extension filter for
 * that extension and makes it the active filter. The option getters read the check boxes, which
 * are null unless the constructor created them. Labels and tooltips come from the static STRINGS
 * table.
 */
package unnamed;

import java.awt.Component;
import java.util.EnumSet;

import javax.swing.JCheckBox;

@SuppressWarnings("serial")
public class FileChooser2 extends BaseFileChooser
{
	private JCheckBox firstOption;
	private JCheckBox secondOption;

	public FileChooser2(DialogType mode, Component parent)
	{
		// Passes noOpt as false, so a NEW dialog built this way gets both check boxes.
		this(mode, parent, false);
	}

	public FileChooser2(DialogType mode, Component parent, boolean noOpt)
	{
		super(mode, parent, STRINGS[0],
			EnumSet.noneOf(ChooserFlag.class));
		if (mode == DialogType.NEW && !noOpt)
		{
			FormPanel f = getAccessoryPanel();
			firstOption = new JCheckBox(STRINGS[3]);
			firstOption.setToolTipText(STRINGS[5]);
			// Only the first option starts checked; the second keeps JCheckBox's default of
			// unchecked.
			firstOption.setSelected(true);
			f.add(firstOption, 32793);
			secondOption = new JCheckBox(STRINGS[2]);
			secondOption.setToolTipText(STRINGS[4]);
			f.add(secondOption, 32793);
		}
		String defaultExt = ExecutionContext.getDefaultExtension();
		// The default extension is applied only when saving or creating, but the filter below is
		// added in every mode.
		if (mode == DialogType.SAVE || mode == DialogType.NEW)
			setDefaultExtension(defaultExt);
		ExtensionFileFilter xff = new ExtensionFileFilter(
			defaultExt, STRINGS[1] + defaultExt + ""); //$NON-NLS-1$
		addChoosableFileFilter(xff);
		// Registering the filter and then selecting it makes this filter the one shown, not just
		// one of the choices.
		setFileFilter(xff);
	}

	/**
	 * Throws if the constructor skipped the options, that is, for any mode other than NEW or when
	 * noOpt was true.
	 */
	public boolean isFirstOptionSelected()
	{
		return firstOption.isSelected();
	}

	public boolean isSecondOptionSelected()
	{
		return secondOption.isSelected();
	}

	/**
	 * Six label and tooltip texts used by the constructor, filled once by the static initializer;
	 * Arrays.fill means any slot not decoded holds "" rather than null.
	 */
	private static final String[] STRINGS;
	static
	{
		String[] sa = new String[6];
		java.util.Arrays.fill(sa, "");
		int i = 0;
		// each chunk is preceded by its length; two encoded blocks with different keys
		String enc = ""; //$NON-NLS-1$
		int len = enc.length();
		int count = 0x07;
		int pos = -1;
		// Each pass decodes count chars that start just after pos into the next slot, then reads
		// the char after the chunk as the next length: the first chunk is indexes 0 to 6, its
		// length char is at 7, and the next chunk starts at 8.
		while (len > 0)
		{
			pos++;
			sa[i++] = xorString(39, toXorChars(enc.substring(pos, pos + count)));
			if ((pos += count) >= len)
				break;
			count = enc.charAt(pos);
		}
		enc = ""; //$NON-NLS-1$
		len = enc.length();
		count = '@';
		pos = -1;
		// The second block uses key 2 and a first length of '@' (64), and keeps filling sa from
		// where the first block stopped.
		while (len > 0)
		{
			pos++;
			sa[i++] = xorString(2, toXorChars(enc.substring(pos, pos + count)));
			if ((pos += count) >= len)
				break;
			count = enc.charAt(pos);
		}
		STRINGS = sa;
	}

	/**
	 * A one-char chunk gets an extra XOR with 0x6B before xorString; longer chunks are passed
	 * through unchanged.
	 */
	private static char[] toXorChars(String s)
	{
		char[] cs = s.toCharArray();
		if (cs.length == 1)
			cs[0] ^= 0x6B;
		return cs;
	}

	/**
	 * XORs each char in place with key ^ mask, where mask cycles through seven values by index;
	 * for example, with key 39, i = 8 gives i % 7 = 1 and mask 125, so the char is XORed with 90,
	 * and the result is interned.
	 */
	private static String xorString(int key, char[] cs)
	{
		for (int i = 0; i < cs.length; i++)
		{
			int mask;
			switch (i % 7)
			{
				case 0:
					mask = 59;
					break;
				case 1:
					mask = 125;
					break;
				case 2:
					mask = 37;
					break;
				case 3:
					mask = 96;
					break;
				case 4:
					mask = 121;
					break;
				case 5:
					mask = 87;
					break;
				default:
					mask = 107;
					break;
			}
			cs[i] = (char)(cs[i] ^ (key ^ mask));
		}
		return new String(cs).intern();
	}

}
