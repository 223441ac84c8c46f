package solsavo.csd;

/**
 * Set of CSD-GL symbol codes.
 * 
 */
public interface CsdglSymbol {

	/** plain slanted label */
	int PLAIN_SLANTED = 0x00 << 8;
	/** architecture */
	int ARCHITECTURE = 0x01 << 8;
	/** entity */
	int ENTITY = 0x02 << 8;
	/** class */
	int CLASS = 0x03 << 8;
	/** procedure */
	int PROCEDURE = 0x04 << 8;
	/** class specification */
	int CLASS_SPEC = 0x05 << 8;
	/** procedure specification */
	int PROCEDURE_SPEC = 0x06 << 8;
	/** plain box */
	int PLAIN = 0x07 << 8;
	/** generic class */
	int GENERIC_CLASS = 0x08 << 8;
	/** generic procedure */
	int GENERIC_PROCEDURE = 0x09 << 8;
	/** task specification */
	int TASK_SPEC = 0x0A << 8;
	/** task */
	int TASK = 0x0B << 8;
	/** protected specification */
	int PROTECTED_SPEC = 0x0C << 8;
	/** protected */
	int PROTECTED = 0x0D << 8;
	/** exception */
	int EXCEPTION = 0x0E << 8;
	/** plain stemmed box */
	int PLAIN_STEMMED = 0x0F << 8;
	/** category specification */
	int CATEGORY_SPEC = 0x10 << 8;
	/** category */
	int CATEGORY = 0x11 << 8;

}
