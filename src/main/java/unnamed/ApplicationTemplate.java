package unnamed;

/**
 * New-project template for an application: its source and class folders (field ids 93, 94).
 */
public class ApplicationTemplate extends TemplateType {

	public ApplicationTemplate() {
		// Apart from the two folder field ids, the arguments stay null, zero and false.
		super(null, 0, false, 93, 94);
	}
}
