/*
 * Message kinds, each tied to an icon key; getIcon looks the icon up in the current UIManager
 * defaults.
 */
package unnamed;

import javax.swing.Icon;
import javax.swing.UIManager;

public enum MessageType {
	INFORMATION("OptionPane.informationIcon"),
	QUESTION("OptionPane.questionIcon"),
	ERROR("OptionPane.errorIcon");

	private final String iconKey;

	MessageType(String iconKey) {
		this.iconKey = iconKey;
	}

	public static Icon getIcon(MessageType type) {
		return UIManager.getIcon(type.iconKey);
	}
}
