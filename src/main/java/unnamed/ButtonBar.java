/*
 * Panel that stacks buttons along one BoxLayout axis and can look up, enable or disable its
 * JButton children together.
 */
package unnamed;

import java.awt.Component;

import javax.swing.BoxLayout;
import javax.swing.JButton;
import javax.swing.JPanel;

public class ButtonBar extends JPanel
{
	public ButtonBar ( int axis )
	{
		super ( );

		setLayout ( new BoxLayout ( this,axis ) );
	}

	/**
	 * Returns the first JButton child whose text equals the argument, or null; children that are
	 * not JButtons are skipped.
	 */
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

	public void setButtonsEnabled ( boolean enabled )
	{
		for ( Component component : getComponents ( ) ) {

			if ( component instanceof JButton ) {

				component.setEnabled ( enabled );
			}
		}
	}
}
