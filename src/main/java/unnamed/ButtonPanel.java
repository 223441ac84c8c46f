/*
 * Button panel laid out by ButtonGridLayout that also reads and writes the gap of a linked
 * FormPanel, scaled from the screen unit.
 */
package unnamed;

import java.awt.Component;

import javax.swing.JButton;
import javax.swing.JPanel;

public
class ButtonPanel extends JPanel
{
	private int index;

	final FormPanel valuePanel;

	public
	ButtonPanel ( FormPanel valuePanel,int index )
	{
		super ();

		this.valuePanel = valuePanel;
		this.index = index;

		setLayout ( new ButtonGridLayout ( this,null ) );
	}

	public JButton findButton ( String text )
	{
		for ( Component component : getComponents ( ) ) {

			if ( component instanceof JButton ) {

				if ( ((JButton)component).getText ( ).equals ( text ) ) {
					return ( (JButton)component );
				}
			}
		}
		return ( null );

	}

	public int getValue ( )
	{
		return ( valuePanel.gap );
	}

	public void setButtonsEnabled ( boolean enabled )
	{
		for ( Component component : getComponents ( ) ) {

			if ( component instanceof JButton ) {

				component.setEnabled ( enabled );
			}
		}
	}

	/**
	 * Rounds half up: with a screen unit of 8 and scale 1.3, 10.4 + 0.5 truncates to a gap of 10.
	 */
	public void setScaledValue ( double scale )
	{
		valuePanel.gap = (int)( ( FormPanel.screenUnit * scale ) + 0.5 );
	}

	/**
	 * index is set only by the constructor and read only here.
	 */
	static int getIndex ( ButtonPanel panel ) { return ( panel.index ); }
}
