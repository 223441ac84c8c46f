/*
 * Provides a read-only text view on ContentModel that appends output lines, each starting with
 * marker characters carrying their own attributes. After each insert it tags the new last line's
 * FileScanner with the current output, source, label, temp file and charset. The bold and italic
 * mode bits drive the boldApplied flag, which lasts across calls, so one insert's mode changes the
 * marker of later inserts. Selection is disabled, and the constructor's WindowUtil.install is
 * paired with WindowUtil.uninstall in dispose.
 */
package unnamed;

import java.awt.dnd.DropTargetDragEvent;
import java.awt.dnd.DropTargetDropEvent;
import java.nio.charset.Charset;

import javax.swing.JComponent;

@SuppressWarnings("serial")
public class OutputView extends ContentModel
{

	public static final int MODE_BOLD = 1;
	public static final int MODE_ITALIC = 2;

	/**
	 * Set by a bold-only insert and cleared by an italic insert; while it is set, plain inserts
	 * get a '§' marker.
	 */
	boolean boldApplied;

	public OutputView(ComponentHost3 host,
		String appName)
	{
		super(host, false, appName);
		setEditable(false);
		WindowUtil.install(this);
	}

	public void insertText(String s, int mode, Charset charset)
	{
		int prevIndent = 0;
		int rows = getLineCount();
		String input = s;
		boolean foundCodeFile = findCodeFile(input, currentLabel, currentSource, null, 1) != null;
		int ln = rows - 1;
		int prefix;
		boolean flaggedError = isErrorFlagged();
		// Non-error lines use prefix 3 and pass the last row's length as prevIndent to insertLine;
		// flagged error lines use prefix 2 and prevIndent 0.
		if (!flaggedError)
		{
			input = STRINGS[1] + input;
			prevIndent = getLineLength(ln);
			prefix = 3;
		}
		else
		{
			prefix = 2;
			input = STRINGS[0] + input;
		}
		char[] m = input.toCharArray();
		char[] attr = new char[m.length];
		// the prefix characters are markers with their own attributes
		for (int i = prefix - 2; i <= prefix + 1; ++i)
		{
			// With prefix 3 this covers indexes 1 to 4, and with prefix 2 indexes 0 to 3; the mode
			// checks below may overwrite the marker at index prefix.
			attr[i] = '\u0200';
			m[i] = '\u00cf';
		}
		if (foundCodeFile)
			m[prefix - 1] = '\u00bc';
		// Traced by mode: 1 (bold only) writes '«', adds 0x24 and sets the flag; 3 (bold and
		// italic) changes nothing; 2 with the flag set writes '©', adds 0x28 and clears it; 0 with
		// the flag set writes '§' and adds 0x20; 2 or 0 with the flag clear changes nothing.
		if ((mode & MODE_BOLD) != 0)
		{
			if ((mode & MODE_ITALIC) == 0)
			{
				m[prefix] = '«';
				attr[prefix] |= 0x24;
				boldApplied = true;
			}
		}
		else if ((mode & MODE_ITALIC) != 0 && boldApplied)
		{
			m[prefix] = '©';
			attr[prefix] |= 0x28;
			boldApplied = false;
		}
		else if (boldApplied)
		{
			m[prefix] = '§';
			attr[prefix] |= 0x20;
		}
		insertLine(m, attr, m.length, rows - 1, prevIndent, 2, 0);
		// The line just inserted is now the last one, so its metadata is taken from the final
		// lineData slot and given the current context, including the caller's charset.
		FileScanner fs = (FileScanner)lineData[getLineCount() - 1];
		fs.outputFile = currentOutput;
		fs.source = currentSource;
		fs.label = currentLabel;
		fs.tempFile = currentTempFile;
		fs.charset = charset;
	}

	public void insertText(StringBuilder sb, int mode, Charset charset)
	{
		insertText(sb.toString(), mode, charset);
	}

	public void onDrop(DropTargetDropEvent e)
	{
		// drops are ignored
	}

	@Override
	public void dispose()
	{
		WindowUtil.uninstall(this);
		super.dispose();
	}

	@Override
	public int getIndent(int row)
	{
		// Rows shorter than 5 chars get no indent; every other row gets 4.
		return getLineLength(row) < 5?
			0: 4;
	}

	@Override
	public int getRowHeight()
	{
		return 4;
	}

	public JComponent getComponent()
	{
		// Returns the component of the first view only.
		return views[0].component;
	}

	@Override
	public boolean allowsSelection()
	{
		return false;
	}

	public void clearContent()
	{
		clearAll();
	}

	public void fillRow(int row)
	{
		// Applies attributes through the row's last index (length - 1), then refreshes so the
		// change is drawn.
		setAttributes(0, 0, row, getLineLength(row) - 1, 2, 0);
		refresh();
	}

	@Override
	protected ContentView createView()
	{
		return new ShortcutKeyAdapter(this, false);
	}

	protected void rejectDrop(DropTargetDragEvent dtde)
	{
		dtde.rejectDrag();
	}

	@Override
	protected int getMinRows()
	{
		return 4;
	}

	/**
	 * The two line prefixes used by insertText, decoded once with key 57 and a first chunk length
	 * of 4.
	 */
	private static final String[] STRINGS;
	static
	{
		String enc = ""; //$NON-NLS-1$
		String[] sa = new String[2];
		java.util.Arrays.fill(sa, "");
		int i = 0;
		int len = enc.length();
		int count = 0x04;
		int pos = -1;
		// each chunk is preceded by its length
		while (len > 0)
		{
			pos++;
			sa[i++] = xorString(57, toXorChars(enc.substring(pos, pos + count)));
			if ((pos += count) >= len)
				break;
			count = enc.charAt(pos);
		}
		STRINGS = sa;
	}

	/**
	 * A one-char chunk gets an extra XOR with 0x79; longer chunks are unchanged.
	 */
	private static char[] toXorChars(String s)
	{
		char[] cs = s.toCharArray();
		if (cs.length == 1)
			cs[0] ^= 0x79;
		return cs;
	}

	/**
	 * XORs each char with key ^ mask, where mask cycles through seven values; for example, with
	 * key 57, i = 4 gives mask 92 and XOR 101.
	 */
	private static String xorString(int key, char[] cs)
	{
		for (int i = 0; i < cs.length; i++)
		{
			int mask;
			switch (i % 7)
			{
				case 0:
					mask = 45;
					break;
				case 1:
					mask = 116;
					break;
				case 2:
					mask = 55;
					break;
				case 3:
					mask = 34;
					break;
				case 4:
					mask = 92;
					break;
				case 5:
					mask = 7;
					break;
				default:
					mask = 121;
					break;
			}
			cs[i] = (char)(cs[i] ^ (key ^ mask));
		}
		return new String(cs).intern();
	}

}
