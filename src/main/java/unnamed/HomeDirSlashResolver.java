/*
 * Resolves to ActionRouter's home directory with a trailing slash when enabled is false, so
 * /opt/app becomes /opt/app/. An empty home directory yields null.
 */
package unnamed;

final class HomeDirSlashResolver extends ResolverBase {
	HomeDirSlashResolver(String label) {
		super(label);
	}

	@Override
	public String resolve(boolean enabled, BuildConfig buildConfig, PathExpander ctx) {
		if (enabled) return null;
		String homeDir = ActionRouter.getInstance().getHomeDir();
		if (homeDir.length() == 0)
			return null;
		return homeDir + "/";
	}
}
