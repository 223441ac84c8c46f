package unnamed;

import java.awt.Component;
import java.io.File;
import java.io.FileInputStream;
import java.io.FileOutputStream;
import java.io.IOException;
import java.io.InputStream;
import java.io.OutputStream;
import java.util.ArrayList;
import java.util.Collection;
import java.util.Collections;
import java.util.HashMap;
import java.util.LinkedHashSet;
import java.util.List;
import java.util.Map;
import java.util.Properties;
import java.util.Set;
import java.util.TreeMap;

import solsavo.tool.ToolState;

/**
 * A project: a project file that lists source files (kept relative to the project file's folder), the main file and
 * the directory fields of the new-project dialog. Open projects are kept in a registry.
 */
public class ExecutionContext {

	/**
	 * Key prefixes in the project file: file.N is the N-th listed file, field.ID a dialog field
	 * and option.NAME a project option. The key main holds the main file.
	 */
	private static final String FILE_KEY = "file.";
	private static final String FIELD_KEY = "field.";
	private static final String MAIN_KEY = "main";
	private static final String OPTION_KEY = "option.";
	static final String CLASS_SUFFIX = ".class";

	/**
	 * Each of these is guarded by synchronizing on the collection itself.
	 */
	private static final List<ExecutionContext> open = new ArrayList<>();
	private static final Set<ExecutionContext> queued = new LinkedHashSet<>();
	private static String extension = "";

	private File file;
	private final Set<File> files = new LinkedHashSet<>();
	private final Map<Integer, String> fields = new TreeMap<>();
	private File mainFile;
	private boolean modified;
	private final Map<String, ToolState> toolStates = new HashMap<>();
	private final Map<String, String> options = new TreeMap<>();
	private AppState settings;

	private ExecutionContext(File file) {
		// Canonical, so forFile matches the same project file however its path is spelled.
		this.file = FileUtils.canonical(file);
	}

	/** The project file's extension; its text is a hidden string, so it is empty here. */
	public static String getExtension() {
		return extension;
	}

	public static String getDefaultExtension() {
		return extension;
	}

	public static String getProjectSuffix() {
		return extension;
	}

	public static String getDefaultSuffix() {
		return extension;
	}

	/** Writes a new project file holding the field values; false (after reporting it) if it can't be written. */
	public static boolean create(File projectFile, Component parent, boolean overwrite, List<FieldValue> values) {
		// The overwrite dialog appears only when the file exists and overwrite is false.
		if (projectFile.exists() && !overwrite && !MessageDialog.confirmFileSave(parent, projectFile)) {
			return false;
		}
		// The absolute form gives even a bare file name a parent folder.
		File dir = projectFile.getAbsoluteFile().getParentFile();
		if (dir != null && !dir.isDirectory() && !dir.mkdirs()) {
			MessageDialog.showError(parent, dir.getAbsolutePath());
			return false;
		}
		// The new project is not put in the registry; fromFile opens it from the written file.
		ExecutionContext project = new ExecutionContext(projectFile);
		if (values != null) {
			for (FieldValue value : values) {
				// If two values share an id, the later one wins.
				project.fields.put(value.getId(), value.getName());
			}
		}
		try {
			project.save();
		} catch (IOException e) {
			MessageDialog.showError(parent, ErrorFormatter.formatException(e));
			return false;
		}
		return true;
	}

	/** The open project of this project file, opening it first if it isn't; null if it can't be read. */
	public static ExecutionContext fromFile(File projectFile) {
		// One project file maps to one object, and an open project is not read again here.
		ExecutionContext project = forFile(projectFile);
		if (project != null) {
			return project;
		}
		project = new ExecutionContext(projectFile);
		try {
			project.load();
		} catch (IOException | IllegalArgumentException e) {
			return null;
		}
		synchronized (open) {
			open.add(project);
		}
		return project;
	}

	/** The open project whose project file this is, or null. */
	public static ExecutionContext forFile(File projectFile) {
		File key = FileUtils.canonical(projectFile);
		synchronized (open) {
			for (ExecutionContext project : open) {
				if (project.file.equals(key)) {
					return project;
				}
			}
		}
		return null;
	}

	public static ExecutionContext find(File projectFile) {
		return forFile(projectFile);
	}

	/** The open project whose own settings these are, or null. */
	public static ExecutionContext find(AppState settings) {
		synchronized (open) {
			for (ExecutionContext project : open) {
				// Compares by identity, not by equals.
				if (project.settings == settings) {
					return project;
				}
			}
		}
		return null;
	}

	public static ExecutionContext getProject(File projectFile) {
		return forFile(projectFile);
	}

	/** The first open project that lists the file, or null. */
	public static ExecutionContext findFor(File file) {
		List<ExecutionContext> projects = getProjects(file);
		return projects.isEmpty() ? null : projects.get(0);
	}

	/** The open projects that list the file. */
	public static List<ExecutionContext> getProjects(File file) {
		File key = FileUtils.canonical(file);
		List<ExecutionContext> result = new ArrayList<>();
		// Iterates a snapshot, so the registry lock is not held meanwhile.
		for (ExecutionContext project : getAll()) {
			if (project.files.contains(key)) {
				result.add(project);
			}
		}
		return result;
	}

	public static boolean contains(File file) {
		return findFor(file) != null;
	}

	public static List<ExecutionContext> getAll() {
		synchronized (open) {
			return new ArrayList<>(open);
		}
	}

	public static List<ExecutionContext> listAll() {
		return getAll();
	}

	public static List<ExecutionContext> getProjects() {
		return getAll();
	}

	public static boolean isProjectFile(File f) {
		// The name check comes first; only files that pass it are read and parsed.
		if (!f.isFile() || !f.getName().endsWith(extension)) {
			return false;
		}
		try {
			readProperties(f);
			return true;
		} catch (IOException | IllegalArgumentException e) {
			return false;
		}
	}

	public static boolean isHidden(File f) {
		// A leading dot counts as hidden on every platform.
		return f.isHidden() || f.getName().startsWith(".");
	}

	public static boolean isSourceFile(File f) {
		// isProjectFile reads the file, so this check can do I/O.
		return f.isFile() && !isHidden(f) && !f.getName().endsWith(CLASS_SUFFIX) && !isProjectFile(f);
	}

	/** Whether the file is a compiled class (the file a run or a viewer is started from). */
	public static boolean isExecutionFile(File f) {
		// Goes by the name alone; the file need not exist.
		return f.getName().endsWith(CLASS_SUFFIX);
	}

	/** Whether the file lies in the project's test directory (the field of DirType TEST). */
	public static boolean isTestFile(File f, ExecutionContext project) {
		// Without a test field, nothing counts as a test file. Falling back to the project folder
		// would make every file a test file.
		if (project == null || !project.fields.containsKey(FIELD_TEST)) {
			return false;
		}
		return project.isUnder(f, project.getDirectory(FIELD_TEST));
	}

	public static boolean isQueued(ExecutionContext project) {
		synchronized (queued) {
			return queued.remove(project);
		}
	}

	public static List<ExecutionContext> getQueued() {
		synchronized (queued) {
			// Drains the queue: the projects come back in the order they were queued, and the
			// queue is left empty.
			List<ExecutionContext> result = new ArrayList<>(queued);
			queued.clear();
			return result;
		}
	}

	/**
	 * Collects the source files under dir (or dir itself if it is a file) into files; with a project, only the files
	 * the project lists. comments[0] receives the number of files skipped, comments[1] the first unreadable directory.
	 */
	public static void scanDirectory(File dir, boolean hidden, boolean recurseAll, Collection<File> files,
			Object[] comments, ExecutionContext project) {
		collect(dir, hidden, recurseAll, files, comments, project, false);
	}

	/** Collects the class files compiled from the sources under dir. */
	public static void collectClasses(File dir, boolean hidden, boolean recurseAll, Collection<File> files,
			Object[] comments, ExecutionContext project) {
		collect(dir, hidden, recurseAll, files, comments, project, true);
	}

	public static void collectClassFiles(File dir, boolean hidden, boolean recurseAll, Collection<File> files,
			Object[] comments, ExecutionContext project) {
		collect(dir, hidden, recurseAll, files, comments, project, true);
	}

	private static void collect(File dir, boolean hidden, boolean recurseAll, Collection<File> files, Object[] comments,
			ExecutionContext project, boolean classes) {
		// A one-element array lets every level of the recursion add to the same count. It reaches
		// comments[0] only at the end.
		int[] skipped = new int[1];
		walk(dir, hidden, recurseAll, files, comments, project, classes, skipped, true);
		// comments may be null or too short; a slot is written only if it exists.
		if (comments != null && comments.length > 0) {
			comments[0] = skipped[0];
		}
	}

	private static void walk(File f, boolean hidden, boolean recurseAll, Collection<File> files, Object[] comments,
			ExecutionContext project, boolean classes, int[] skipped, boolean top) {
		// The starting file or folder is always walked, even if it is hidden.
		if (!hidden && !top && isHidden(f)) {
			skipped[0]++;
			return;
		}
		if (f.isDirectory()) {
			// Without recurseAll, a project or class collection, only the start folder's own
			// children are taken. Example: with dir/A.java and dir/sub/B.java, only A.java is
			// collected.
			if (!top && !recurseAll && project == null && !classes) {
				return;
			}
			File[] children = f.listFiles();
			// listFiles returns null when a folder can't be read. Only the first such folder is
			// kept in comments[1].
			if (children == null) {
				if (comments != null && comments.length > 1 && comments[1] == null) {
					comments[1] = f;
				}
				return;
			}
			// Sorting makes the collection order the same on every run.
			java.util.Arrays.sort(children);
			for (File child : children) {
				walk(child, hidden, recurseAll, files, comments, project, classes, skipped, false);
			}
			return;
		}
		File key = FileUtils.canonical(f);
		if (classes) {
			// In class mode, class files are kept only if the project owns them. A source file
			// given as the start yields its compiled classes; sources met while walking are
			// ignored.
			if (isExecutionFile(key) && (project == null || project.ownsClass(key))) {
				files.add(key);
			} else if (top && isSourceFile(key)) {
				collectCompiled(key, files, project);
			}
		} else if (isSourceFile(key)) {
			if (project == null || project.files.contains(key)) {
				files.add(key);
			} else {
				skipped[0]++;
			}
		}
	}

	// The class files compiled from a source file: those of its base name and its inner classes in its folder and,
	// for a project, in the folder of its package under the project's class directory.
	private static void collectCompiled(File source, Collection<File> files, ExecutionContext project) {
		String name = source.getName();
		int dot = name.lastIndexOf('.');
		// Base name up to the last dot: "Foo.java" gives "Foo".
		String base = dot < 0 ? name : name.substring(0, dot);
		List<File> candidates = new ArrayList<>();
		File[] siblings = source.getParentFile().listFiles();
		if (siblings != null) {
			candidates.addAll(java.util.Arrays.asList(siblings));
		}
		if (project != null) {
			File[] compiled = new File(project.getDirectory(FIELD_CLASSES),
					EditorPane2.getPackageName(source.getPath()).replace('.', File.separatorChar)).listFiles();
			if (compiled != null) {
				candidates.addAll(java.util.Arrays.asList(compiled));
			}
		}
		for (File candidate : candidates) {
			String candidateName = candidate.getName();
			if (!isExecutionFile(candidate) || !candidate.isFile()) {
				continue;
			}
			// "Foo$Bar.class" gives "Foo$Bar", then "Foo". A name starting with '$' is compared
			// whole.
			String candidateBase = candidateName.substring(0, candidateName.length() - CLASS_SUFFIX.length());
			int inner = candidateBase.indexOf('$');
			if ((inner > 0 ? candidateBase.substring(0, inner) : candidateBase).equals(base)) {
				files.add(FileUtils.canonical(candidate));
			}
		}
	}

	private static final int FIELD_SOURCES = 93;
	private static final int FIELD_CLASSES = 94;
	private static final int FIELD_TEST = 98;

	// A class file belongs to the project if a listed source file of the same base name lies in its directory or the
	// project's class directory.
	private boolean ownsClass(File classFile) {
		String name = classFile.getName();
		// Expects a name ending in .class; callers check isExecutionFile first.
		String base = name.substring(0, name.length() - CLASS_SUFFIX.length());
		int inner = base.indexOf('$');
		if (inner > 0) {
			base = base.substring(0, inner);
		}
		for (File source : files) {
			String sourceName = source.getName();
			int dot = sourceName.lastIndexOf('.');
			// A class file matches on base name, in the source's folder or anywhere under the
			// class directory. The package is not checked, so classes/x/Foo.class matches any
			// listed Foo.java.
			if ((dot < 0 ? sourceName : sourceName.substring(0, dot)).equals(base)
					&& (classFile.getParentFile().equals(source.getParentFile())
							|| isUnder(classFile, getDirectory(FIELD_CLASSES)))) {
				return true;
			}
		}
		return false;
	}

	private boolean isUnder(File f, File dir) {
		// Walks the canonical ancestors of f, and f itself, so dir must be canonical for equals to
		// match. A file equal to dir counts as under it.
		for (File p = FileUtils.canonical(f); p != null; p = p.getParentFile()) {
			if (p.equals(dir)) {
				return true;
			}
		}
		return false;
	}

	private static Properties readProperties(File f) throws IOException {
		Properties props = new Properties();
		try (InputStream in = new FileInputStream(f)) {
			// Content that is not a properties XML document throws
			// InvalidPropertiesFormatException, an IOException.
			props.loadFromXML(in);
		}
		return props;
	}

	private void load() throws IOException {
		// The file is read before anything is cleared, so a read error leaves the loaded state as
		// it was.
		Properties props = readProperties(file);
		File dir = getDirectory();
		files.clear();
		fields.clear();
		options.clear();
		// Sorting by numeric index keeps the listed order: file.10 comes after file.9. The order
		// of stringPropertyNames is unspecified.
		Map<Integer, File> ordered = new TreeMap<>();
		for (String key : props.stringPropertyNames()) {
			String value = props.getProperty(key);
			if (key.startsWith(FILE_KEY)) {
				ordered.put(Integer.valueOf(key.substring(FILE_KEY.length())), resolve(dir, value));
			} else if (key.startsWith(FIELD_KEY)) {
				fields.put(Integer.valueOf(key.substring(FIELD_KEY.length())), value);
			} else if (key.startsWith(OPTION_KEY)) {
				options.put(key.substring(OPTION_KEY.length()), value);
			}
		}
		// Two entries that resolve to the same canonical path are kept once, at the lower index.
		files.addAll(ordered.values());
		String main = props.getProperty(MAIN_KEY);
		mainFile = main == null ? null : resolve(dir, main);
		modified = false;
	}

	private static File resolve(File dir, String path) {
		File f = new File(path);
		// Absolute paths are kept as they are; relative ones are taken against dir.
		return FileUtils.canonical(f.isAbsolute() ? f : new File(dir, path));
	}

	private String relative(File f) {
		// The trailing separator stops "/p/proj2/A.java" from counting as inside "/p/proj". Paths
		// outside the folder are stored absolute.
		String dir = getDirectory().getPath() + File.separator;
		String path = f.getPath();
		return path.startsWith(dir) ? path.substring(dir.length()) : path;
	}

	/** Writes the project file. */
	public void save() throws IOException {
		Properties props = new Properties();
		int index = 0;
		// Indices are renumbered from 0 on every save, so the written keys have no gaps.
		for (File f : files) {
			props.setProperty(FILE_KEY + index++, relative(f));
		}
		for (Map.Entry<Integer, String> field : fields.entrySet()) {
			props.setProperty(FIELD_KEY + field.getKey(), field.getValue());
		}
		for (Map.Entry<String, String> option : options.entrySet()) {
			props.setProperty(OPTION_KEY + option.getKey(), option.getValue());
		}
		if (mainFile != null) {
			props.setProperty(MAIN_KEY, relative(mainFile));
		}
		// Truncates the file and writes it again. modified is cleared only after the write
		// succeeds.
		try (OutputStream out = new FileOutputStream(file)) {
			props.storeToXML(out, null);
		}
		modified = false;
	}

	/** Saves the project if it changed and takes it out of the registry. */
	public boolean close(Component parent) {
		if (modified) {
			try {
				save();
			} catch (IOException e) {
				MessageDialog.showError(parent, ErrorFormatter.formatException(e));
				// A failed save keeps the project open and in the registry.
				return false;
			}
		}
		synchronized (open) {
			open.remove(this);
		}
		synchronized (queued) {
			queued.remove(this);
		}
		return true;
	}

	/** Writes the project to newFile and makes that its file. */
	public boolean renameTo(File newFile, Component parent) {
		File old = file;
		// From here on, relative paths are taken against the new file's folder. On failure, the
		// old file is restored, so the project again points at a file it could write before.
		file = FileUtils.canonical(newFile);
		try {
			save();
			return true;
		} catch (IOException e) {
			file = old;
			MessageDialog.showError(parent, ErrorFormatter.formatException(e));
			return false;
		}
	}

	/** Adds the files to the project; returns the number added. */
	public int addFiles(Collection<File> added) {
		int count = 0;
		for (File f : added) {
			// Canonical paths keep a second spelling of a listed file out; only newly added files
			// are counted.
			if (files.add(FileUtils.canonical(f))) {
				count++;
			}
		}
		if (count > 0) {
			modified = true;
		}
		return count;
	}

	/** Adds f, or the source files in the directory f (and in its subdirectories with includeSubDirs). */
	public void addFile(File f, boolean includeSubDirs, boolean flag) {
		List<File> added = new ArrayList<>();
		if (f.isDirectory()) {
			// Hidden files are skipped here, and no project filter is applied.
			scanDirectory(f, false, includeSubDirs, added, null, null);
		} else {
			added.add(f);
		}
		addFiles(added);
	}

	/** Shows the project's files again in the main window's project tree. */
	public void refresh() {
		ActionRouter router = ActionRouter.getInstance();
		if (router != null) {
			router.activateProject(this, false, false);
		}
	}

	public int removeFiles(Collection<File> removed) {
		int count = 0;
		for (File f : removed) {
			if (files.remove(FileUtils.canonical(f))) {
				count++;
			}
		}
		if (count > 0) {
			modified = true;
		}
		return count;
	}

	/** Marks the project for the post-execution chain (PostExecChain runs it when the current run ends). */
	public void queue() {
		synchronized (queued) {
			queued.add(this);
		}
	}

	public List<File> getFiles() {
		// A snapshot in listing order; later changes to the project don't show in it.
		return Collections.unmodifiableList(new ArrayList<>(files));
	}

	/** The folders the project's classes lie in: the class directory and the folders of its listed files. */
	public Set<File> getFiles(int kind) {
		Set<File> roots = new LinkedHashSet<>();
		roots.add(getDirectory(FIELD_CLASSES));
		for (File f : files) {
			roots.add(f.getParentFile());
		}
		return roots;
	}

	/** A run option of the project (the main class last chosen ...); null if unset. */
	public String getOption(String key) {
		return options.get(key);
	}

	public void setOption(String key, String value) {
		if (value == null) {
			options.remove(key);
		} else {
			options.put(key, value);
		}
		// Marked modified even if the value did not change.
		modified = true;
	}

	public boolean isInside(File f) {
		return f != null && files.contains(FileUtils.canonical(f));
	}

	public boolean isModified() {
		return modified;
	}

	public File getFile() {
		return file;
	}

	public File getDirectory() {
		return file.getParentFile();
	}

	/** The directory of a field (source, classes, test ...): its value against the project folder, else the folder. */
	public File getDirectory(int fieldId) {
		String value = fields.get(fieldId);
		// An empty value counts as unset and gives the project folder.
		return value == null || value.length() == 0 ? getDirectory() : resolve(getDirectory(), value);
	}

	/** The directory a field names, against the project folder; null if the field is not set. */
	public File getConfiguredDir(int fieldId) {
		String value = fields.get(fieldId);
		// Unlike getDirectory(int), an unset field gives null rather than the folder.
		return value == null || value.length() == 0 ? null : resolve(getDirectory(), value);
	}

	/** The directory a field names, or the project folder if the field is not set. */
	public File getResolvedDir(int fieldId) {
		return getDirectory(fieldId);
	}

	/** The class files compiled from the project's sources and the jar files the project lists. */
	public List<File> getClassAndJarFiles() {
		Set<File> result = new LinkedHashSet<>();
		collectClassFiles(getDirectory(), false, true, result, null, this);
		File classes = getDirectory(FIELD_CLASSES);
		// When the class directory lies in the project folder, the first walk already covered it.
		if (!isUnder(classes, getDirectory())) {
			collectClassFiles(classes, false, true, result, null, this);
		}
		for (File f : files) {
			if (isJar(f)) {
				result.add(f);
			}
		}
		return new ArrayList<>(result);
	}

	public String getField(int fieldId) {
		return fields.get(fieldId);
	}

	public void setField(int fieldId, String value) {
		if (value == null) {
			fields.remove(fieldId);
		} else {
			fields.put(fieldId, value);
		}
		modified = true;
	}

	/** The state a tool (by its data id) keeps for a file of this project, or null. */
	public ToolState getToolState(String toolId, File f) {
		synchronized (toolStates) {
			return toolStates.get(toolStateKey(toolId, f));
		}
	}

	public void putToolState(String toolId, File f, ToolState state) {
		synchronized (toolStates) {
			toolStates.put(toolStateKey(toolId, f), state);
		}
	}

	private static String toolStateKey(String toolId, File f) {
		// Key is the tool id, the path separator and the canonical path, e.g. "lint:/p/A.java"
		// with ':'. A null file gives the id and separator alone.
		return toolId + File.pathSeparator + (f == null ? "" : FileUtils.canonical(f).getPath());
	}

	public File getMainFile() {
		return mainFile;
	}

	public void setMainFile(File f) {
		// Canonical, like the listed files, so equals comparisons match.
		mainFile = f == null ? null : FileUtils.canonical(f);
		modified = true;
	}

	public File getSourceFile() {
		// The main file if set, otherwise the first listed file.
		return mainFile != null ? mainFile : files.isEmpty() ? null : files.iterator().next();
	}

	public File getSourceDirectory() {
		return getDirectory(FIELD_SOURCES);
	}

	public String getName() {
		String name = file.getName();
		return name.length() > extension.length() ? name.substring(0, name.length() - extension.length()) : name;
	}

	public String getProjectName() {
		return getName();
	}

	public String getDisplayName() {
		return getName() + " (" + getDirectory().getAbsolutePath() + ")";
	}

	@Override
	public String toString() {
		return getDisplayName();
	}

	/** The jar files the project lists and its class directory: what its classes need on the class path. */
	public Set<File> getDependencies() {
		Set<File> result = new LinkedHashSet<>();
		result.add(getDirectory(FIELD_CLASSES));
		for (File f : files) {
			if (isJar(f)) {
				result.add(f);
			}
		}
		return result;
	}

	/** The project's source directory and the folders of the source files it lists. */
	public Set<File> getSources() {
		Set<File> result = new LinkedHashSet<>();
		result.add(getSourceDirectory());
		for (File f : files) {
			if (isSourceFile(f) && !isJar(f)) {
				result.add(f.getParentFile());
			}
		}
		return result;
	}

	public String getPathString() {
		return file.getAbsolutePath();
	}

	/**
	 * The project's files of the kinds set in mask: 1 the source files it lists, 2 the class files compiled from them,
	 * 4 the jar files it lists.
	 */
	public Set<File> getFilesOfKind(int mask) {
		Set<File> result = new LinkedHashSet<>();
		for (File f : files) {
			boolean jar = isJar(f);
			// && binds before ||. Example: mask 5 selects non-jar sources and jars, but no class
			// files.
			if ((mask & 1) != 0 && isSourceFile(f) && !jar || (mask & 4) != 0 && jar) {
				result.add(f);
			}
		}
		if ((mask & 2) != 0) {
			for (File f : getClassAndJarFiles()) {
				if (isExecutionFile(f)) {
					result.add(f);
				}
			}
		}
		return result;
	}

	/** The files beside the project file that it does not list (no class, project or hidden files). */
	public Set<File> getExtraFiles() {
		Set<File> result = new LinkedHashSet<>();
		File[] children = getDirectory().listFiles();
		if (children != null) {
			java.util.Arrays.sort(children);
			for (File child : children) {
				File f = FileUtils.canonical(child);
				// Compared canonically against the listed files. isSourceFile already excludes
				// class, project and hidden files.
				if (isSourceFile(f) && !files.contains(f)) {
					result.add(f);
				}
			}
		}
		return result;
	}

	private static boolean isJar(File f) {
		// Case-insensitive, so "LIB.JAR" counts. Unlike this check, the .class checks are
		// case-sensitive.
		return f.getName().toLowerCase().endsWith(JAR_SUFFIX);
	}

	/** The project's own settings, or the program's. */
	public AppState getContext() {
		// Until getSettings creates them, the program's settings are used.
		return settings != null ? settings : AppState.getInstance();
	}

	/** Writes the project file if it changed; false if that fails. */
	public boolean prepareSave() {
		if (!modified) {
			return true;
		}
		try {
			save();
			return true;
		} catch (IOException e) {
			MessageDialog.showError(null, ErrorFormatter.formatException(e));
			return false;
		}
	}

	/** The project's files of a kind: 1 the Java sources, any other kind every listed file. */
	public List<File> getSourceFiles(int kind) {
		List<File> result = new ArrayList<>();
		for (File f : files) {
			if (kind != 1 || isSourceFile(f)) {
				result.add(f);
			}
		}
		return result;
	}

	/** The project's output files of a kind: 32 the class files, any other kind the class and jar files. */
	public List<File> listFiles(int kind) {
		List<File> result = new ArrayList<>();
		for (File f : getClassAndJarFiles()) {
			// Kind 32 keeps only names ending exactly in .class.
			if (kind != 32 || f.getName().endsWith(CLASS_SUFFIX)) {
				result.add(f);
			}
		}
		return result;
	}

	/** The package of the project's main file; "" where there is none. */
	public String getPackageName() {
		File main = getMainFile();
		return main == null ? "" : EditorPane2.getPackageName(main.getPath());
	}

	private static final String PATH_KEY = "path.";

	/** The folders chosen as the project's path in the project options dialog, most recent first. */
	public List<File> getPathEntries() {
		// Sorted by numeric index, the order setPathEntries wrote them in.
		Map<Integer, File> ordered = new TreeMap<>();
		for (Map.Entry<String, String> option : options.entrySet()) {
			if (option.getKey().startsWith(PATH_KEY)) {
				ordered.put(Integer.valueOf(option.getKey().substring(PATH_KEY.length())),
						resolve(getDirectory(), option.getValue()));
			}
		}
		return new ArrayList<>(ordered.values());
	}

	public void setPathEntries(List<File> entries) {
		// Old entries are removed first, so a shorter list leaves no stale path.N keys.
		options.keySet().removeIf(key -> key.startsWith(PATH_KEY));
		int index = 0;
		for (File f : entries) {
			// Stored relative to the project folder where possible, like listed files.
			options.put(PATH_KEY + index++, relative(FileUtils.canonical(f)));
		}
		modified = true;
	}

	/** The document window the project opened (its main file's editor), or null. */
	Application window;

	/** The project's own settings, made from the program's on first use. */
	public AppState getSettings() {
		if (settings == null) {
			// Created on first use and kept from then on.
			settings = new AppState(0);
		}
		return settings;
	}

	/**
	 * Brings the project up to date with its folder: scan adds the source files in it (in its subfolders too with
	 * subDirs, hidden ones too with hidden), save writes the project file.
	 */
	public void update(boolean scan, boolean subDirs, boolean save, boolean hidden) {
		if (scan) {
			List<File> found = new ArrayList<>();
			// No project filter is applied, so files not yet listed are found.
			scanDirectory(getDirectory(), hidden, subDirs, found, null, null);
			addFiles(found);
		}
		if (save) {
			try {
				save();
			} catch (IOException e) {
				// A save error is reported, but the tree is still refreshed.
				MessageDialog.showError(ActionRouter.getInstance(), ErrorFormatter.formatException(e));
			}
		}
		refresh();
	}

	/** Shows the project in the main window and opens its main (or first) source file in an editor. */
	public void open(ActionRouter router) {
		router.activateProject(this, true, false);
		File source = getSourceFile();
		// Only an existing regular file is opened; otherwise window keeps its previous value.
		if (source != null && source.isFile()) {
			window = router.openFile(source);
		}
	}

	/** The state icon of the tool with this data id for a file of the project; null if the tool keeps no state. */
	public solsavo.ResizableFlexWidthIcon getIcon(String toolId, File f) {
		ActionRouter router = ActionRouter.getInstance();
		// The tool registry is searched only when the tool keeps state for the file.
		if (router == null || getToolState(toolId, f) == null) {
			return null;
		}
		for (solsavo.Tool tool : router.getToolRegistry().getTools()) {
			if (tool.getDataId().equals(toolId)) {
				return tool.getStateIcon(ActionRouter.createContext(f, this, router), f, false);
			}
		}
		return null;
	}

	/** The main window's project tree, where the folder for files added to the project is chosen. */
	final NodeLabelTree view = ActionRouter.getInstance() == null ? null : ActionRouter.getInstance().fileTree;

	/** Adds a dropped file to the project, or the source files of a dropped folder (of its subfolders with subDirs). */
	void processFile(File f, boolean subDirs) {
		addFile(f, subDirs, false);
	}

	/** Tells the file listeners of the files added to and removed from the project. */
	void filesChanged(Collection<File> added, Collection<File> removed) {
		// A null collection is passed on as an empty list.
		FileDeleter.fireFilesChanged(added == null ? Collections.<File>emptyList() : added,
				removed == null ? Collections.<File>emptyList() : removed);
	}

	/**
	 * Adds the files (the source files of folders, of subfolders too with subDirs) to the project; a relative path is
	 * taken against target, the folder chosen in the project tree (or the project folder). comments as in
	 * scanDirectory.
	 */
	void addFiles(List<File> added, boolean subDirs, Object[] comments, File target) {
		File base = target == null ? getDirectory() : target;
		List<File> found = new ArrayList<>();
		for (File f : added) {
			// Relative paths are taken against target, or the project folder when target is null.
			File file = f.isAbsolute() ? f : new File(base, f.getPath());
			if (file.isDirectory()) {
				scanDirectory(file, false, subDirs, found, comments, null);
			} else {
				found.add(file);
			}
		}
		addFiles(found);
		// Listeners are told of every found file, including ones the project already listed.
		filesChanged(found, null);
		refresh();
	}

	/** Reads the project file again and shows the project's files again in the project tree. */
	public void reload() {
		try {
			load();
		} catch (IOException | IllegalArgumentException e) {
			MessageDialog.showError(null, ErrorFormatter.formatException(e));
			return;
		}
		refresh();
	}

	/** Runs the project as the run menu does, with the build options the flags name. */
	public void execute(boolean debug, boolean canvas, boolean rerun, boolean j2me) {
		java.util.EnumSet<BuildOption> options = java.util.EnumSet.noneOf(BuildOption.class);
		if (debug) {
			options.add(BuildOption.DEBUG);
		}
		if (canvas) {
			options.add(BuildOption.CANVAS);
		}
		if (rerun) {
			options.add(BuildOption.RERUN);
		}
		if (j2me) {
			options.add(BuildOption.J2ME);
		}
		AppLauncher.launch(this, null, null, ActionRouter.getInstance(), null, options, null, 0);
	}

	/**
	 * Runs the file with the arguments as the run menu does (in the debugger with debug), after keeping the dialog's
	 * run configuration with the project.
	 */
	public void execute(File target, String arguments, RunConfigDialog dialog, FocusControl focusable, boolean debug) {
		// The configuration is kept and saved before launching. A save error is reported, and the
		// launch still goes ahead.
		setOption(ActionRouter.RUN_CONFIG_OPTION, dialog.buildArguments());
		try {
			save();
		} catch (IOException e) {
			MessageDialog.showError(dialog, ErrorFormatter.formatException(e));
		}
		AppLauncher.launch(this, null, target, dialog, focusable,
				debug ? java.util.EnumSet.of(BuildOption.DEBUG) : java.util.EnumSet.noneOf(BuildOption.class), arguments, 0);
	}

	/** Whether all three files exist. */
	static boolean allExist(File first, File second, File third) {
		return first.exists() && second.exists() && third.exists();
	}

	static final String JAR_SUFFIX = ".jar";
}
