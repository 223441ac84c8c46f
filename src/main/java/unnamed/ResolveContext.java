/*
 * Static helpers that read the action router's current item and current project, returning null
 * whenever the router or the item they need is absent.
 */
package unnamed;

import java.io.File;

/** What the command-line rules take from the main window: its current item and the active project's folders. */
final class ResolveContext {
	private static final int CLASSES_FIELD = 94;

	static String sharedName;
	static String sharedText;

	private ResolveContext() {
	}

	static String getCurrent() {
		ActionRouter router = ActionRouter.getInstance();
		if (router == null || router.currentData == null) {
			return null;
		}
		// A File gives its absolute path; any other object gives its toString text.
		return router.currentData instanceof File ? ((File) router.currentData).getAbsolutePath()
				: router.currentData.toString();
	}

	static String getSource() {
		ExecutionContext project = activeProject();
		return project == null ? null : project.getSourceDirectory().getAbsolutePath();
	}

	static String getTarget() {
		ExecutionContext project = activeProject();
		return project == null ? null : project.getDirectory(CLASSES_FIELD).getAbsolutePath();
	}

	/**
	 * Both folder getters go through this, so a missing router or a missing project makes them
	 * return null.
	 */
	private static ExecutionContext activeProject() {
		ActionRouter router = ActionRouter.getInstance();
		return router == null ? null : router.getCurrentProject();
	}
}
