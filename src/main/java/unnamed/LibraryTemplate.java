package unnamed;

/**
 * New-project template for a library: its source, class and test folders (field ids 93, 94, 98).
 */
public class LibraryTemplate extends TemplateType {

	public LibraryTemplate() {
		// Only the folder ids differ from PackageTemplate, which passes 93 alone.
		super(null, 0, false, 93, 94, 98);
	}
}
