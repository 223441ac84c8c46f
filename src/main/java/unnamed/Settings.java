package unnamed;

import java.io.File;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.List;

/**
 * The run settings of the project options dialog: the project's path (a folder, kept with the project's path
 * entries), the class chosen in it, the import and export items and the number field; the command-line rules
 * read the working directory and command from them.
 */
public class Settings {

	public static String projectPath = "";
	/**
	 * Null until loadPathEntries first runs.
	 */
	public static List<PathEntry> pathEntries;
	public static String selectedClass = "";
	/**
	 * One shared empty item that importItem and exportItem start as.
	 */
	public static final NamedItem2 defaultItem = new NamedItem2("");
	public static NamedItem2 importItem = defaultItem;
	public static NamedItem2 exportItem = defaultItem;
	public static String numberText = "";
	/**
	 * The folder and the lists from the last readListPair call.
	 */
	public static File cachedDirectory;
	public static ListPair cachedLists;

	private Settings() {
	}

	// The project the settings belong to: the main window's current project, else the one opened last.
	private static ExecutionContext project() {
		ActionRouter router = ActionRouter.getInstance();
		if (router != null && router.getCurrentProject() != null) {
			return router.getCurrentProject();
		}
		List<ExecutionContext> open = ExecutionContext.getAll();
		return open.isEmpty() ? null : open.get(open.size() - 1);
	}

	/** Reads the path entries of the project. */
	public static void loadPathEntries() {
		// A fresh list replaces pathEntries, and it is empty when there is no project.
		List<PathEntry> entries = new ArrayList<>();
		ExecutionContext project = project();
		if (project != null) {
			for (File f : project.getPathEntries()) {
				entries.add(new PathEntry(f));
			}
		}
		pathEntries = entries;
	}

	/** The project path was set: it becomes the project's first path entry, and the project is saved. */
	public static void projectPathChanged() {
		ExecutionContext project = project();
		// A blank path leaves the project as it is, but the entries are still read again below.
		if (project != null && projectPath != null && projectPath.trim().length() > 0) {
			File chosen = new File(resolvePath(projectPath));
			List<File> entries = new ArrayList<>(project.getPathEntries());
			// Removing first keeps the folder from being listed twice. File.equals compares paths,
			// so only an entry with the same path is removed.
			entries.remove(chosen);
			entries.add(0, chosen);
			project.setPathEntries(entries);
			try {
				project.save();
			} catch (java.io.IOException e) {
				// If the save fails, the error is shown and the new entries stay set on the
				// project.
				MessageDialog.showError(ActionRouter.getInstance(), ErrorFormatter.formatException(e));
			}
		}
		loadPathEntries();
	}

	/** The absolute path of a path typed in the dialog; a relative one is taken against the project's folder. */
	public static String resolvePath(String path) {
		// Null is taken as an empty path.
		File f = new File(path == null ? "" : path.trim());
		ExecutionContext project = project();
		if (!f.isAbsolute() && project != null) {
			f = new File(project.getDirectory(), f.getPath());
		}
		// getAbsoluteFile resolves a relative path against the working directory, which is what
		// happens when there is no project.
		return FileUtils.canonical(f.getAbsoluteFile()).getPath();
	}

	/** The names of the classes compiled into the folder, by package. */
	public static List<String> readNames(File directory) {
		List<String> names = new ArrayList<>();
		collectNames(directory, "", names);
		return names;
	}

	/**
	 * Recurses into subfolders, each adding its name and a dot to the prefix. For example, a/b/C
	 * plus the class suffix gives "a.b.C".
	 */
	private static void collectNames(File dir, String prefix, List<String> names) {
		File[] children = dir.listFiles();
		// listFiles gives null for a missing or unreadable folder, which then adds nothing.
		if (children == null) {
			return;
		}
		// Sorted so that the names come in the same order on every run.
		Arrays.sort(children);
		for (File child : children) {
			String name = child.getName();
			if (child.isDirectory()) {
				collectNames(child, prefix + name + ".", names);
			} else if (name.endsWith(ExecutionContext.CLASS_SUFFIX) && name.indexOf('$') < 0) {
				names.add(prefix + name.substring(0, name.length() - ExecutionContext.CLASS_SUFFIX.length()));
			}
		}
	}

	/** The folder's items: its jar files to import, its packages of compiled classes to export. */
	public static ListPair readListPair(File directory) {
		List<NamedItem2> imports = new ArrayList<>();
		List<NamedItem2> exports = new ArrayList<>();
		File[] children = directory.listFiles();
		if (children != null) {
			Arrays.sort(children);
			for (File child : children) {
				if (child.isFile() && child.getName().endsWith(ExecutionContext.JAR_SUFFIX)) {
					imports.add(new NamedItem2(child.getName()));
				}
			}
		}
		// Packages are kept in first-seen order. A class with no dot, or with a dot only at index
		// 0, adds no package.
		List<String> packages = new ArrayList<>();
		for (String name : readNames(directory)) {
			int dot = name.lastIndexOf('.');
			if (dot > 0 && !packages.contains(name.substring(0, dot))) {
				packages.add(name.substring(0, dot));
			}
		}
		for (String name : packages) {
			exports.add(new NamedItem2(name));
		}
		// The result is also kept, with its folder, in cachedDirectory and cachedLists.
		cachedDirectory = directory;
		cachedLists = new ListPair(imports, exports);
		return cachedLists;
	}

	static String getWorkingDir() {
		// Never null: a null path gives "".
		return projectPath == null ? "" : projectPath;
	}

	static String getCommand() {
		return selectedClass == null ? "" : selectedClass;
	}

	static String getUserName() {
		// Gives "" when the property is not set.
		return System.getProperty("user.name", "");
	}

	static String getConfigDir() {
		File dir = AppDirectories2.getConfigDir();
		return dir == null ? "" : dir.getAbsolutePath();
	}
}
