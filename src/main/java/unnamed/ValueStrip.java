/*
 * Single-line strip that draws a label and a number for each CounterItem, placed from a cached
 * array of x positions. setValues stores new values and visibility, recomputes digit counts and
 * positions only when something changed, and repaints. Preferred width is the last position and
 * height the font's line height. Each long packs a main number in its low 32 bits and an optional
 * second number in its high 32 bits.
 */
package unnamed;

import java.awt.Dimension;
import java.awt.Font;
import java.awt.FontMetrics;
import java.awt.Graphics;
import java.awt.Graphics2D;
import java.awt.Rectangle;
import java.util.ArrayList;
import java.util.List;

import javax.swing.JLabel;
import javax.swing.JPanel;

public
class ValueStrip extends JPanel
{
	private JLabel measurer = new JLabel ( );

	private int lineHeight;

	private int ascent;

	private List<CounterItem> items;

	private boolean[] visible;

	private int[] digitCounts;

	private long[] values;

	/**
	 * Per item i: [2i] label x, [2i+1] value x, [2i+2] end x, which is also the next item's start;
	 * length 2n + 1, so two items use indices 0 to 4.
	 */
	private int[] positions;

	/**
	 * Set by the first change that reaches the repaint step; it is not cleared anywhere here.
	 */
	private boolean dirty;

	/**
	 * True once paintComponent has run; until then setValues skips repainting.
	 */
	private boolean painted;
	private static final String[] LABELS;


	/**
	 * Splits the encoded text into parts: the first is 2 chars long, and each later part's length
	 * is the char following the previous part, which is then skipped; at most two parts fit.
	 */
	static
	{
		String encoded;
		String[] labels;
		char partLength;
		int count;
		int length;
		int start;

		labels = new String [ 2 ];
		java.util.Arrays.fill ( labels,"" );
		count = 0;
		encoded = "";
		length = "".length ( );
		partLength = 2;
		start = -1;

		while ( length > 0 ) {
			start += 1;

			labels [ count ++ ] = decode ( 120,toChars ( encoded.substring ( start,start + partLength ) ) );

			if ( ( start += partLength ) >= length ) {
				break;
			}
			partLength = encoded.charAt ( start );

		}
		LABELS = labels;
	}

	public
	ValueStrip ( List<CounterItem> list )
	{
		super ();

		items     = new ArrayList<CounterItem> ( list );

		digitCounts = new int [ items.size() ];
		values    = new long [ items.size() ];
		visible   = new boolean [ items.size() ];

		positions = new int [ digitCounts.length * 2 + 1 ];
	}

	public Font getFont ( )
	{
		// measurer, values and positions are still null when the JPanel constructor calls
		// updateUI, hence the null checks here and in the update methods.
		if ( measurer == null ) {
			return ( super.getFont ( ) );
		}
		return ( measurer.getFont ( ) );

	}

	public Dimension getMaximumSize ( )
	{
		Dimension size;

		( size = getPreferredSize ( ) ).width = Integer.MAX_VALUE;

		return ( size );
	}

	public Dimension getMinimumSize ( )
	{
		return ( getPreferredSize ( ) );
	}

	public Dimension getPreferredSize ( )
	{
		return ( new Dimension ( positions [ positions.length - 1 ],
				lineHeight ) );
	}

	public long [ ] getValues ( )
	{
		return ( (long [ ])values.clone ( ) );
	}

	public boolean [ ] getVisible ( )
	{
		return ( (boolean [ ])visible.clone ( ) );
	}

	public boolean isOpaque ( )
	{
		return ( true );
	}

	public void paint ( Graphics g )
	{
		// Calls only paintComponent, so no border or children are painted.
		paintComponent ( g );
	}

	public void paintComponent ( Graphics g )
	{
		int i;
		Dimension size;
		int baseline;
		int low;
		int high;

		g.setFont ( getFont ( ) );
		painted = true;
		g.setColor ( getBackground ( ) );

		size = getSize ( );

		// Centers the line vertically: ascent 12, height 20 and line height 16 give baseline 14.
		baseline = ascent + ( size.height - lineHeight ) / 2;

		g.fillRect ( 0,0,size.width,size.height );

		g.setColor ( getForeground ( ) );

		ComponentUtil.setAntialiasing ( (Graphics2D)g,true );

		for ( i = 0; i < items.size ( ); i++ ) {
			if ( visible [ i ] ) {

				g.drawString ( CounterItem.getLabel ( items.get ( i ) ),
					positions [ i * 2 ],baseline );
			}
		}

		/* The low 32 bits hold the value, the high 32 bits an optional second value. */
		for ( i = 0; i < values.length; i++ ) {
			if ( visible [ i ] ) {

				low = (int)( values [ i ] & 0xffffffffL );
				high = (int)( values [ i ] >> 32 );

				g.drawString ( low + ( high != 0 ?
					"" + high + "" : "" ),
					positions [ i * 2 + 1 ],baseline );
			}
		}
	}

	public void setFont ( Font font )
	{
		super.setFont ( font );
		updateDigitWidths ( );
		updateLayout ( );
		repaint ( );
	}

	public void setValues ( long [ ] newValues,boolean [ ] newVisible )
	{
		int changed;
		int i;
		boolean visibilityChanged;
		Rectangle visibleRect;

		visibilityChanged = false;
		changed = 0;

		for ( i = 0; i < items.size ( ); i++ ) {
			// Both arrays must hold at least items.size() entries.
			changed |= ( newValues [ i ] == values [ i ] && newVisible [ i ] == visible [ i ] ) ? 0 : 1;

			visibilityChanged |= newVisible [ i ] != visible [ i ];

			values [ i ] = newValues [ i ];
			visible [ i ] = newVisible [ i ];
		}

		if ( changed == 0 ) { return; }

		// Non-short-circuit | so digit widths are refreshed even when visibility alone already
		// forces a layout.
		if ( visibilityChanged | updateDigitWidths ( ) ) {
			updateLayout ( );
		}

		if ( !painted ) { return; }

		/* The first update repaints normally, later ones paint at once. */
		if ( !dirty ) {
			repaint ( );
		} else {
			visibleRect = new Rectangle ( );

			computeVisibleRect ( visibleRect );

			paintImmediately ( visibleRect );
		}
		dirty = true;
	}

	public void updateUI ( )
	{
		updateDigitWidths ( );
		updateLayout ( );

		if ( measurer != null ) {
			measurer.updateUI ( );
		}

		super.updateUI ( );
	}

	private boolean updateDigitWidths ( )
	{
		int i;
		boolean changed;
		int low;
		int high;
		int digits;

		if ( values == null ) { 
			return ( false );
		}

		changed = false;

		for ( i = 0; i < values.length; i++ ) {
			if ( !visible [ i ] ) {
				digitCounts [ i ] = 0;
			}
			low = (int)( values [ i ] & 0xffffffffL );
			high = (int)( values [ i ] >> 32 );

			// Integer.toString counts a minus sign; low 1234 with high 5 gives 4 + 1 = 5 digits,
			// then raised to the item's minimum.
			digits = Integer.toString ( low ).length ( );

			if ( high != 0 ) {
				digits += Integer.toString ( high ).length ( );
			}
			digits = Math.max ( digits,CounterItem.getMinDigits ( items.get ( i ) ) );

			// The result tells callers whether updateLayout is needed.
			if ( digitCounts [ i ] != digits ) {

				changed = true;

				digitCounts [ i ] = digits;
			}
		}
		return ( changed );
	}

	private void updateLayout ( )
	{
		int oldWidth;
		int oldHeight;
		FontMetrics metrics;
		int i;

		if ( positions == null )  { return; }

		oldWidth = positions [ positions.length - 1 ];
		oldHeight = lineHeight;

		metrics = getFontMetrics ( getFont ( ) );

		lineHeight = metrics.getHeight ( );

		ascent = metrics.getAscent ( );
		positions [ 0 ] = metrics.stringWidth ( LABELS [ 0 ] );

		for ( i = 0; i < values.length; i++ ) {

			// Hidden items collapse to zero width at the previous end.
			if ( !visible [ i ] ) {

				positions [ i * 2 + 1 ] = positions [ i * 2 ];
				positions [ i * 2 + 2 ] = positions [ i * 2 + 1 ];

			} else {
				positions [ i * 2 + 1 ] =
					positions [ i * 2 ] + metrics.stringWidth ( CounterItem.getLabel ( items.get ( i ) ) );

				// The value field is a fixed measured width times digitCounts[i] + 1, so it
				// changes only with the digit count.
				positions [ i * 2 + 2 ] = positions [ i * 2 + 1 ] +
					metrics.stringWidth ( "" ) * ( 1 + digitCounts [ i ] );

				// The mask keeps the high 32 bits; a non-zero second number adds the width of
				// LABELS[1].
				if ( ( values [ i ] & -4294967296L ) != 0 ) {

					positions [ i * 2 + 2 ] +=
						metrics.stringWidth ( LABELS [ 1 ] );
				}
			}
		}

		if ( positions [ positions.length - 1 ] != oldWidth || lineHeight != oldHeight ) {

			revalidate ( );
		}
	}

	/**
	 * A one-character text has its char XORed with 0x27; longer texts pass through unchanged.
	 */
	private static char [ ] toChars ( String text )
	{
		char [ ] chars;

		chars = text.toCharArray ( );
		if ( chars.length < 2 ) {
			chars [ 0 ] ^= 0x27;
		}
		return ( chars );
	}

	/**
	 * XORs each char with the key combined with a mask that cycles every seven positions, then
	 * interns the result.
	 */
	private static String decode ( int key,char [ ] chars )
	{
		int mask;

		for ( int i = 0; i < chars.length; i++ ) {
			switch ( i % 7 ) {
				case 0:
					mask = 42;
					break;
				case 1:
					mask = 53;
					break;
				case 2:
					mask = 12;
					break;
				case 3:
					mask = 26;
					break;
				case 4:
					mask = 3;
					break;
				case 5:
					mask = 73;
					break;
				default:
					mask = 39;
					break;
			}
			chars [ i ] = (char)( chars [ i ] ^ ( key ^ mask ) );
		}
		return ( new String ( chars ).intern ( ) );
	}
}
