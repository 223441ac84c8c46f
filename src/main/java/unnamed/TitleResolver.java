/*
 * Resolves to ctx.label when enabled is false, and to null otherwise.
 */
package unnamed;

final class TitleResolver extends ResolverBase {
	TitleResolver(String label) {
		super(label);
	}

	@Override
	public String resolve(boolean enabled, BuildConfig buildConfig, PathExpander ctx) {
		if (enabled) return null;
		return ctx.label;
	}
}
