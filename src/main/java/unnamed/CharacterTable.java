/*
 * A lazily created singleton that answers three lookups per code: a left value, a right value and
 * a flag. The constructor fills three arrays of 0x159 entries with defaults and then overwrites
 * the codes listed in the static tables. Lookups index those arrays directly with the given short,
 * so a code must lie between 0 and 0x158.
 */
package unnamed;

public class CharacterTable implements SymbolMetrics {
	private static CharacterTable instance;
	private static TableEntry[] lengthTable = new TableEntry[] {
			new TableEntry(0x0, 0.0),
			new TableEntry(0x28, 0.5),
			new TableEntry(0x29, 0.5),
			new TableEntry(0x7b, 0.0),
			new TableEntry(0x7d, 0.0),
			new TableEntry(0x3a, 0.0),
			new TableEntry(0x3b, 0.0),
			new TableEntry(0x2e, 0.0),
			new TableEntry(0x152, 0.0)
	};
	private static TableEntry[] weightTable = new TableEntry[] {
			new TableEntry(0x12a, 3.0),
			new TableEntry(0x110, 3.0),
			new TableEntry(0x154, 3.0),
			new TableEntry(0x118, 3.0),
			new TableEntry(0x10e, 2.0),
			new TableEntry(0x116, 3.0),
			new TableEntry(0x133, 3.0),
			new TableEntry(0x130, 2.0),
			new TableEntry(0x108, 2.0),
			new TableEntry(0x114, 2.0)
	};
	private static int[] flagCodes = new int[] {
		0x145, 0x144
	};
	private static double[] leftValues;
	private static double[] rightValues;
	private static boolean[] flags;
	
	/**
	 * Left values default to 1.0, right values to 0.0 and flags to false, so a code listed in no
	 * table reads 1.0, 0.0 and false. A code listed twice in one table keeps its later entry.
	 */
	private CharacterTable() {
		leftValues = new double[0x159];
		for (int index = 0; index < 0x159; index++) {
			leftValues[index] = 1.0;
		}
		for (TableEntry entry : lengthTable) {
			leftValues[entry.code] = entry.value;
		}
		rightValues = new double[0x159];
		for (int index = 0; index < 0x159; index++) {
			rightValues[index] = 0.0;
		}
		for (TableEntry entry : weightTable) {
			rightValues[entry.code] = entry.value;
		}
		flags = new boolean[0x159];
		for (int index = 0; index < 0x159; index++) {
			flags[index] = false;
		}
		for (int index : flagCodes) {
			flags[index] = true;
		}
	}
	
	/**
	 * The lookup arrays are filled only by the constructor, so lookups need an instance obtained
	 * here first.
	 */
	public static CharacterTable getInstance() {
		if (instance == null) {
			instance = new CharacterTable();
		}
		return instance;
	}
	/**
	 * A negative code, or one above 0x158, throws ArrayIndexOutOfBoundsException.
	 */
	@Override
	public double getLeftValue(short str) {
		return leftValues[str];
	}
	@Override
	public double getRightValue(short str) {
		return rightValues[str];
	}
	@Override
	public boolean isFlag(short str) {
		return flags[str];
	}
}
