/*
 * Resolves to ResolveContext.getCurrent() when enabled is false, and to null when enabled is true.
 */
package unnamed;

final class CurrentResolver extends ResolverBase {
	CurrentResolver(String label) {
		super(label);
	}

	@Override
	public String resolve(boolean enabled, BuildConfig buildConfig, PathExpander ctx) {
		if (enabled) return null;
		return ResolveContext.getCurrent();
	}
}
