/*
 * Holds the fixed menu and toolbar settings of a tool action and answers the ToolAction queries
 * from them. The shorter constructors chain down to the five-argument one; a null menu name hides
 * the menu item and a null toolbar label hides the toolbar item.
 */
package solsavo.tool;

import java.util.EnumSet;

import solsavo.AutosizedIcon;

public abstract class AbstractToolAction implements ToolAction {

	private String menuName;
	private String toolbarLabel;
	private String toolbarHint;
	private AutosizedIcon toolbarIcon;
	/**
	 * Flags tested by hasFlag; the one- and four-argument constructors pass an empty set, so
	 * hasFlag returns false for every flag.
	 */
	private EnumSet<Flag> flags;
	
	public AbstractToolAction(String menuName) {
		this(menuName, null, null, null);
	}
	
	public AbstractToolAction(String menuName, String toolbarLabel, String toolbarHint, AutosizedIcon toolbarIcon) {
		this(menuName, toolbarLabel, toolbarHint, toolbarIcon, EnumSet.noneOf(Flag.class));
	}
		
	public AbstractToolAction(String menuName, String toolbarLabel, String toolbarHint, AutosizedIcon toolbarIcon, EnumSet<Flag> flags) {
		this.menuName = menuName;
		this.toolbarLabel = toolbarLabel;
		this.toolbarHint = toolbarHint;
		this.toolbarIcon = toolbarIcon;
		this.flags = flags;
	}
	
	@Override
	public String getMenuName() {
		return menuName;
	}

	@Override
	public String getToolbarHint() {
		return toolbarHint;
	}

	@Override
	public AutosizedIcon getToolbarIcon() {
		return toolbarIcon;
	}

	@Override
	public String getToolbarLabel() {
		return toolbarLabel;
	}

	@Override
	public boolean hasFlag(Flag flag) {
		return flags.contains(flag);
	}

	@Override
	public boolean showMenuItem() {
		return menuName != null;
	}

	@Override
	public boolean showToolbarItem() {
		return toolbarLabel != null;
	}
	
}
