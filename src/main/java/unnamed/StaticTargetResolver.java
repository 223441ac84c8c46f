/*
 * Resolves to ResolveContext.getTarget() when enabled is false, and to null when enabled is true.
 */
package unnamed;

final class StaticTargetResolver extends ResolverBase {
	StaticTargetResolver(String label) {
		super(label);
	}

	@Override
	public String resolve(boolean enabled, BuildConfig buildConfig, PathExpander ctx) {
		if (enabled) return null;
		return ResolveContext.getTarget();
	}
}
