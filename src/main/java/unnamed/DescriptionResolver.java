/*
 * Resolves to ctx.jarDirs when enabled is false, and to null when enabled is true.
 */
package unnamed;

final class DescriptionResolver extends ResolverBase {
	DescriptionResolver(String label) {
		super(label);
	}

	@Override
	public String resolve(boolean enabled, BuildConfig buildConfig, PathExpander ctx) {
		if (enabled) return null;
		return ctx.jarDirs;
	}
}
