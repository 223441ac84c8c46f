package solsavo.csd;

/**
 * Box types.
 * 
 */
public interface CsdglBox {

	/** A simple box */
	int PLAIN_BOX = 0x00000000;
	/** A double box */
	int DOUBLE_BOX = 0x00010000;
	/** A slanted box */
	int SLANTED_BOX = 0x00020000;
	/** A PLAIN_BOX with dashed outline */
	int DASHED_BOX = DOUBLE_BOX | SLANTED_BOX;
	/** A DOUBLE_BOX with dashed outline */
	int DASHED_DOUBLE_BOX = 0x00040000;
	/** A SLANTED_BOX with dashed outline */
	int DASHED_SLANTED_BOX = 0x00050000;
}
