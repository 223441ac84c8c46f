/*
 * Resolves to ResolveContext.sharedText when enabled is false, and to null otherwise. The boolean
 * constructor argument goes unchanged to ResolverBase.
 */
package unnamed;

final class SharedTextResolver extends ResolverBase {
	SharedTextResolver(String label, boolean isEjectOrNormal) {
		super(label, isEjectOrNormal);
	}

	@Override
	public String resolve(boolean enabled, BuildConfig buildConfig, PathExpander ctx) {
		if (enabled) return null;
		return ResolveContext.sharedText;
	}
}
