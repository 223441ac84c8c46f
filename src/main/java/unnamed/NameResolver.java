/*
 * Resolves to ctx.charsetName when enabled is false, and to null otherwise.
 */
package unnamed;

final class NameResolver extends ResolverBase {
	NameResolver(String label) {
		super(label);
	}

	@Override
	public String resolve(boolean enabled, BuildConfig buildConfig, PathExpander ctx) {
		if (enabled) return null;
		return ctx.charsetName;
	}
}
