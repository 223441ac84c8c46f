package unnamed;

import java.io.File;

/** The run settings the command-line rules read: the working directory and command chosen for a run. */
final class Settings {
	static String projectPath = "";
	static String selectedClass = "";

	private Settings() {
	}

	static String getWorkingDir() {
		return projectPath == null ? "" : projectPath;
	}

	static String getCommand() {
		return selectedClass == null ? "" : selectedClass;
	}

	static String getUserName() {
		return System.getProperty("user.name", "");
	}

	static String getConfigDir() {
		File dir = AppDirectories2.getConfigDir();
		return dir == null ? "" : dir.getAbsolutePath();
	}
}
