package unnamed;

import java.awt.Component;

import javax.swing.JDesktopPane;

// Desktop pane that hides components of one particular kind.
class HiddenComponentDesktopPane extends JDesktopPane
{

	// Creates the desktop pane.
	HiddenComponentDesktopPane(ActionRouter router)
	{
		super(); this.router = router;
	}

	// Hides and disables added components whose class name matches.
	@Override
	public Component add(Component component)
	{
		Component	result = super.add(component);


		if(AccessChecker.getObjectClassName(component).equals(hiddenComponentName))
		{
			component.setVisible(false);
			component.setEnabled(false);
		}
		return result;
	}

	final ActionRouter router;

	private static final String hiddenComponentName = xorDecode(40, toXorChars("")
	);
	// Decodes a masked string.
	private static String xorDecode(int key, char[] data)
	{
		for(int i = 0, keyAux, dataLen = data.length; i < dataLen; i++)
			data[i] ^= key ^ ((keyAux = i % 7) == 0 ? 0x14 :
				keyAux == 1 ? 0x4A :
				keyAux == 2 ? 0x38 :
				keyAux == 3 ? 0x72 :
				keyAux == 4 ? 0x34 :
				keyAux == 5 ? 0x36 : 0x2B );
		return (new String(data)).intern();
	}


	// Converts to chars, masking a lone character.
	private static char[] toXorChars(String s)
	{
		char[] result = s.toCharArray();


		if(result.length == 1)
			result[0] ^= 0x2B;
		return result;
	}

}
