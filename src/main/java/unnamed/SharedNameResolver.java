/*
 * Resolves to the static ResolveContext.sharedName when enabled is false, and to null otherwise.
 */
package unnamed;

final class SharedNameResolver extends ResolverBase {
	SharedNameResolver(String label) {
		super(label);
	}

	@Override
	public String resolve(boolean enabled, BuildConfig buildConfig, PathExpander ctx) {
		if (enabled) return null;
		return ResolveContext.sharedName;
	}
}
