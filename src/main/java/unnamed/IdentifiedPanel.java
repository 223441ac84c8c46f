package unnamed;

import javax.swing.JPanel;

/**
 * A panel with a generated id, labeled by its GraphView.
 */
public
class IdentifiedPanel extends JPanel
                      implements CardItem
{
	final GraphView graphView;

	private String id = ID_PREFIX + GraphView.nextPanelId ++;

	private static final String ID_PREFIX = decode ( 75,toChars ( "" ) );

	/**
	 * Constructs an IdentifiedPanel with the specified parent.
	 *
	 * @param graphView the parent GraphView
	 */
	public
	IdentifiedPanel ( GraphView graphView )
	{
		super ( false );

		this.graphView = graphView;
	}

	/**
	 * Returns the id of this panel.
	 *
	 * @return the id of the panel
	 */
	@Override
	public String getCardName ( ) { return ( id ); }

	/**
	 * Returns the label of the parent GraphView.
	 *
	 * @return the label of the parent GraphView
	 */
	public String toString ( ) { return ( graphView.title.toString ( ) ); }

	private static char [ ] toChars ( String text )
	{
		char [ ] chars;

		chars = text.toCharArray ( );
		if ( chars.length == 0 ) return ( chars );
		if ( chars.length < 2 ) {
			chars [ 0 ] ^= 0x20;
		}
		return ( chars );
	}

	private static String decode ( int key,char [ ] chars )
	{
		int mask;

		for ( int i = 0; i < chars.length; i++ ) {
			switch ( i % 7 ) {
				case 0:
					mask = 62;
					break;
				case 1:
					mask = 101;
					break;
				case 2:
					mask = 42;
					break;
				case 3:
					mask = 37;
					break;
				case 4:
					mask = 82;
					break;
				case 5:
					mask = 22;
					break;
				default:
					mask = 32;
					break;
			}
			chars [ i ] = (char)( chars [ i ] ^ ( key ^ mask ) );
		}
		return ( new String ( chars ).intern ( ) );
	}
}
