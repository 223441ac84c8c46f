/*
 * Describes a tool action: its menu name, toolbar label, hint and icon, its flags, and whether it
 * appears in each place. It also runs against an action context and a highlightable.
 */
package solsavo.tool;

import solsavo.AutosizedIcon;

public interface ToolAction {

	enum Flag {
		COMPILE, RUN, DEBUG, PROJECT
	}

	String getMenuName();

	String getToolbarLabel();

	String getToolbarHint();

	AutosizedIcon getToolbarIcon();

	boolean hasFlag(Flag flag);

	boolean showMenuItem();

	boolean showToolbarItem();

	void execute(ActionContext context, Highlightable highlightable);
}
