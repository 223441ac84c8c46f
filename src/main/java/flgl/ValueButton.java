/*
 * A Swing button that carries a public numeric value alongside its label.
 */
package flgl;

import javax.swing.JButton;

class ValueButton extends JButton {
	public double value;
ValueButton(String text, double value) {
	super(text);
	this.value = value;
	}
}
