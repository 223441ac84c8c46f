package unnamed;

/**
 * A labelled text field of the new-project and project-info dialogs: its label and the id it is stored under.
 */
public class FieldSpec {

	final String label;
	final int id;

	public FieldSpec(String label, int id) {
		this.label = label;
		this.id = id;
	}

	public static String getName(FieldSpec spec) {
		return spec.label;
	}

	/**
	 * Returns the id the field is stored under.
	 */
	public static int getFlags(FieldSpec spec) {
		return spec.id;
	}
}
