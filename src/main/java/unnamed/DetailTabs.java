/*
 * Builds the tabbed detail view for one entry kind of an AppearancePanel. It creates the kind's
 * EntryListPanel, stores it in the panel's previews array, and adds tabs whose contents come from
 * the panel's builder methods. Which tabs appear depends on the owner's compact and expert modes
 * and on whether TypeRegistry treats the kind as an error kind. Tab titles come from a static
 * table filled once when the class loads.
 */
package unnamed;

import javax.swing.JTabbedPane;

public class DetailTabs extends JTabbedPane
{
	final AppearancePanel appearancePanel;

	DetailTabs(AppearancePanel appearancePanel, int kind)
	{
		this.appearancePanel = appearancePanel;
		super();
		// The list panel goes into the panel's shared previews array at index kind, so kind must
		// be a valid index there.
		appearancePanel.previews[kind] = new EntryListPanel(appearancePanel, kind);
		addTab(titles[1], appearancePanel.previews[kind]);
		// Compact owners get a different title for the same detail panel.
		addTab(appearancePanel.owner.isCompact() ? titles[4] : titles[2],
				appearancePanel.buildDetailPanel(kind));
		// Error kinds get the history and preview tabs, placed before the optional spacing tab.
		if (TypeRegistry.isErrorKind(kind))
		{
			addTab(titles[0], appearancePanel.buildHistoryPanel(kind));
			addTab(titles[5], appearancePanel.buildPreviewPanel(kind));
		}
		if (appearancePanel.owner.isExpertMode())
			addTab(titles[3], appearancePanel.buildSpacingPanel(kind));
	}

	private static final String[] titles;

	/**
	 * Reads length-prefixed chunks of the first encoded block with key 27 through the default
	 * branch; when that block runs out, it switches to a second block, sets state 0, and reads the
	 * rest with key 10 through case 0. Any of the six slots not reached keeps the empty string it
	 * was filled with.
	 */
	static
	{
		String[] decoded = new String[6];
		java.util.Arrays.fill(decoded, "");
		int index = 0;
		String encoded = "";
		int encodedLength = encoded.length();
		int chunkLength = '\013';
		int pos = -1;
		// two encoded blocks with different keys; each chunk is prefixed by its length
		outer: while (encodedLength > 0)
		{
			int key = 27;
			pos++;
			String chunk = encoded.substring(pos, pos + chunkLength);
			int state = -1;
			while (true)
			{
				String value = unscramble(key, stringToChars(chunk));
				switch (state)
				{
				case 0:
				{
					decoded[index++] = value;
					if ((pos += chunkLength) < encodedLength)
					{
						chunkLength = encoded.charAt(pos);
						break;
					}
					break outer;
				}
				default:
				{
					decoded[index++] = value;
					if ((pos += chunkLength) < encodedLength)
					{
						chunkLength = encoded.charAt(pos);
						continue outer;
					}
					encoded = "";
					encodedLength = encoded.length();
					chunkLength = '\023';
					pos = -1;
					break;
				}
				}
				key = 10;
				pos++;
				chunk = encoded.substring(pos, pos + chunkLength);
				state = 0;
			}
		}
		titles = decoded;
	}

	/**
	 * A one-character chunk gets an extra XOR with 66 before unscrambling.
	 */
	private static char[] stringToChars(String text)
	{
		char[] chars = text.toCharArray();
		if (chars.length == 1)
			chars[0] ^= 66;
		return chars;
	}

	/**
	 * XORs each char with v and with a mask that repeats every seven positions, then interns the
	 * result.
	 */
	private static String unscramble(int v, char[] param)
	{
		int i = 0;
		for (int length = param.length; length > i; i++)
		{
			param[i] = (char) (param[i] ^ v ^ switch (i % 7)
			{
			case 0 -> 96;
			case 1 -> 115;
			case 2 -> 27;
			case 3 -> 60;
			case 4 -> 100;
			case 5 -> 126;
			default -> 66;
			});
		}
		return new String(param).intern();
	}
}
