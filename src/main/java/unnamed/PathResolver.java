package unnamed;

final class PathResolver extends ResolverBase {
	PathResolver(String label) {
		super(label);
	}

	@Override
	public String resolve(boolean enabled, BuildConfig buildConfig, PathExpander ctx) {
		if (enabled) return null;
		return ctx.path;
	}
}
