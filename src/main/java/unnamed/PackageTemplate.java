package unnamed;

/**
 * New-project template for a package: its source folder (field id 93).
 */
public class PackageTemplate extends TemplateType {

	public PackageTemplate() {
		// Only the source folder id; LibraryTemplate adds the class and test folder ids.
		super(null, 0, false, 93);
	}
}
