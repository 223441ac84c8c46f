/*
 * Exposes a wrapped text panel to assistive technology as a label whose accessible name is the
 * panel's current text.
 */
package unnamed;

import javax.accessibility.AccessibleRole;
import javax.swing.JComponent;

public class PanelAccessibleContext extends JComponent.AccessibleJComponent {

	final WrappedTextPanel panel;

	protected PanelAccessibleContext(WrappedTextPanel panel)
	{
		// The qualified super call makes the panel the enclosing instance of this inner accessible
		// context.
		panel.super(); this.panel = panel;
	}

	@Override
	public String getAccessibleName() {
		return panel.text;
	}

	@Override
	public AccessibleRole getAccessibleRole()
	{
		return AccessibleRole.LABEL;
	}

}
