/*
 * Resolves to ctx.libDirs when enabled is false, and to null otherwise.
 */
package unnamed;

final class QueryResolver extends ResolverBase {
	QueryResolver(String label) {
		super(label);
	}

	@Override
	public String resolve(boolean enabled, BuildConfig buildConfig, PathExpander ctx) {
		if (enabled) return null;
		return ctx.libDirs;
	}
}
