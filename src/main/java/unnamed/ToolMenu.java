/*
 * Builds a menu and two lists of toolbar buttons, project and general, from one tool's actions. It
 * also remembers which actions carry the compile, run and debug flags, so they can be started
 * directly. Each component is mapped to its action, and each toolbar action to its button, which
 * serves as the Highlightable passed on execution. Menu items run with the provider's main context
 * and toolbar buttons with its toolbar context. applyConditions later shows or hides each item and
 * hides the whole menu when no menu entry is visible.
 */
package unnamed;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

import javax.swing.JComponent;
import javax.swing.JMenu;
import javax.swing.JSeparator;

import solsavo.AutosizedIcon;
import solsavo.Tool;
import solsavo.tool.ActionContext;
import solsavo.tool.Conditions;
import solsavo.tool.Highlightable;
import solsavo.tool.ToolAction;

public class ToolMenu
{
	private ContextProvider contextProvider;
	private Tool tool;
	private MnemonicMenu menu;
	private List<ToolbarButton> toolbarItems;
	private List<ToolbarButton> projectToolbarItems;
	/**
	 * Maps every menu entry and toolbar button back to its action. The listeners and
	 * applyConditions read it; the close item is not in it.
	 */
	private Map<JComponent, ToolAction> componentActions;
	/**
	 * Only actions with a toolbar icon get an entry, mapped to their button. Lookups for menu-only
	 * actions give null.
	 */
	private Map<ToolAction, Highlightable> highlightables;
	
	private ToolAction compileAction;
	private ToolAction runAction;
	private ToolAction debugAction;
	
	public ToolMenu(Tool tool, ContextProvider contextProvider)
		throws ToolException
	{
		this.tool = tool;
		this.contextProvider = contextProvider;
		
		// build menu
		menu = new MnemonicMenu(tool.getMenuName());
		
		componentActions = new HashMap<>();
		highlightables = new HashMap<>();
		ToolAction[] toolActions = tool.getToolActions();
		// A tool that returns null gets a menu holding only the close item.
		if (toolActions == null)
			toolActions = new ToolAction[0];
		for (ToolAction toolAction : toolActions)
		{
			JComponent menuItem;
			String menuName = toolAction.getMenuName();
			// An action without a menu name becomes a separator. It still goes into
			// componentActions, so applyConditions sets its visibility and counts it as a menu
			// entry.
			if (menuName == null)
				menuItem = new JSeparator();
			else
				menuItem = new ShortcutMenuItem(menuName);
			
			// The listener looks up the action by event source only to find its Highlightable; it
			// executes the captured toolAction. A source that is not a JComponent throws
			// InternalError.
			menu.addItem(menuItem, e -> 
		    {
				Object o = e.getSource();
				if (!(o instanceof JComponent))
					throw new InternalError(messages[2]);
				JComponent c = (JComponent)o;
				ToolAction action = componentActions.get(c);
				Highlightable h = highlightables.get(action);
		    	toolAction.execute(this.contextProvider.getContext(), h);
		    }, false);
			componentActions.put(menuItem, toolAction);
			
			try
			{
				// If several actions carry the same flag, the last one wins. An action flagged
				// COMPILE is not checked for RUN or DEBUG.
				if (toolAction.hasFlag(ToolAction.Flag.COMPILE))
					compileAction = toolAction;
				else if (toolAction.hasFlag(ToolAction.Flag.RUN))
					runAction = toolAction;
				else if (toolAction.hasFlag(ToolAction.Flag.DEBUG))
					debugAction = toolAction;
			}
			catch (AbstractMethodError e)
			{
				// AbstractMethodError means the action's class has no implementation of hasFlag at
				// runtime. It is rethrown as ToolException, so construction fails.
				throw new ToolException(ExceptionMessages.getErrorMessage(e));
			}
		}
		
		// Always added after all action items; it asks the ActionRouter to close this tool.
		ShortcutMenuItem closeItem = new ShortcutMenuItem(messages[1]);
		menu.addItem(closeItem, e ->
	    {
			ActionRouter.getInstance().closeTool(this.tool);
	    });
		
		// build toolbar items
		toolbarItems = new ArrayList<>();
		projectToolbarItems = new ArrayList<>();
		for (ToolAction toolAction : toolActions)
		{
			AutosizedIcon buttonIcon = toolAction.getToolbarIcon();
			// Only actions with an icon get a button and a Highlightable entry.
			if (buttonIcon == null)
				continue;
			ToolbarButton item = new ToolbarButton(toolAction.getToolbarLabel(),
					toolAction.getToolbarHint(), buttonIcon);
			componentActions.put(item, toolAction);
			item.addActionListener(e ->
		    {
		    	Object o = e.getSource();
				if (!(o instanceof JComponent))
					throw new InternalError(messages[0]);
				JComponent c = (JComponent)o;
				ToolAction action = componentActions.get(c);
				Highlightable h = highlightables.get(action);
		    	toolAction.execute(this.contextProvider.getToolbarContext(), h);
		    });
			
			try
			{
				// Buttons for PROJECT-flagged actions go to the project list; all others go to the
				// general list.
				if (toolAction.hasFlag(ToolAction.Flag.PROJECT))
					projectToolbarItems.add(item);
				else
					toolbarItems.add(item);
			}
			catch (AbstractMethodError e)
			{
				throw new ToolException(ExceptionMessages.getErrorMessage(e));
			}
			
			highlightables.put(toolAction, item);
		}
	}
	
	public void close()
	{
		tool.closeWindows();
	}
	
	public void compile()
	{
		// Does nothing when no action had the COMPILE flag. Otherwise it runs that action with the
		// main context and its button, or with null if the action has no button.
		if (compileAction == null)
			return;
		
		ActionContext context = contextProvider.getContext();
		compileAction.execute(context, highlightables.get(compileAction));
	}
	
	public void debug()
	{
		// Same pattern as compile, for the DEBUG-flagged action.
		if (debugAction == null)
			return;
		
		ActionContext context = contextProvider.getContext();
    	debugAction.execute(context, highlightables.get(debugAction));
	}
	
	public void run()
	{
		// Same pattern as compile, for the RUN-flagged action.
		if (runAction == null)
			return;
		
		ActionContext context = contextProvider.getContext();
    	runAction.execute(context, highlightables.get(runAction));
	}
	
	public ToolAction getCompileAction()
	{
		return compileAction;
	}
	
	public ToolAction getDebugAction()
	{
		return debugAction;
	}
	
	public JMenu getMenu()
	{
		return menu;
	}
	
	public List<ToolbarButton> getProjectToolbarItems()
	{
		return projectToolbarItems;
	}
	
	public ToolAction getRunAction()
	{
		return runAction;
	}
	
	public List<ToolbarButton> getToolbarItems()
	{
		return toolbarItems;
	}
	
	public String getMenuName()
	{
		return tool.getMenuName();
	}
	
	public void applyConditions(Conditions conditions)
	{
		// The tool gets the conditions before any action is asked whether it should be shown.
		tool.applyConditions(conditions);
		
		// Only menu entries decide whether the menu is visible; toolbar buttons are updated but
		// not counted. E.g. one visible button and two hidden menu items leave the menu hidden.
		boolean visible = false;
		for (Map.Entry<JComponent, ToolAction> action : componentActions.entrySet())
		{
			if (action.getKey() instanceof ToolbarButton)
				action.getKey().setVisible(action.getValue().showToolbarItem());
			else
			{
				boolean itemVisible = action.getValue().showMenuItem();
				visible = visible || itemVisible;
				action.getKey().setVisible(itemVisible);
			}
		}
		
		menu.setVisible(visible);
	}
	
	private static final String[] messages;
	
	/**
	 * Fills the three messages by the same scheme of parts, each followed by the next part's
	 * length, with key 113. messages[1] labels the close item, and the other two are the
	 * InternalError texts.
	 */
	static
	{
		String[] decoded = new String[3];
		java.util.Arrays.fill(decoded, "");
		int count = 0;
		String packed = "";
		int packedLength = packed.length();
		char partLength = '\u001a';
		int pos = -1;
		while (packedLength > 0)
		{
			pos++;
			decoded[count++] = decode(113, toChars(packed.substring(pos, pos + partLength)));
			if ((pos += partLength) >= packedLength)
				break;
			partLength = packed.charAt(pos);
		}
		messages = decoded;
	}
	
	/**
	 * A one-character part gets one extra XOR; longer parts are returned unchanged.
	 */
	private static char[] toChars(String s)
	{
		char[] chars = s.toCharArray();
		if (chars.length == 1)
			chars[0] ^= 0x34;
		return chars;
	}
	
	/**
	 * Changes the array in place, XORing each char with key ^ a mask chosen by its position modulo
	 * 7, then interns the result.
	 */
	private static String decode(int key, char[] chars)
	{
		for (int n = 0; n < chars.length; n++)
		{
			int mask;
			switch (n % 7)
			{
				case 0:
					mask = 62;
					break;
				case 1:
					mask = 27;
					break;
				case 2:
					mask = 123;
					break;
				case 3:
					mask = 93;
					break;
				case 4:
					mask = 103;
					break;
				case 5:
					mask = 10;
					break;
				default:
					mask = 52;
					break;
			}
			chars[n] = (char)(chars[n] ^ (key ^ mask));
		}
		return new String(chars).intern();
	}
}
