package unnamed;

import java.awt.Window;
import java.awt.event.ActionListener;

import javax.swing.JTextField;

import solsavo.tool.SolsaVoDialog;

public class EntryEditDialog extends SolsaVoDialog
{
	private Window owner;
	private JTextField keyField, valueField, commentField;
	private boolean confirmed;

	public EntryEditDialog(Window owner)
	{
		super(owner, true);
		this.owner = owner;

		FormPanel form = new FormPanel();
		getContentPane().add(form);

		form.addLabel(strings[3],
			16896);
		keyField = new AccessibleTextField(30, strings[4]);
		form.add(keyField,
			523);
		form.addLabel(strings[5],
			16896);
		valueField = new AccessibleTextField(30,
			strings[11]);
		form.add(valueField,
			523);
		form.addLabel(strings[7],
			16896);
		commentField = new AccessibleTextField(30,
			strings[10]);
		form.add(commentField,
			523);

		ActionListener buttonListener = e ->
		{
			String action = e.getActionCommand();
			if (action.equals(strings[2]))
			{
				confirmed = true;
				setVisible(false);
			}
			else if (action.equals(strings[0]))
			{
				setVisible(false);
			}
		};
		form.addButtonGroup(strings[8], strings[9],
			515, buttonListener);

		form.resetConstraints();
	}

	public PageEntry edit(PageEntry record)
	{
		confirmed = false;
		fillFields(record);

		setLocationRelativeTo(owner);
		setVisible(true);

		if (!confirmed)
			return null;

		String key = keyField.getText();
		String value = valueField.getText();
		String comment = commentField.getText();
		return new PageEntry(key, value, comment,
			record == null || record.isCustom());
	}

	public void fillFields(PageEntry record)
	{
		if (record == null)
			setTitle(strings[1]);
		else
			setTitle(strings[6]);

		keyField.setEnabled(record == null);
		keyField.setText(record == null ? "" : record.getId());
		valueField.setText(record == null ? "" : record.getLabel());
		commentField.setText(record == null ? "" : record.getDetail());

		pack();
	}

	private static final String[] strings;

	// Decodes the string table from two encoded blocks, each part prefixed by its length.
	static
	{
		String[] decoded = new String[12];
		java.util.Arrays.fill(decoded, "");
		int count = 0;
		String data = "";
		int dataLength = data.length();
		char partLength = '\u0006';
		int pos = -1;
		int key = 97;
		boolean secondBlock = false;
		while (dataLength > 0)
		{
			pos++;
			decoded[count++] = decodeString(key,
				toXorChars(data.substring(pos, pos + partLength)));
			if ((pos += partLength) < dataLength)
			{
				partLength = data.charAt(pos);
				continue;
			}
			if (secondBlock)
				break;
			data = "";
			dataLength = data.length();
			partLength = '\u0004';
			pos = -1;
			key = 41;
			secondBlock = true;
		}
		strings = decoded;
	}

	private static String decodeString(int variant, char[] chars)
	{
		for (int i = 0; i < chars.length; i++)
		{
			int mask;
			switch (i % 7)
			{
				case 0:
					mask = 110;
					break;
				case 1:
					mask = 118;
					break;
				case 2:
					mask = 59;
					break;
				case 3:
					mask = 43;
					break;
				case 4:
					mask = 108;
					break;
				case 5:
					mask = 42;
					break;
				default:
					mask = 34;
					break;
			}
			chars[i] ^= (char)(variant ^ mask);
		}
		return new String(chars).intern();
	}
	private static char[] toXorChars(String str)
	{
		char[] chars = str.toCharArray();
		if (chars.length == 1)
			chars[0] ^= 34;
		return chars;
	}
}
