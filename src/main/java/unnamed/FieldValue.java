package unnamed;

/**
 * The value entered for one field (FieldSpec id) of a new project.
 */
public class FieldValue {

	/**
	 * Matches the FieldSpec id of the field this value was entered for.
	 */
	private final int id;
	private final String name;

	public FieldValue(int id, String name) {
		this.id = id;
		this.name = name;
	}

	public int getId() {
		return id;
	}

	public String getName() {
		return name;
	}
}
