/*
 * Resolves to Settings.getConfigDir() when enabled is false, and to null when enabled is true.
 */
package unnamed;

final class ConfigDirResolver extends ResolverBase {
	ConfigDirResolver(String label) {
		super(label);
	}

	@Override
	public String resolve(boolean enabled, BuildConfig buildConfig, PathExpander ctx) {
		if (enabled) return null;
		return Settings.getConfigDir();
	}
}
