package solsavo.csd;

public interface CsdglPrefix {

	/** Draws a double stem */
	int DOUBLE_STEM = 0x0000;
	/** Draw no braces, but force an indent of 6 */
	int INDENT_SIX = 0x0100;
	/** Draw no braces, but force an indent of 3 */
	int INDENT_THREE = 0x0200;
	/** Draws a single stem */
	int SINGLE_STEM = 0x0300;
	/** Draws dotted and single stems */
	int DOTTED_AND_SINGLE_STEMS = 0x0400;
	/** Draws sparse dotted and single stems */
	int SPARSE_DOTTED_AND_SINGLE_STEMS = 0x0500;
	/** Draws a dotted stem */
	int DOTTED_STEM = 0x0600;
	/** Draws a dotted center stem */
	int DOTTED_CENTER_STEM = 0x0700;
	/** Nothing, not drawn */
	int NOTHING_NO_DRAW = 0x0800;
	/** Forces an indent of 3 without folding */
	int INDENT_THREE_NO_FOLD = 0x0900;
	/** Nothing */
	int NOTHING = 0x0A00;
	/** Forces an indent of 3, drawn */
	int INDENT_THREE_DRAW = 0x0B00;
	/** Nothing, not drawn, for a component */
	int NOTHING_NO_DRAW_COMPONENT = 0x0C00;

}
