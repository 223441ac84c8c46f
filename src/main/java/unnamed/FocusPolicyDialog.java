package unnamed;

import java.awt.FocusTraversalPolicy;
import java.awt.event.KeyEvent;

import javax.swing.InputMap;
import javax.swing.JComponent;
import javax.swing.KeyStroke;

// Top-level that uses unique focus policy semantics.
public class FocusPolicyDialog extends PersistentWindow
{

	private static final String[] actionKeys;

	static
	{
		String[] keys = new String[2];
		java.util.Arrays.fill(keys, "");
		int count = 0;
		String packed = "";
		int length = "".length();
		char partLength = '\u0006';
		int offset = -1;

		while(length > 0)
		{
			offset++;
			keys[count++] = xorDecode(86, toXorChars(packed.substring(offset, offset + partLength)));
			if((offset += partLength) >= length)
				break;
			partLength = packed.charAt(offset);
		}
		actionKeys = keys;
	}

	// Passes parameters to parent.
	public FocusPolicyDialog(String title, String documentName, FocusTraversalPolicy policy,
		ShapeKind kind)
	{
		super(null, kind, null); setTitle(DesktopController.createTitle(title, documentName)); setFocusTraversalPolicy(policy);
		addWindowListener(DesktopController.windowListener); DesktopController.rootRegistry.register(getRootPane());

		// Binds the W key stroke to the close action.
		InputMap imap = getRootPane().getInputMap(JComponent.WHEN_ANCESTOR_OF_FOCUSED_COMPONENT);
		KeyStroke key = AccessChecker.createKeyStroke(KeyEvent.VK_W);

		imap.put(key, actionKeys[0]); getRootPane().getActionMap().put(actionKeys[1], new CloseWindowAction(this));
	}

	// Decodes a masked string.
	private static String xorDecode(int key, char[] data)
	{
		for(int i = 0, keyAux, dataLen = data.length; i < dataLen; i++)
			data[i] ^= key ^ ((keyAux = i % 7) == 0 ? 0x3B :
				keyAux == 1 ? 0x30 :
				keyAux == 2 ? 0x05 :
				keyAux == 3 ? 0x0E :
				keyAux == 4 ? 0x63 :
				keyAux == 5 ? 0x66 : 0x34 );
		return (new String(data)).intern();
	}


	// Converts to chars, masking a lone character.
	private static char[] toXorChars(String s)
	{
		char[] result = s.toCharArray();


		if(result.length == 1)
			result[0] ^= 0x34;
		return result;
	}

}
