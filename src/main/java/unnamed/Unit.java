package unnamed;

/**
 * A unit a value can be shown in: shown = value * factor - offset.
 */
public final class Unit {

	private final String name;
	private final double factor;
	private final double offset;

	public Unit(String name, double factor, double offset) {
		this.name = name;
		this.factor = factor;
		this.offset = offset;
	}

	/**
	 * The fields never change after construction; these static accessors only read them.
	 */
	static String getName(Unit unit) {
		return unit.name;
	}

	static double getFactor(Unit unit) {
		return unit.factor;
	}

	static double getOffset(Unit unit) {
		return unit.offset;
	}
}
