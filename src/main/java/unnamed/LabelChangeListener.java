/*
 * Copies the value of an EditableValue event source into a JLabel on each change. It shows the
 * value either as plain text or, in tenths mode, with one decimal place.
 */
package unnamed;

import javax.swing.JLabel;
import javax.swing.event.ChangeEvent;
import javax.swing.event.ChangeListener;

class LabelChangeListener implements ChangeListener {
    private JLabel label;
    private boolean tenths;

    LabelChangeListener(JLabel label) {
        this(label, false);
    }

    LabelChangeListener(JLabel label, boolean tenths) {
        this.label = label;
        this.tenths = tenths;
    }

    @Override
    public void stateChanged(ChangeEvent event) {
        if (!tenths) {
            this.label.setText(((EditableValue)event.getSource()).getValue2().toString());
        } else {
            // Tenths mode needs an Integer value. For example, 25 shows as "2.5" and 7 as ".7",
            // because a zero whole part is left out.
            int value = (Integer)((EditableValue)event.getSource()).getValue2();
            int decimal = value % 10;
            int fraction = value / 10;
            String decorator = "";
            if (fraction > 0) {
                decorator += String.valueOf(fraction);
            }
            decorator += "." + decimal;
            this.label.setText(decorator);
        }
    }
}
