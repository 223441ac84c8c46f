package solsavo.csd;

/**
 * Structure constants.
 * 
 */
public interface CsdglStructure {

	/** transition from a single stem to a double stem */
	int SINGLE_TO_DOUBLE = 0x00000000;
	int OFFSHOOT = 0x00010000;
	/** declarations */
	int DECLARATION = 0x00020000;
	/** type declaration */
	int TYPE = 0x00030000;
	/** indentation */
	int INDENT = 0x00040000;
	/** begins a floating block */
	int FLOATING_BLOCK = 0x00050000;
	/** begin a floating if structure */
	int FLOATING_IF = 0x00060000;
	int FLOATING_OPEN_LOOP = 0x00070000;
	/** begins a branched if structure */
	int BRANCHED_IF = 0x00080000;
	int BRANCHED_ELSE = 0x00090000;
	int BRANCHED_OPEN_LOOP = 0x000A0000;
	int BRANCHED_CLOSED_LOOP = 0x000B0000;
	int BRANCHED_STEM = 0x000C0000;
	int SMALL_ANGLE_BOX = 0x000D0000;
	int PORT = 0x000E0000;
	int DIAMOND = 0x000F0000;
	int RAISE = 0x00100000;
	int SELECT_START = 0x00110000;
	int SELECT_ALT = 0x00120000;
	int DIAMOND_DOTTED = 0x00130000;
	int NOTHING = 0x00140000;
	int DECL_STMT = 0x00150000;
	int FLOATING_CLOSED_LOOP = 0x00160000;
	/** used to string together else-if statements */
	int ELSE_IF = 0x00170000;
	int DIAMOND_SEP = 0x00180000;
	int FINALLY = 0x00190000;
	int IND = 0x001A0000;
	int LOOP_TO_SINGLE = 0x001B0000;
	int SQUARE_TO_SINGLE = 0x001C0000;
	int DOTTED_SQUARE = 0x001D0000;
	int SQUARE_TO_SINGLE_LEVEL = 0x001E0000;

}
