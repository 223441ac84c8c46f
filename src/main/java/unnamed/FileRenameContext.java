/*
 * Returns the owner class's runtime name unchanged, as Class.getName gives it.
 */
package unnamed;

public class FileRenameContext {

	public static String deobfuscateClassName(Class<?> owner) {
		return owner.getName();
	}
}
