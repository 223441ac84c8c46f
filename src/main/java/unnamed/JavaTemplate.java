package unnamed;

/**
 * New-project template for plain Java files in the project folder; the dialog skips the page of fields.
 */
public class JavaTemplate extends TemplateType {

	public JavaTemplate() {
		super(null, 0, true);
	}
}
