package unnamed;

import java.awt.BorderLayout;
import java.awt.Component;
import java.awt.Container;
import java.awt.Dimension;
import java.awt.Font;
import java.io.File;
import java.io.IOException;
import java.nio.charset.Charset;
import java.nio.charset.CharacterCodingException;
import java.nio.charset.CodingErrorAction;
import java.nio.charset.StandardCharsets;
import java.nio.ByteBuffer;
import java.nio.file.Files;
import java.util.ArrayList;
import java.util.Collection;
import java.util.EnumSet;
import java.util.List;
import java.util.regex.Pattern;
import java.util.regex.PatternSyntaxException;

import javax.swing.JFrame;
import javax.swing.JScrollPane;
import javax.tools.Diagnostic;
import javax.tools.DiagnosticCollector;
import javax.tools.ForwardingJavaFileObject;
import javax.tools.JavaCompiler;
import javax.tools.JavaFileObject;
import javax.tools.StandardJavaFileManager;
import javax.tools.ToolProvider;
import javax.swing.JTextPane;
import javax.swing.SwingUtilities;
import javax.swing.UIManager;
import javax.swing.event.DocumentEvent;
import javax.swing.event.DocumentListener;
import javax.swing.text.BadLocationException;
import javax.swing.text.SimpleAttributeSet;
import javax.swing.text.StyleConstants;
import javax.swing.text.StyledDocument;

import com.sun.jdi.connect.IllegalConnectorArgumentsException;
import com.sun.jdi.connect.VMStartException;

import solsavo.Colors;

/**
 * The source editor window and the registry of the open editors.
 */
public class EditorPane2 extends Application {

	private static final String JAVA_SUFFIX = ".java";
	/**
	 * Tokenizer settings for Java sources, shared by packageOf and the colouring.
	 */
	private static final AppState JAVA_SOURCE = new AppState(3);
	/**
	 * Every access is synchronized on the list; getEditors hands out copies to iterate.
	 */
	private static final List<EditorPane2> editors = new ArrayList<>();

	private final File file;
	private Charset charset;
	private final JTextPane textPane = new JTextPane();
	final EditorBuffer buffer = new EditorBuffer(textPane);
	static Component defaultTarget;
	final Component parentComponent;
	private boolean modified;
	private boolean colouring;
	private boolean colourPending;
	private int[] structure;
	Component focusComponent;
	Container focusContainer;

	private EditorPane2(File file, Charset charset, Component parent) {
		super(file.getName(), file.getAbsolutePath(), 1, (solsavo.ResizableIcon) null, 0, 0);
		this.file = file;
		this.charset = charset;
		this.parentComponent = parent;
		// Monospaced font at the pane's own size.
		textPane.setFont(new Font(Font.MONOSPACED, Font.PLAIN, textPane.getFont().getSize()));
		JScrollPane scroll = new JScrollPane(textPane);
		scroll.setPreferredSize(new Dimension(640, 480));
		getContentPane().setLayout(new BorderLayout());
		getContentPane().add(scroll, BorderLayout.CENTER);
		focusComponent = textPane;
		focusContainer = getContentPane();
		// Edits mark the editor changed and schedule colouring. Attribute changes, which colouring
		// itself makes, arrive in changedUpdate and are ignored.
		textPane.getDocument().addDocumentListener(new DocumentListener() {
			public void insertUpdate(DocumentEvent e) {
				changed();
			}

			public void removeUpdate(DocumentEvent e) {
				changed();
			}

			public void changedUpdate(DocumentEvent e) {
			}
		});
	}

	/**
	 * Opens the file in an editor (the open one if there is one), moves the caret to line (1-based, or -1) and shows
	 * the window. Reports a file that can't be read to the user and returns null.
	 */
	public static EditorPane2 openFile(String path, int line, int flags, Component parent, long timestamp, int column) {
		// Canonical, so different spellings of one path share one editor.
		File f = FileUtils.canonical(new File(path));
		EditorPane2 editor = findOpen(f);
		if (editor == null) {
			// Checked only when no editor is open; an open editor is shown even if its file is
			// gone.
			if (!f.isFile()) {
				MessageDialog.showError(parent, f.getAbsolutePath());
				return null;
			}
			Charset cs = charsetOf(f);
			String text;
			try {
				text = readText(f, cs);
			} catch (IOException e) {
				MessageDialog.showError(parent, ErrorFormatter.formatException(e));
				return null;
			}
			editor = new EditorPane2(f, cs, parent);
			// Set before the editor is registered, so it is never listed without its text.
			editor.setText(text);
			synchronized (editors) {
				editors.add(editor);
			}
		}
		editor.show();
		defaultTarget = editor.textPane;
		if (line > 0) {
			editor.goToLine(line, column);
		}
		return editor;
	}

	public static EditorPane2 openEditor(String path, int line, int flags, Component parent, long timestamp, int column) {
		return openFile(path, line, flags, parent, timestamp, column);
	}

	public static EditorPane2 findOpen(File f) {
		// Matches the canonical file each editor stores when it opens.
		File key = FileUtils.canonical(f);
		synchronized (editors) {
			for (EditorPane2 editor : editors) {
				if (editor.file.equals(key)) {
					return editor;
				}
			}
		}
		return null;
	}

	public static EditorPane2 forFile(File f) {
		return findOpen(f);
	}

	/** The open editor of the Java source that declares the class (a top-level class in the file of its name). */
	public static EditorPane2 find(String className, File root) {
		// "a.b.C$D" gives the simple name C and the package "a.b".
		String simple = className.substring(className.lastIndexOf('.') + 1);
		// A nested class lives in the file of its outermost class.
		int inner = simple.indexOf('$');
		if (inner >= 0) {
			simple = simple.substring(0, inner);
		}
		String pkg = className.lastIndexOf('.') < 0 ? "" : className.substring(0, className.lastIndexOf('.'));
		synchronized (editors) {
			for (EditorPane2 editor : editors) {
				String name = editor.file.getName();
				// The package comes from the editor's current text, unsaved changes included.
				if (name.equals(simple + JAVA_SUFFIX) && pkg.equals(packageOf(editor.getText()))
						&& (root == null || isUnder(editor.file, FileUtils.canonical(root)))) {
					return editor;
				}
			}
		}
		return null;
	}

	public static List<EditorPane2> getEditors() {
		synchronized (editors) {
			return new ArrayList<>(editors);
		}
	}

	private static final java.util.Map<File, String> compilerEnvironments = new java.util.HashMap<>();
	private static final java.util.Map<File, String> runArguments = new java.util.HashMap<>();
	private static boolean savedSinceCompile;
	private static ConsoleEditor runConsole;
	private static JFrame runWindow;

	/** The compiler environment a tool set for the file: its JDK home and class path; null if none was set. */
	public static String getCompilerEnvironment(File f) {
		synchronized (compilerEnvironments) {
			// Keyed by absolute, not canonical, file: another spelling of the same path misses.
			return compilerEnvironments.get(f.getAbsoluteFile());
		}
	}

	public static void setCompilerEnvironment(File f, String javaHome, String classpath) {
		synchronized (compilerEnvironments) {
			// Home and class path are kept as one string, joined by the platform path separator.
			compilerEnvironments.put(f.getAbsoluteFile(), javaHome + File.pathSeparator + classpath);
		}
	}

	/** The charset of an open editor of the file, else the one its bytes decode in (UTF-8, the default, else ISO-8859-1). */
	public static Charset getCharset(File f) {
		EditorPane2 editor = findOpen(f);
		return editor != null ? editor.charset : charsetOf(f);
	}

	/** The charset of an open editor of the file; null if none is open. */
	public static Charset storedCharset(File f) {
		EditorPane2 editor = findOpen(f);
		return editor != null ? editor.charset : null;
	}

	public static Charset charsetOf(File f) {
		try {
			byte[] bytes = Files.readAllBytes(f.toPath());
			Charset fallback = AppState.getDefaultCharset();
			// UTF-8 is tried first, then the default charset. ISO-8859-1 always decodes, so the
			// chain always ends in a charset.
			return decodes(bytes, StandardCharsets.UTF_8) ? StandardCharsets.UTF_8
					: decodes(bytes, fallback) ? fallback : StandardCharsets.ISO_8859_1;
		} catch (IOException e) {
			// A file that can't be read gets the default charset.
			return AppState.getDefaultCharset();
		}
	}

	/** Whether the bytes are text in the charset; ISO-8859-1 takes every byte, so a file read in it saves unchanged. */
	private static boolean decodes(byte[] bytes, Charset cs) {
		try {
			// REPORT makes a bad or unmappable byte throw, where the default would replace it
			// silently.
			cs.newDecoder().onMalformedInput(CodingErrorAction.REPORT).onUnmappableCharacter(CodingErrorAction.REPORT)
					.decode(ByteBuffer.wrap(bytes));
			return true;
		} catch (CharacterCodingException e) {
			return false;
		}
	}

	public static String encodingOf(String path) {
		return getCharset(new File(path)).name();
	}

	/** The text of the file: an open editor's (unsaved) text, else the file read in its charset. */
	public static String readContent(File f, ExecutionContext project) {
		EditorPane2 editor = findOpen(f);
		if (editor != null) {
			// Unsaved text wins over the file on disk.
			return editor.getText();
		}
		try {
			return readText(f, charsetOf(f));
		} catch (IOException e) {
			// An unreadable file reads as "", so its package is the default one.
			return "";
		}
	}

	/** The package the Java source file declares ("" for the default package or an unreadable file). */
	public static String getPackageName(String path) {
		return packageOf(readContent(new File(path), null));
	}

	/** Asks about each changed editor whether to save it; false if the user cancels or a save fails. */
	public static boolean confirmSave(boolean ask) {
		for (EditorPane2 editor : getEditors()) {
			// Stops at the first cancel or failed save; editors handled before it stay saved. With
			// ask false, each changed editor is saved without asking.
			if (editor.modified && !(ask ? editor.askSave() : editor.save())) {
				return false;
			}
		}
		return true;
	}

	/**
	 * Checks that the output files are not older than the newest input file (with sourcesOnly, only the source files
	 * among the inputs count; with strict, a missing output is out of date too). If some are, asks whether to go on.
	 */
	public static boolean checkDates(Component parent, String workingDir, boolean quiet, Collection<? extends File> inputs,
			Collection<? extends File> outputs, ExecutionContext project, boolean noProject, boolean noAsk,
			boolean sourcesOnly, boolean strict) {
		// With no counted inputs nothing existing is older than this; then only missing outputs
		// under strict are stale.
		long newest = Long.MIN_VALUE;
		if (inputs != null) {
			for (File f : inputs) {
				if (!sourcesOnly || ExecutionContext.isSourceFile(f)) {
					newest = Math.max(newest, f.lastModified());
				}
			}
		}
		List<File> stale = new ArrayList<>();
		if (outputs != null) {
			for (File f : outputs) {
				// An existing output is stale when older than the newest input; a missing one only
				// when strict is set.
				if (f.exists() ? f.lastModified() < newest : strict) {
					stale.add(f);
				}
			}
		}
		if (stale.isEmpty()) {
			return true;
		}
		StringBuilder message = new StringBuilder("Out of date:");
		for (File f : stale) {
			message.append('\n').append(f.getPath());
		}
		return MessageDialog.confirmMessage(parent, message.toString());
	}

	/** Asks whether to go on if some of the files are dated in the future. */
	public static boolean checkFutureDates(Collection<? extends File> files, String message, Component parent) {
		long now = System.currentTimeMillis();
		StringBuilder text = new StringBuilder(message == null ? "" : message);
		boolean found = false;
		if (files != null) {
			for (File f : files) {
				// All files are compared against one clock reading.
				if (f.lastModified() > now) {
					text.append('\n').append(f.getPath());
					found = true;
				}
			}
		}
		return !found || MessageDialog.confirmMessage(parent, text.toString());
	}

	/** True if an open editor holds unsaved changes. */
	public static boolean isCheckNeeded() {
		for (EditorPane2 editor : getEditors()) {
			if (editor.modified) {
				return true;
			}
		}
		return false;
	}

	/** Saves the changed editors (asking first if ask is set); false if one was not saved. */
	public static boolean runCheck(boolean ask) {
		return confirmSave(ask);
	}

	/**
	 * Compiles the project's Java sources with the JDK's compiler into its class directory; options holds extra
	 * compiler options. The errors go to the status line, the result to listener. False if there is no compiler.
	 */
	public static boolean compileProject(int mode, ExecutionContext project, Object source, String options,
			Component parent, PostExecListener listener) {
		JavaCompiler compiler = ToolProvider.getSystemJavaCompiler();
		if (compiler == null) {
			// The error shows only the tool's name.
			MessageDialog.showError(parent, "javac");
			return false;
		}
		List<File> sources = new ArrayList<>();
		for (File f : project.getFiles()) {
			if (f.getName().endsWith(JAVA_SUFFIX)) {
				sources.add(f);
			}
		}
		return compile(compiler, sources, project.getResolvedDir(94), options, parent, listener);
	}

	private static boolean compile(JavaCompiler compiler, List<File> sources, File classes, String options,
			Component parent, PostExecListener listener) {
		List<String> args = new ArrayList<>();
		if (options != null && options.trim().length() > 0) {
			// The user's options come first, the output folder after them.
			args.addAll(ProcessLauncher.splitCommand(options));
		}
		classes.mkdirs();
		args.add("-d");
		args.add(classes.getPath());
		DiagnosticCollector<JavaFileObject> diagnostics = new DiagnosticCollector<>();
		boolean ok;
		try (StandardJavaFileManager files = compiler.getStandardFileManager(diagnostics, null, null)) {
			List<JavaFileObject> units = new ArrayList<>();
			for (JavaFileObject unit : files.getJavaFileObjectsFromFiles(sources)) {
				File f = new File(unit.toUri());
				// Sources are read from disk in the charset of their open editor, else the
				// detected one, not the file manager's default encoding.
				units.add(new ForwardingJavaFileObject<JavaFileObject>(unit) {
					@Override
					public CharSequence getCharContent(boolean ignoreEncodingErrors) throws IOException {
						return readText(f, getCharset(f));
					}
				});
			}
			// With no sources this counts as success, and the compiler is not run.
			ok = sources.isEmpty() || compiler.getTask(null, files, diagnostics, args, null, units).call();
			if (ok) {
				// Only a successful compile clears the flag, so isRunnable keeps asking for a
				// compile after a failed one.
				savedSinceCompile = false;
			}
		} catch (IOException | RuntimeException e) {
			MessageDialog.showError(parent, ExceptionMessages.getErrorMessage(e));
			return false;
		}
		int errors = 0;
		for (Diagnostic<? extends JavaFileObject> d : diagnostics.getDiagnostics()) {
			if (d.getKind() == Diagnostic.Kind.ERROR) {
				// Only the first error reaches the status line.
				if (errors++ == 0) {
					ActionRouter.showMessage(d.getSource() == null ? d.getMessage(null)
							: d.getSource().getName() + ":" + d.getLineNumber() + ": " + d.getMessage(null), null, 1);
				}
			}
		}
		if (listener != null) {
			// The listener hears of failed compiles too, with exit code 1.
			listener.onPostExec(new ProcessLauncher.Result(!ok, false, ok ? 0 : 1));
		}
		// True once the compiler ran, even if it failed; false only where it could not run.
		return true;
	}

	/** Whether a run may compile first: the JDK's compiler is there. */
	public static boolean isEnabled() {
		return ToolProvider.getSystemJavaCompiler() != null;
	}

	/** Whether a run has to compile first: an open editor holds changes, or saved ones that were not compiled since. */
	public static boolean isRunnable() {
		return isCheckNeeded() || savedSinceCompile;
	}

	/**
	 * Prepares a run: with a listener, compiles first (the project's sources, else the editor's file into its package
	 * root) and hands on to the listener once the compile succeeded, returning false; without one, nothing is left to
	 * prepare.
	 */
	public static boolean prepareRun(int mode, ExecutionContext project, EditorPane2 editor, String operation,
			Component parent, PostExecListener listener) {
		if (listener == null) {
			return true;
		}
		// Only results without errors or an abort are passed on, so a failed compile ends the run
		// here.
		PostExecListener onSuccess = data -> {
			if (!data.hasErrors() && !data.wasAborted()) {
				listener.onPostExec(data);
			}
		};
		if (project != null) {
			compileProject(mode, project, editor, null, parent, onSuccess);
		} else if (editor != null && editor.file.getName().endsWith(JAVA_SUFFIX)) {
			JavaCompiler compiler = ToolProvider.getSystemJavaCompiler();
			// The file is open, so its package is read from the editor's text.
			String className = getPackageName(editor.getPath());
			className = (className.length() == 0 ? "" : className + ".")
					+ editor.file.getName().substring(0, editor.file.getName().length() - JAVA_SUFFIX.length());
			// The class files go to the folder where the package path starts. Package a.b in
			// src/a/b/C.java gives src, and the class lands beside its source.
			compile(compiler, List.of(editor.file), classRoot(editor.file, className), null, parent, onSuccess);
		} else {
			// Nothing to compile: the listener is told at once, as a success.
			listener.onPostExec(new ProcessLauncher.Result(false, false, 0));
		}
		// False means the listener, not the caller, carries the run on.
		return false;
	}

	/** The arguments the last run from this folder or file was given; null if none ran from it. */
	public static String defaultArguments(File root) {
		synchronized (runArguments) {
			return runArguments.get(root);
		}
	}

	/**
	 * Runs the class (compiled to classFile) in the run console: a JVM with the class's package root as class path,
	 * in the project's folder (else that root), given the arguments; its output shows as it comes, typed lines go to
	 * the program, a non-zero exit code shows at the end.
	 */
	public static void startRun(String classFile, String className, int mode, int flags, Charset charset,
			ExecutionContext project, File anchor, EditorPane2 editor, String arguments, Component parent,
			FocusControl focusable, EnumSet<CompileOption> options) {
		// Class file out/a/b/C.class for a.b.C gives the root out.
		File root = classRoot(new File(classFile), className);
		// An anchor is used when given or when there is no project; otherwise the project's main
		// file, and failing that a project folder that holds the class file.
		File key = anchor != null || project == null ? anchor : project.getMainFile();
		if (key == null && project != null) {
			for (File dir : project.getFiles(1)) {
				// No break, so the last matching folder in the list wins.
				if (isUnder(new File(classFile), dir)) {
					key = dir;
				}
			}
		}
		synchronized (runArguments) {
			// With no key, the arguments are stored under the class root.
			runArguments.put(key != null ? key : root, arguments);
		}
		// One run window and console are made once and reused. The console keeps the first class
		// name; only the title follows later runs.
		if (runWindow == null) {
			runConsole = new ConsoleEditor(new FocusHandler(), false, false, true, false, className);
			runWindow = new JFrame();
			runWindow.getContentPane().add(runConsole);
			runWindow.setSize(640, 400);
			runWindow.setLocationRelativeTo(parent);
		}
		runWindow.setTitle(className);
		runWindow.setVisible(true);
		// Runs in the project's folder, else in the class root. No arguments means an empty list.
		runConsole.runJob(root, className, arguments == null ? List.of() : ProcessLauncher.splitCommand(arguments),
				charset, project, project != null ? project.getDirectory() : root, null);
	}

	/** Starts the class (compiled to classFile) in a debug session with the arguments, its package root as class path. */
	public static void startDebug(String classFile, String className, int mode, int flags, Charset charset,
			ExecutionContext project, File anchor, EditorPane2 editor, String arguments, Component parent,
			FocusControl focusable, EnumSet<CompileOption> options) {
		File root = classRoot(new File(classFile), className);
		DebuggerView session = new DebuggerView();
		if (editor != null) {
			editor.session = session;
		}
		try {
			// Class name and arguments go as one command line; the class path is quoted for paths
			// with spaces.
			session.launch(arguments == null || arguments.trim().length() == 0 ? className : className + " " + arguments,
					"-cp \"" + root.getPath() + "\"");
		} catch (IOException | VMStartException | IllegalConnectorArgumentsException e) {
			MessageDialog.showError(parent, ErrorFormatter.formatException(e));
			return;
		}
		session.resume();
		ActionRouter.showDebugger(session);
	}

	// The folder a class's package path starts in: the class file's folder, one up for each package name.
	private static File classRoot(File classFile, String className) {
		File root = classFile.getAbsoluteFile().getParentFile();
		// One folder up per dot in the class name. Reaching the top of the file system stops with
		// null.
		for (int i = className.indexOf('.'); i >= 0 && root != null; i = className.indexOf('.', i + 1)) {
			root = root.getParentFile();
		}
		return root;
	}

	public static void restoreFocus() {
		Application current = Application.getCurrent();
		if (current instanceof EditorPane2) {
			((EditorPane2) current).textPane.requestFocusInWindow();
		}
	}

	private static String readText(File f, Charset cs) throws IOException {
		// Bytes that don't decode become replacement characters.
		return new String(Files.readAllBytes(f.toPath()), cs);
	}

	private static boolean isUnder(File f, File dir) {
		// Compares paths as they are, with no canonical form. A file counts as under itself.
		for (File p = f; p != null; p = p.getParentFile()) {
			if (p.equals(dir)) {
				return true;
			}
		}
		return false;
	}

	// Reads the package declaration from the tokens before the first type: the words after "package" up to ';'.
	private static String packageOf(String text) {
		char[] source = text.toCharArray();
		char[] kinds = tokenKinds(source);
		StringBuilder name = null;
		int i = 0;
		while (i < source.length) {
			// Whitespace and comment characters are skipped, so comments before the package line
			// are allowed.
			if (Character.isWhitespace(source[i]) || isComment(kinds[i])) {
				i++;
				continue;
			}
			int start = i;
			while (i < source.length && Character.isJavaIdentifierPart(source[i])) {
				i++;
			}
			// A non-identifier character: after "package" a dot goes on, a ';' ends the name,
			// anything else means no package.
			if (i == start) {
				if (name != null && source[i] == '.') {
					name.append('.');
					i++;
					continue;
				}
				return name != null && source[i] == ';' ? name.toString() : "";
			}
			String word = new String(source, start, i - start);
			if (name == null) {
				// The first word must be "package"; an import or annotation first gives the
				// default package. "package a.b;" gives "a.b".
				if (!word.equals("package")) {
					return "";
				}
				name = new StringBuilder();
			} else {
				name.append(word);
			}
		}
		return "";
	}

	private static boolean isComment(char kind) {
		// The low 6 bits of a token kind are the kind itself; kind 3 is the comment kind.
		return (kind & 63) == 3;
	}

	private static char[] tokenKinds(char[] source) {
		char[] kinds = new char[source.length];
		// A fresh scan state on each call, so scans share nothing.
		TypeRegistry.tokenize(JAVA_SOURCE, source, kinds, 0, source.length, 0, 0, new ScanState());
		return kinds;
	}

	public File getFile() {
		return file;
	}

	public String getPath() {
		return file.getAbsolutePath();
	}

	/** What a tool's action works on from this editor: its file and the project the file belongs to. */
	public ProjectContext getActionContext() {
		return ActionRouter.createContext(file, ExecutionContext.findFor(file), ActionRouter.getMainFrame());
	}

	public Charset getCharset() {
		return charset;
	}

	public boolean isModified() {
		return modified;
	}

	public void setModified(boolean modified) {
		this.modified = modified;
		updateTitle();
	}

	public JTextPane getTextPane() {
		return textPane;
	}

	public String getText() {
		try {
			return textPane.getDocument().getText(0, textPane.getDocument().getLength());
		} catch (BadLocationException e) {
			// The range is the whole document, so this is not expected.
			throw new IllegalStateException(e);
		}
	}

	public void setText(String text) {
		textPane.setText(text);
		textPane.setCaretPosition(0);
		recolour();
		// setText's document events marked the editor changed; resetting afterwards leaves freshly
		// set text unchanged.
		modified = false;
		updateTitle();
	}

	/** Writes the text to the file in its charset; reports a failure and returns false. */
	public boolean save() {
		try {
			// Characters the charset can't encode are written as its replacement byte.
			Files.write(file.toPath(), textPane.getText().getBytes(charset));
		} catch (IOException e) {
			MessageDialog.showError(textPane, ErrorFormatter.formatException(e));
			return false;
		}
		modified = false;
		// A save leaves the compiled classes behind the sources, until the next successful
		// compile.
		savedSinceCompile = true;
		updateTitle();
		return true;
	}

	public void goToLine(int line, int column) {
		javax.swing.text.Element root = textPane.getDocument().getDefaultRootElement();
		// Line from 1, clamped to the document's lines.
		int index = Math.min(Math.max(line - 1, 0), root.getElementCount() - 1);
		javax.swing.text.Element row = root.getElement(index);
		int offset = row.getStartOffset() + Math.max(column - 1, 0);
		// The column is clamped to before the line's end: the last line's end offset is one past
		// the text.
		textPane.setCaretPosition(Math.min(offset, row.getEndOffset() - 1));
	}

	private boolean askSave() {
		SaveChoice choice = MessageDialog.showSaveDiscardCancel(textPane, file.getAbsolutePath(),
				UIManager.getString("FileChooser.saveButtonText"));
		switch (choice) {
			case SAVE:
				return save();
			case DISCARD:
				return true;
			// Cancel, or a dialog closed otherwise, keeps the editor open.
			default:
				return false;
		}
	}

	@Override
	protected boolean onCloseRequestedConfirm() {
		return !modified || askSave();
	}

	@Override
	public void close() {
		super.close();
		removeSettingsListener();
		synchronized (editors) {
			editors.remove(this);
		}
	}

	private void changed() {
		// Changes made while colouring don't count as edits.
		if (colouring) {
			return;
		}
		if (!modified) {
			modified = true;
			updateTitle();
		}
		// Many edits in a row share one recolour, run after the current event.
		if (!colourPending) {
			colourPending = true;
			SwingUtilities.invokeLater(this::recolour);
		}
	}

	private void updateTitle() {
		setTitle(modified ? "*" + file.getName() : file.getName());
	}

	/** Colours the text by the Java tokenizer's token kinds (for Java sources). */
	private void recolour() {
		// Cleared first, so commit won't colour again and a later edit can schedule a new pass.
		colourPending = false;
		if (!file.getName().endsWith(JAVA_SUFFIX)) {
			return;
		}
		StyledDocument doc = textPane.getStyledDocument();
		char[] source = getText().toCharArray();
		char[] kinds = tokenKinds(source);
		Theme theme = Theme.getInstance();
		// Guards the attribute changes below from counting as edits.
		colouring = true;
		try {
			int start = 0;
			while (start < source.length) {
				int kind = kinds[start] & 63;
				int end = start + 1;
				// A run ends where the kind changes, or where a character has bit 0x40 set, even
				// if its kind matches.
				while (end < source.length && (kinds[end] & 63) == kind && (kinds[end] & 0x40) == 0) {
					end++;
				}
				SimpleAttributeSet style = new SimpleAttributeSet();
				StyleConstants.setForeground(style, theme.getNamedColor(colourOf(kind)));
				StyleConstants.setItalic(style, kind == 3);
				// Replaces all attributes of the run, so stale colours don't stay. The whole text
				// is rescanned on each pass.
				doc.setCharacterAttributes(start, end - start, style, true);
				start = end;
			}
		} finally {
			colouring = false;
		}
	}

	private static Colors colourOf(int kind) {
		switch (kind) {
			case 1:
				return Colors.GREEN;
			case 2:
				return Colors.BLUE;
			case 3:
				return Colors.FG_SUBDUED;
			case 4:
				return Colors.MAGENTA;
			case 5:
				return Colors.RED;
			default:
				return Colors.FG;
		}
	}

	/** Builds the control structure diagram of a Java source from its current text; reports a parse error. */
	public void generateCsd() {
		if (!file.getName().endsWith(JAVA_SUFFIX)) {
			return;
		}
		char[] text = getText().toCharArray();
		String error;
		// PackratCache is static state: init, visit, read and reset must not interleave with
		// another thread.
		synchronized (PackratCache.class) {
			PackratCache.init(text.length);
			error = Checker.runVisitor(new AppState(3), text, text.length, file.getAbsolutePath());
			// The structure is kept only on success; an error clears it.
			structure = error == null ? PackratCache.getData() : null;
			PackratCache.reset();
		}
		if (error != null) {
			ActionRouter.showMessage(error, this, 1);
		}
	}

	/**
	 * The find panel's patterns for the query: the whole query, or each word of it. Reports a regular expression that
	 * doesn't compile and returns no patterns.
	 */
	static char[][] buildPatterns(EditorPane2 editor, String query, ModeType mode, PatternKind syntax) {
		// An all-blank query in WORDS mode gives one empty pattern, which finds nothing, since
		// empty matches are skipped.
		String[] parts = mode == ModeType.WORDS ? query.trim().split("\\s+") : new String[] { query };
		char[][] patterns = new char[parts.length][];
		for (int i = 0; i < parts.length; i++) {
			if (syntax == PatternKind.REG_EXPR) {
				try {
					// Compiled only to check it; a bad expression gives no patterns, which find
					// treats as no matches.
					Pattern.compile(parts[i]);
				} catch (PatternSyntaxException e) {
					MessageDialog.showError(editor.parentComponent, e.getMessage());
					return new char[0][];
				}
			}
			patterns[i] = parts[i].toCharArray();
		}
		return patterns;
	}

	char[] getTokenKinds() {
		return tokenKinds(getText().toCharArray());
	}

	/** The open editors, one a line: the file's path and, for one with unsaved changes, a star. */
	public static String getContentText() {
		StringBuilder text = new StringBuilder();
		for (EditorPane2 editor : getEditors()) {
			text.append(editor.getPath()).append(editor.isModified() ? " *" : "").append('\n');
		}
		return text.toString();
	}

	/** Moves the caret to the start of the line (from 0) and scrolls that line to the top; selects it if asked. */
	public void moveTo(int line, boolean select) {
		javax.swing.text.Element root = textPane.getDocument().getDefaultRootElement();
		javax.swing.text.Element row = root.getElement(Math.min(Math.max(line, 0), root.getElementCount() - 1));
		textPane.setCaretPosition(row.getStartOffset());
		if (select) {
			// The last line's end offset is one past the document length, so it is clamped.
			textPane.moveCaretPosition(Math.min(row.getEndOffset(), textPane.getDocument().getLength()));
		}
		try {
			java.awt.Rectangle top = textPane.modelToView2D(row.getStartOffset()).getBounds();
			java.awt.Rectangle visible = textPane.getVisibleRect();
			// A rectangle of the view's height starting at the line scrolls that line to the top
			// where the text allows.
			textPane.scrollRectToVisible(new java.awt.Rectangle(visible.x, top.y, 1, visible.height));
		} catch (BadLocationException e) {
			throw new IllegalStateException(e);
		}
	}

	/** The first line (from 0) the editor shows. */
	public int getStartPos() {
		java.awt.Rectangle visible = textPane.getVisibleRect();
		return lineAt(new java.awt.Point(visible.x, visible.y));
	}

	/** The last line (from 0) the editor shows. */
	public int getEndPos() {
		java.awt.Rectangle visible = textPane.getVisibleRect();
		// height - 1 is the last pixel row inside the view; 0 for an empty view.
		return lineAt(new java.awt.Point(visible.x, visible.y + Math.max(visible.height - 1, 0)));
	}

	private int lineAt(java.awt.Point point) {
		// viewToModel2D gives -1 where no position is found; that counts as offset 0.
		int offset = Math.max(textPane.viewToModel2D(point), 0);
		return textPane.getDocument().getDefaultRootElement().getElementIndex(offset);
	}

	/** Selects from the start line and column to the end line and column (all from 0); takes the focus if asked. */
	public void selectRange(int startLine, int startColumn, int endLine, int endColumn, boolean focus) {
		textPane.setCaretPosition(offsetOf(startLine, startColumn));
		textPane.moveCaretPosition(offsetOf(endLine, endColumn));
		if (focus) {
			textPane.requestFocusInWindow();
		}
	}

	private int offsetOf(int line, int column) {
		javax.swing.text.Element root = textPane.getDocument().getDefaultRootElement();
		javax.swing.text.Element row = root.getElement(Math.min(Math.max(line, 0), root.getElementCount() - 1));
		// Clamped like goToLine: the column stops before the line's end.
		return Math.min(row.getStartOffset() + Math.max(column, 0), row.getEndOffset() - 1);
	}

	/** Applies the colouring that edits left pending now. */
	public void commit() {
		if (colourPending) {
			recolour();
		}
	}

	/** Brings the editor's window to the front; gives its text the focus if asked. */
	public void setSelected(boolean focus) {
		show();
		if (focus) {
			textPane.requestFocusInWindow();
		}
	}

	// Used by the debugger window (ToolbarHost).

	/**
	 * Opens the source of the class named text (a name, or name:line) among the open editors, at the
	 * line if one is given; reports a name no open editor declares.
	 */
	public static void openLocation(String kind, String text, Component anchor) {
		String name = text == null ? "" : text.trim();
		int line = -1;
		int colon = name.lastIndexOf(':');
		if (colon > 0) {
			try {
				line = Integer.parseInt(name.substring(colon + 1).trim());
				name = name.substring(0, colon).trim();
			} catch (NumberFormatException e) {
				line = -1;
			}
		}
		// An empty name is reported as an error without searching.
		EditorPane2 editor = name.length() == 0 ? null : find(name, null);
		if (editor == null) {
			MessageDialog.showError(anchor, name);
			return;
		}
		if (line > 0) {
			editor.goToLine(line, 0);
		}
		editor.activate(true);
	}

	/**
	 * The place of the caret in the active editor (else the editor opened last): its file's path and
	 * its line; null where there is no editor, or with saved where the editor's changes are not saved.
	 */
	public static StatusEntry getActiveStatus(boolean saved) {
		Application current = Application.getCurrent();
		EditorPane2 editor = null;
		if (current instanceof EditorPane2) {
			editor = (EditorPane2) current;
		} else {
			synchronized (editors) {
				// The last entry is the editor opened last.
				editor = editors.isEmpty() ? null : editors.get(editors.size() - 1);
			}
		}
		if (editor == null || saved && editor.isModified()) {
			return null;
		}
		javax.swing.text.Element root = editor.textPane.getDocument().getDefaultRootElement();
		// The status line counts lines from 1.
		int line = root.getElementIndex(editor.textPane.getCaretPosition()) + 1;
		return new StatusEntry(editor.file.getPath(), line);
	}

	/** Lets the open editors follow the session: at each stop the editor of the stop's source goes to its line. */
	public static void bindSession(DebuggerView session) {
		session.addSessionListener(new DebugController.SessionListener() {
			@Override
			public void stopped(DebugController controller, FrameContext frame, SuspendState reason) {
				String source;
				int line;
				try {
					// Called on the debugger's thread. A resumed thread, missing line numbers or a
					// gone VM leave the editors as they are.
					com.sun.jdi.Location location = frame.getThread().frame(frame.getFrameIndex()).location();
					source = location.sourceName();
					line = location.lineNumber();
				} catch (com.sun.jdi.IncompatibleThreadStateException | com.sun.jdi.AbsentInformationException
						| IndexOutOfBoundsException | com.sun.jdi.VMDisconnectedException e) {
					return;
				}
				// Editors are changed on the event thread only.
				SwingUtilities.invokeLater(() -> {
					for (EditorPane2 editor : getEditors()) {
						// Matched by the file's simple name only, so every open file of that name
						// goes to the line.
						if (editor.file.getName().equals(source)) {
							editor.goToLine(line, 0);
						}
					}
				});
			}

			@Override
			public void ended(DebugController controller) {
			}

			@Override
			public void message(DebugController controller, String text) {
			}
		});
	}

	/** Whether runs started from the debugger window carry the flag of the program's own debug mode. */
	public static boolean useExtendedFlags() {
		return ActionRouter.isDebugMode();
	}

	/** Shows the editor's window; with focus the text takes the keyboard focus. */
	public void activate(boolean focus) {
		show();
		if (focus) {
			textPane.requestFocusInWindow();
		}
	}

	// --- the editor's listeners and the load task's loading

	/** Told the line count when the text changes and the caret's line when it moves. */
	interface LineSink extends Sink {
		void onLength(int lineCount);
	}

	LineSink sink;
	DebuggerView session;
	final EditorBuffer tools = buffer;
	final StateListener3 sessionListener = new StateListenerAdapter(this);
	private final EventHandler settingsListener = new ProgressListenerAdapter(this);
	private final Sink textEvents = new EditorEventForwarder(this);

	{
		// Registered for each editor and removed again in close.
		AppState.getInstance().registerListener(settingsListener);
		textPane.getDocument().addDocumentListener(new DocumentListener() {
			public void insertUpdate(DocumentEvent e) {
				textEvents.onIndex(3);
			}

			public void removeUpdate(DocumentEvent e) {
				textEvents.onIndex(3);
			}

			public void changedUpdate(DocumentEvent e) {
			}
		});
		textPane.addCaretListener(e -> textEvents.onIndex(4));
	}

	/**
	 * Opens the file in an editor as openFile does, at line columnCount and column rowCount, with tabSize as its
	 * flags; a charset given reads the file in it (an open editor without changes reads it again).
	 */
	static EditorPane2 load(String filePath, int columnCount, int tabSize, Component parent, int rowCount, int endLine,
			int endColumn, int scrollLine, String prefix, String suffix, int flags, long timestamp, int lengthLimit,
			Charset charset, int limit) {
		EditorPane2 editor = openFile(filePath, columnCount, tabSize, parent, timestamp, rowCount);
		// Read again only in a different charset and only without unsaved changes, so no edits are
		// lost.
		if (editor != null && charset != null && !charset.equals(editor.charset) && !editor.modified) {
			try {
				String text = readText(editor.file, charset);
				// The charset changes only once the read succeeded; a failure keeps the old text
				// and charset.
				editor.charset = charset;
				editor.setText(text);
			} catch (IOException e) {
				MessageDialog.showError(parent, ErrorFormatter.formatException(e));
				return editor;
			}
			// setText put the caret at the start, so the line is set again.
			if (columnCount > 0) {
				editor.goToLine(columnCount, rowCount);
			}
		}
		return editor;
	}

	/** The entries of a session's mask and which of them are active. */
	static final class MaskHolder {
		private long[] mask = new long[0];
		private boolean[] active = new boolean[0];

		void setMask(long[] mask, boolean[] active) {
			// Cloned, so later changes to the caller's arrays don't reach the holder.
			this.mask = mask.clone();
			this.active = active.clone();
		}
	}

	int flags;
	String sessionName;
	ExecutionContext project;
	final javax.swing.JButton toggleButton = new javax.swing.JButton();
	final javax.swing.JCheckBox toggleBox = new javax.swing.JCheckBox();
	final javax.swing.JButton stepButton = new javax.swing.JButton();
	final javax.swing.JLabel labelComponent = new javax.swing.JLabel();
	final MaskHolder maskHolder = new MaskHolder();
	final Listener viewListener = new ViewListenerAdapter(this);
	private javax.swing.JToolBar sessionBar;

	/** The editor's flags changed: the window's actions follow if it is the current editor. */
	static void updateFlags(EditorPane2 editor, int flags) {
		if (Application.getCurrent() == editor) {
			ActionRouter.refreshActions();
		}
	}

	/** The current editor's mask changed: the window's actions follow. */
	static void refreshValues(long[] mask, boolean[] active) {
		ActionRouter.refreshActions();
	}

	/** A session starts: its bar is emptied and its buttons are off. */
	void clearView() {
		flags = 0;
		labelComponent.setText("");
		toggleButton.setEnabled(false);
		stepButton.setEnabled(false);
		toggleBox.setSelected(false);
	}

	/** Shows the session's bar above the text. */
	void updateView() {
		// The bar is built on first use; later calls only show it.
		if (sessionBar == null) {
			sessionBar = new javax.swing.JToolBar();
			sessionBar.setFloatable(false);
			sessionBar.add(toggleButton);
			sessionBar.add(toggleBox);
			sessionBar.add(stepButton);
			sessionBar.add(labelComponent);
			getContentPane().add(sessionBar, BorderLayout.NORTH);
		}
		sessionBar.setVisible(true);
		// Revalidated so the layout makes room for the bar.
		getContentPane().revalidate();
	}

	/** The session ended: its buttons are off and its bar is hidden. */
	void stopAll() {
		toggleButton.setEnabled(false);
		stepButton.setEnabled(false);
		if (sessionBar != null) {
			sessionBar.setVisible(false);
			getContentPane().revalidate();
		}
	}

	private void removeSettingsListener() {
		AppState settings = AppState.getInstance();
		synchronized (settings) {
			// The settings' listener list may be null; changes to it are synchronized on the
			// settings.
			if (settings.listeners != null) {
				settings.listeners.remove(settingsListener);
			}
		}
	}

	/** The settings changed: the text is coloured again. */
	void reloadItems() {
		recolour();
	}

	/** A batch of setting changes ended: the text is laid out and painted again. */
	void endProgress() {
		textPane.revalidate();
		textPane.repaint();
	}

	/**
	 * Compiles the Java source at path into its package root, then runs its class from there with the arguments; the
	 * output goes to output (else the tool pane), the end to listener. A source that does not compile is not run: the
	 * compiler's messages go to the output, the first also to the status line, and the listener gets the failure.
	 */
	public static void runFile(String path, String arguments, int mode, Component parent, PostExecListener listener,
			solsavo.tool.OutputListener output, ExecutionContext project, FocusControl focusable, boolean ask) {
		// The compiler reads the file from disk, so changes are saved first. A refused or failed
		// save runs nothing.
		if (!confirmSave(ask)) {
			return;
		}
		JavaCompiler compiler = ToolProvider.getSystemJavaCompiler();
		if (compiler == null) {
			MessageDialog.showError(parent, "javac");
			return;
		}
		File file = new File(path).getAbsoluteFile();
		String name = file.getName();
		String base = name.endsWith(JAVA_SUFFIX) ? name.substring(0, name.length() - JAVA_SUFFIX.length()) : name;
		String packageName = getPackageName(path);
		String className = packageName.length() == 0 ? base : packageName + "." + base;
		File root = classRoot(file, className);
		solsavo.tool.OutputListener sink = output != null ? output : ActionRouter.toolOutput(name);
		java.io.ByteArrayOutputStream messages = new java.io.ByteArrayOutputStream();
		// -encoding makes the compiler read the file in the charset the editor saves it in.
		int exit = compiler.run(null, messages, messages, "-encoding", getCharset(file).name(), "-d", root.getPath(),
				file.getPath());
		if (exit != 0) {
			// split always gives at least one element, so lines[0] exists; "\r?\n" handles both
			// line ends.
			String[] lines = messages.toString(Charset.defaultCharset()).split("\\r?\\n");
			ActionRouter.showMessage(lines[0], parent, 1);
			for (String line : lines) {
				sink.processLine(line);
			}
			if (listener != null) {
				listener.onPostExec(new ProcessLauncher.Result(true, false, exit));
			}
			return;
		}
		// The program runs on the same Java as this one.
		String java = System.getProperty("java.home") + File.separator + "bin" + File.separator + "java";
		// Paths are quoted for spaces; the arguments are appended as typed, so their own quoting
		// passes through.
		String command = "\"" + java + "\" -cp \"" + root.getPath() + "\" " + className
				+ (arguments == null || arguments.length() == 0 ? "" : " " + arguments);
		ProcessLauncher.executeCommand(command, solsavo.tool.ExecType.RUN, root.getPath(), null, null, path, null,
				focusable, parent, project, listener, sink, name, null, null, null);
	}

	/** The editors' state before the member dialog's run: the open files, the active one's place among them, the
	 * settings and the active project. */
	public static ParseState snapshot() {
		List<String> paths = new ArrayList<>();
		List<EditorPane2> open = getEditors();
		for (EditorPane2 editor : open) {
			paths.add(editor.getPath());
		}
		ActionRouter router = ActionRouter.getInstance();
		// indexOf gives -1 when the current window is not an editor.
		return new ParseState(paths, open.indexOf(Application.getCurrent()), AppState.getInstance(),
				router == null ? null : router.getCurrentProject(), null);
	}

	/** Brings back what snapshot kept: the active project and the active editor; with reopen the files closed
	 * since are opened again. */
	public static void restore(Component parent, ParseState state, boolean reopen) {
		ActionRouter router = ActionRouter.getInstance();
		ExecutionContext project = ParseState.getSettings(state);
		if (router != null && project != null) {
			router.activeProject = project;
		}
		List<String> paths = ParseState.getNames(state);
		if (reopen) {
			for (String path : paths) {
				if (findOpen(new File(path)) == null) {
					// Only files not open now are opened again.
					openEditor(path, 0, 0, parent, 0, 0);
				}
			}
		}
		int active = ParseState.getCount(state);
		// -1 or an index past the list leaves the active editor as it is.
		if (active >= 0 && active < paths.size()) {
			EditorPane2 editor = findOpen(new File(paths.get(active)));
			if (editor != null) {
				// Brought to the front without taking the focus.
				editor.setSelected(false);
			}
		}
	}
}
