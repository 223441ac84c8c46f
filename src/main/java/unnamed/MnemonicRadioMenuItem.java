/*
 * A radio-button menu item whose mnemonic, tooltip, accelerator and action command are set only
 * when supplied.
 */
package unnamed;

import javax.swing.JRadioButtonMenuItem;
import javax.swing.KeyStroke;

public class MnemonicRadioMenuItem extends JRadioButtonMenuItem
{
	public MnemonicRadioMenuItem(String label, boolean value)
	{
		// Passing '\0', null and 0 leaves every optional setting unapplied.
		this(label, '\0', null, value, 0, 0, null);
	}

	public MnemonicRadioMenuItem(String label, char mnemonic, String short_description, boolean value,
			int accel_key_code, int accel_modifiers, String action_command)
	{
		super(label, value);
		if (mnemonic != '\0')
			setMnemonic(mnemonic);
		if (short_description != null)
			setToolTipText(short_description);
		// A key code of 0 or less means no accelerator, and the modifiers are then ignored.
		if (accel_key_code > 0)
			setAccelerator(KeyStroke.getKeyStroke(accel_key_code, accel_modifiers));
		if (action_command != null)
			setActionCommand(action_command);
	}
}
