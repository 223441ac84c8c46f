/*
 * Row of toggle buttons whose selection state is read and written as one integer bit mask. When
 * exclusive, radio buttons share a ButtonGroup so at most one is selected; otherwise independent
 * check boxes are used.
 */
package unnamed;

import java.awt.Insets;

import javax.swing.ButtonGroup;
import javax.swing.JCheckBox;
import javax.swing.JRadioButton;
import javax.swing.JToggleButton;

class CheckBoxGroup extends FormPanel
                    implements EditableValue
{
	protected JToggleButton[] buttons;

	protected boolean exclusive;

	CheckBoxGroup ( String [ ] labels,boolean exclusive )
	{
		super ( );

		int i;
		ButtonGroup group;
		JToggleButton button;

		this.exclusive = exclusive;
		buttons   = new JToggleButton [ labels.length ];

		group = null;
 
		if ( this.exclusive ) {
			group = new ButtonGroup ();		
		}

		i = 0;
		// The guard skips the loop for an empty label array, because the loop body runs before its
		// exit test.
		if ( i < labels.length ) {
			for ( ; ; ) {
				if ( group != null ) {
					button = new JRadioButton ( labels [ i ] );
					buttons [ i ] = button;

					group.add ( button );

				} else {
					button = new JCheckBox ( labels [ i ] );
					buttons [ i ] = button;

				}
				buttons [ i ].setMargin ( new Insets ( 0,0,0,0 ) );

				add ( buttons [ i ],1418 );

				i += 1;
				if ( i == labels.length ) {
					break;
				}
			}
		}
		resetConstraints ( );

	}

	/* The first button is the highest bit of the value. */
	@Override
	public Object getValue2 ( )
	{
		int value;
		int bit;
		int i;

		value = 0;
		bit = 1;
		// Walks from the last button up, doubling bit each step: with three buttons where the
		// first and last are selected, value is 4 + 1 = 5.
		i = buttons.length - 1;

		for ( ; i >= 0; i -= 1) {
 
			if ( buttons [ i ].isSelected ( ) ) {
				value += bit;
			}
			bit += bit;
		}
		return ( Integer.valueOf ( value ) );

	}

	public void setEditable ( boolean editable )
	{
		int i;

		i = buttons.length - 1;
		for ( ; i >= 0; i -= 1) {
 
			buttons [ i ].setEnabled ( editable );
		}
	}

	@Override
	public void setValue2 ( Object value )
	{
		int i;
		int bits;
		int bit;

		// Expects an Integer; bits follow the same mapping as getValue2, with the last button on
		// bit 1, and bits beyond the button count are ignored.
		bits = ((Integer)value).intValue ( );

		bit = 1;
		i = buttons.length - 1;

		for ( ; i >= 0; i -= 1 ) {
			buttons [ i ].setSelected ( ( bits & bit ) != 0 );

			bit += bit;
		}
	}
}
