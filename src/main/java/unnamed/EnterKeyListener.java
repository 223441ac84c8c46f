/*
 * Turns an Enter key press in the owning panel into an action event sent to that panel's action
 * listener. One of two command strings is chosen by whether Shift is held. The key event is then
 * consumed. The command strings come from the table built by the static block when the class
 * loads.
 */
package unnamed;

import java.awt.event.ActionEvent;
import java.awt.event.KeyAdapter;
import java.awt.event.KeyEvent;

class EnterKeyListener extends KeyAdapter
{
	EnterKeyListener(LauncherPanel panel)
	{
		this.panel = panel;
	}

	@Override
	public void keyPressed(KeyEvent e)
	{
		if (e.getKeyCode() == 10)
		{
			// Key code 10 is VK_ENTER and 1001 is ActionEvent.ACTION_PERFORMED. Mask 64 is
			// SHIFT_DOWN_MASK, so Shift+Enter sends commands[0] and plain Enter sends commands[1].
			this.panel.actionListener.actionPerformed(new ActionEvent(this, 1001, (e.getModifiersEx() & 64) != 0 ? commands[0] : commands[1]));


			// Consuming keeps later listeners and the component's own Enter handling from acting
			// on the same key.
			e.consume();
		}
	}

	final LauncherPanel panel;
	private static final String[] commands;

	// decodes the string table
	static
	{
		{
			java.lang.String s = "";
			int things = s.length();

			int addBits = 13;
			int ctr = 0;
			String[] array = new String[2];
			java.util.Arrays.fill(array, "");
			int[] mask = { 115, 86, 83, 63, 48, 94, 87 };
			int tpm = -1;
			// Each pass cuts a segment of addBits chars and XORs each char with 60 and a mask
			// entry chosen by position mod 7. It stores the result in the next slot, then reads
			// the next segment's length from the char that follows.
			while (things > 0)
			{
				tpm++;
				String data = s.substring(tpm, tpm + addBits);
				char[] chars = data.toCharArray();
				if (chars.length == 1)
					chars[0] = (char)(chars[0] ^ 87);
				for (int kk1 = 0; chars.length > kk1; kk1++)
					chars[kk1] = (char)(chars[kk1] ^ 60 ^ mask[kk1 % 7]);
				data = new String(chars).intern();
				array[(ctr++)] = data;
				tpm += addBits;
				if (tpm >= things)
					break;
				addBits = s.charAt(tpm);
			}

			commands = array;
		}
	}
}
