package solsavo.csd;

/**
 * Set of CSD-GL opcodes. The opcode is held in the high byte of an
 * instruction code.
 * 
 */
public interface CsdglInstruction {

	/** starts a box definition */
	int START_BOX = 1 << 24;
	/** ends a box definition */
	int END_BOX = 2 << 24;
	/** begin possible body of a structure */
	int START_BODY = 3 << 24;
	/** ends a stem */
	int END_STEM = 4 << 24;
	/** marks a pending stem end */
	int STEM_END_PENDING = 5 << 24;
	/** ends a structure */
	int END_STRUCTURE = 6 << 24;
	/** ends a do-while loop body */
	int END_DO = 7 << 24;
	/** changes the current structure */
	int CHANGE_STRUCTURE = 8 << 24;
	/** begins a structure */
	int BEGIN_STRUCTURE = 9 << 24;
	/** exit from the indicated level(s) */
	int EXIT_FROM = 10 << 24;
	/** exit to the indicated level(s) */
	int EXIT_TO = 11 << 24;
	/** enter a level */
	int ENTER = 12 << 24;
	/** enter a case level */
	int ENTER_CASE = 13 << 24;
	/** sets the indentation level */
	int SET_INDENT = 14 << 24;
	/** end indentation level established with SET_INDENT */
	int END_INDENT = 15 << 24;
	/** optional space */
	int OPT_SPACE = 16 << 24;
	/** no operation */
	int DO_NOTHING = 17 << 24;
	/** newline */
	int NEWLINE = 18 << 24;
	/** macro invocation */
	int MACRO = 19 << 24;
	/** forced newline */
	int FORCED_NEWLINE = 20 << 24;
	/** end of a magic literal */
	int END_MAGIC = 21 << 24;
	/** break point within a magic literal */
	int BREAK_MAGIC = 22 << 24;
	/** changes flags */
	int CHANGE_FLAGS = 23 << 24;
	/** left alignment */
	int LEFT_ALIGN = 24 << 24;
	/** exit and enter from the indicated level(s) */
	int EXIT_ENTER_FROM = 25 << 24;
	/** start a spot in the code where whitespace is preserved by autoformat */
	int PRESERVE_WS = 26 << 24;
	/** ends a spot in the code where whitespace is preserved by autoformat */
	int END_PRESERVE_WS = 27 << 24;
	/** starts a spot in the code where PRESERVE_WS is overridden */
	int OVERRIDE_PRESERVE_WS = 28 << 24;
	/** ends a spot in the code where PRESERVE_WS is overridden */
	int END_OVERRIDE_PRESERVE_WS = 29 << 24;
	/** begins a region where indentation is ignored */
	int IGNORE_INDENT = 30 << 24;
	/** ends a region where indentation is ignored */
	int END_IGNORE_INDENT = 31 << 24;
	/** starts an adjustable box */
	int START_ADJ_BOX = 32 << 24;
	/** magic bump */
	int MAGIC_BUMP = 33 << 24;
	/** context hint */
	int CONTEXT_HINT = 34 << 24;

	/** Gets the instruction opcode. */
	byte getOpcode();

	/**
	 * Gets a one-byte argument associated with the instruction.
	 * @param n which byte to get
	 * @return the n-th byte argument
	 */
	byte getArg(int n);
}
