package solsavo.tool;

import unnamed.DefaultDirectory;
import unnamed.ComponentUtil;

public class BasicToolUtil {
	
	public static int getMenuShortcutKeyMaskEx() {
		return ComponentUtil.menuShortcutKeyMaskEx;
	}

	/**
	 * Gets a spacing value for tool components.
	 * 
	 * @return a spacing value
	 */
	public static int getSpacing() {
		return (DefaultDirectory.getLineHeight() + 1) / 3;
	}
	
}
