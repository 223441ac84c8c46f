/*
 * An abstract panel laid out with a BorderLayout, keeping one component for its subclasses.
 */
package unnamed;

import java.awt.BorderLayout;

import javax.swing.JComponent;
import javax.swing.JPanel;

@SuppressWarnings("serial")
public abstract class ContentView extends JPanel
{
    JComponent component;

    protected ContentView()
    {
        super(new BorderLayout());
    }
}
