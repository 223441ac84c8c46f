/*
 * Slider exposed as an EditableValue, passing its value as an Integer and mapping editability to
 * enabled state.
 */
package unnamed;

import java.awt.Dimension;

import javax.swing.JSlider;

@SuppressWarnings("serial")
class SliderField extends JSlider implements EditableValue {

	SliderField(int min, int max, int value) {
		super(min, max, value);
	}

	@Override
	public Dimension getPreferredSize() {
		Dimension size = super.getPreferredSize();
		// Zero preferred width lets the layout decide the slider's width.
		size.width = 0;
		return size;
	}

	@Override
	public Object getValue2() {
		return getValue();
	}

	@Override
	public void setEditable(boolean editable) {
		setEnabled(editable);
	}

	@Override
	public void setValue2(Object value) {
		setValue((Integer)value);
	}
}
