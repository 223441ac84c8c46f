package unnamed;

import javax.swing.text.JTextComponent;
import javax.swing.undo.UndoManager;

/**
 * The UndoContext class, which contains objects for undoing/redoing text component.
 *
 */
class UndoContext
{
	UndoContext(JTextComponent comp, UndoManager undoManager)
	{
		component = comp;
		this.undoManager = undoManager;
	}
	
	/**
	 * Returns the undo manager.
	 */
	static UndoManager getUndoManager(UndoContext context)
	{
		return context.undoManager;
	}
	
	/**
	 * Returns the text component.
	 */
	static JTextComponent getComponent(UndoContext context)
	{
		return context.component;
	}
	
	/**
	 * The text component to undo/redo.
	 */
	private JTextComponent component;
	
	/**
	 * The undo manager.
	 */
	private UndoManager undoManager;
}
