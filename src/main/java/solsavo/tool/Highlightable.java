package solsavo.tool;

/**
 * Data that can be highlighted.
 * 
 */
public interface Highlightable {

	// this is an empty interface.
}
