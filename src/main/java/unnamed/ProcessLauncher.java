package unnamed;

import java.awt.Component;
import java.io.BufferedReader;
import java.io.File;
import java.io.IOException;
import java.io.InputStreamReader;
import java.nio.charset.Charset;
import java.nio.file.Files;
import java.util.ArrayList;
import java.util.Collection;
import java.util.List;

import javax.swing.SwingUtilities;

import solsavo.tool.DateTestType;
import solsavo.tool.ExecType;
import solsavo.tool.OutputListener;
import solsavo.tool.PostExecData;

/**
 * Runs the external commands of the plug-in tools: the date checks before a run, saving the editors, the command
 * itself (directly or through a temporary script) with its output handed to the tool line by line.
 */
public class ProcessLauncher {

	/**
	 * errors is set whenever the exit value is not 0, including the -1 of a run whose exit value
	 * was never read.
	 */
	static final class Result implements PostExecData {
		private final boolean errors;
		private final boolean aborted;
		private final int exitValue;

		Result(boolean errors, boolean aborted, int exitValue) {
			this.errors = errors;
			this.aborted = aborted;
			this.exitValue = exitValue;
		}

		@Override
		public boolean hasErrors() {
			return errors;
		}

		@Override
		public boolean wasAborted() {
			return aborted;
		}

		@Override
		public int getExitValue() {
			return exitValue;
		}
	}

	private static final ProcessLauncher instance = new ProcessLauncher();

	/**
	 * Processes started through start, until they end or terminate moves them; both lists are
	 * guarded by this list's monitor.
	 */
	private final List<Process> running = new ArrayList<>();

	/**
	 * Processes stopped by terminate; a reader that finds its process here reports the run as
	 * aborted.
	 */
	private final List<Process> stopped = new ArrayList<>();

	private ProcessLauncher() {
	}

	public static ProcessLauncher getInstance() {
		return instance;
	}

	/** Whether a command started here still runs. */
	public boolean isRunning() {
		synchronized (running) {
			// An ended process stays listed until its reader finishes, so dead ones are pruned
			// first.
			running.removeIf(p -> !p.isAlive());
			return !running.isEmpty();
		}
	}

	/** With false, stops every command started here that still runs. */
	public void setRunning(boolean run) {
		if (!run) {
			terminate(false, false);
		}
	}

	/** Checks that the class files of the sources in workingDir (or the project's) are not older than the sources. */
	public static boolean checkDates(String workingDir, ExecutionContext project) {
		List<File> sources = new ArrayList<>();
		List<File> classes = new ArrayList<>();
		// A project takes precedence over workingDir; with neither, both lists stay empty.
		if (project != null) {
			sources.addAll(project.getFiles());
			classes.addAll(project.getClassAndJarFiles());
		} else if (workingDir != null) {
			ExecutionContext.scanDirectory(new File(workingDir), false, true, sources, null, null);
			ExecutionContext.collectClassFiles(new File(workingDir), false, true, classes, null, null);
		}
		return EditorPane2.checkDates(null, workingDir, false, sources, classes, project, false, false, true, false);
	}

	/** Saves the open editors and checks the working directory before a command of the given kind runs. */
	public static boolean prepareExec(ExecType execType, String workingDir) {
		// The editors are saved before the folder is checked; declining returns false and nothing
		// runs.
		if (!EditorPane2.confirmSave(false)) {
			return false;
		}
		if (workingDir != null && !new File(workingDir).isDirectory()) {
			MessageDialog.showError(null, execType + ": " + workingDir);
			return false;
		}
		return true;
	}

	/**
	 * Runs command in workingDir in the background. A command goes through a temporary script (tmpBashFileName, or
	 * tmpBatFileName on Windows) when one is named, else it is split into words. classPath becomes CLASSPATH. The
	 * highlightable is lit while the command runs; each output line goes to outputListener, the end to postListener.
	 */
	public static void executeCommand(String command, ExecType execType, String workingDir, String tmpBashFileName,
			String classPath, String activeFile, String tmpBatFileName, FocusControl highlightable, Object source,
			ExecutionContext project, PostExecListener postListener, OutputListener outputListener, String dialogTitle,
			DateTestType dateTestType, Collection<? extends File> inputFiles, Collection<? extends File> outputFiles) {
		// On every early return below, postListener is never called and the highlightable is not
		// lit.
		if (dateTestType != null && !EditorPane2.checkDates(null, workingDir, false, inputFiles, outputFiles, project,
				false, false, dateTestType == DateTestType.SOURCES, dateTestType == DateTestType.STRICT)) {
			return;
		}
		if (!prepareExec(execType, workingDir)) {
			return;
		}
		List<String> args;
		File script = null;
		try {
			// Windows is recognised by its backslash file separator.
			boolean windows = File.separatorChar == '\\';
			String scriptName = windows ? tmpBatFileName : tmpBashFileName;
			if (scriptName != null) {
				// Only the file name of scriptName is used, so the script always goes to the temp
				// folder, replacing a file of that name.
				script = new File(System.getProperty("java.io.tmpdir"), new File(scriptName).getName());
				Files.writeString(script.toPath(), command, Charset.defaultCharset());
				// With a script, command is the script's text and is not split into words.
				args = windows ? List.of("cmd", "/c", script.getPath()) : List.of("sh", script.getPath());
			} else {
				args = splitCommand(command);
			}
		} catch (IOException e) {
			MessageDialog.showError(null, dialogTitle + ": " + ExceptionMessages.getErrorMessage(e));
			return;
		}
		Process process;
		try {
			process = start(args, workingDir, classPath);
		} catch (IOException e) {
			// A script is deleted here only when the start fails; otherwise the reader thread
			// deletes it.
			if (script != null) {
				script.delete();
			}
			MessageDialog.showError(null, dialogTitle + ": " + ExceptionMessages.getErrorMessage(e));
			return;
		}
		setHighlighted(highlightable, true);
		// An effectively final copy for the lambda.
		File scriptFile = script;
		Thread reader = new Thread(() -> {
			boolean aborted = false;
			// -1 stays when the output could not be read or the wait was interrupted.
			int exitValue = -1;
			try (BufferedReader in = new BufferedReader(new InputStreamReader(process.getInputStream(),
					Charset.defaultCharset()))) {
				for (String line = in.readLine(); line != null; line = in.readLine()) {
					if (outputListener != null) {
						outputListener.processLine(line);
					}
				}
				// The wait comes only after the output is drained; stderr is merged into this
				// stream, so no pipe fills unread.
				exitValue = process.waitFor();
			} catch (IOException e) {
				aborted = true;
			} catch (InterruptedException e) {
				process.destroy();
				aborted = true;
			} finally {
				synchronized (instance.running) {
					instance.running.remove(process);
					// A process that terminate stopped counts as aborted even if it exited by
					// itself.
					aborted |= instance.stopped.remove(process);
				}
				if (scriptFile != null) {
					scriptFile.delete();
				}
			}
			Result result = new Result(exitValue != 0, aborted, exitValue);
			// The highlight and postListener are handled on the event dispatch thread.
			SwingUtilities.invokeLater(() -> {
				setHighlighted(highlightable, false);
				if (postListener != null) {
					postListener.onPostExec(result);
				}
			});
		}, dialogTitle == null ? command : dialogTitle);
		// A daemon thread, so a reader still waiting does not keep the JVM alive.
		reader.setDaemon(true);
		reader.start();
	}

	private static void setHighlighted(FocusControl highlightable, boolean on) {
		if (highlightable != null) {
			highlightable.setHighlighted(on);
		}
	}

	/** The words of a command line; double quotes group words and are dropped. */
	static List<String> splitCommand(String command) {
		List<String> words = new ArrayList<>();
		StringBuilder word = new StringBuilder();
		boolean quoted = false;
		boolean inWord = false;
		for (int i = 0; i < command.length(); i++) {
			char c = command.charAt(i);
			// A quote toggles quoting and counts as part of a word, so "" yields an empty word;
			// there is no escape.
			if (c == '"') {
				quoted = !quoted;
				inWord = true;
			} else if (Character.isWhitespace(c) && !quoted) {
				if (inWord) {
					words.add(word.toString());
					word.setLength(0);
					inWord = false;
				}
			} else {
				word.append(c);
				inWord = true;
			}
		}
		// a "b c" d gives [a, b c, d]; an empty or all-blank command gives an empty list.
		if (inWord) {
			words.add(word.toString());
		}
		return words;
	}

	/** Stops every command started here that still runs. */
	public void stopAll() {
		setRunning(false);
	}

	/** Stops every command started here: forcibly with force, and with wait until each has ended. */
	public void terminate(boolean wait, boolean force) {
		List<Process> stopping;
		synchronized (running) {
			// The list is copied under the lock and the processes are stopped outside it; reader
			// threads take the same lock when they finish.
			stopping = new ArrayList<>(running);
			// Moving them to stopped makes their readers and run report them as aborted.
			stopped.addAll(running);
			running.clear();
		}
		for (Process p : stopping) {
			if (force) {
				p.destroyForcibly();
			} else {
				p.destroy();
			}
			if (wait) {
				try {
					p.waitFor();
				} catch (InterruptedException e) {
					// Restores the interrupt flag for the caller.
					Thread.currentThread().interrupt();
					return;
				}
			}
		}
	}

	public static ProcessLauncher getLauncher() {
		return instance;
	}

	/** Whether the output of runs gets its links: the JDK's compiler, whose messages they point into, is there. */
	public boolean isEnabled() {
		return EditorPane2.isEnabled();
	}

	/** Before a run: saves the changed editors, first asking (with message) when ask is set; false if not saved. */
	public static boolean confirm(int mode, Component parent, String title, String message, boolean ask) {
		if (!EditorPane2.isCheckNeeded()) {
			return true;
		}
		if (ask && !MessageDialog.confirmOk(parent, message)) {
			return false;
		}
		return EditorPane2.confirmSave(false);
	}

	public static boolean showConfirm(int mode, Component parent, String title, String message, boolean ask) {
		return confirm(mode, parent, title, message, ask);
	}

	public void launch(String command, String title, String kind, Object source, String workingDir, String activeFile,
			String arguments, String log, String scriptFile, String classPath, Component parent, String input,
			String batchFile, String encoding, String extraText, String inputName, String outputName,
			String dialogTitle, String timeout, String stop, String script, int flags, PostExecListener listener,
			OutputListener output, int mode, DateTestType dateTestType, Collection<? extends File> inputFiles,
			Charset charset, ExecutionContext project, FocusControl highlightable, boolean quiet) {
		run(command, title, kind, source, workingDir, activeFile, arguments, log, scriptFile, classPath, parent,
				input, batchFile, encoding, extraText, inputName, outputName, dialogTitle, timeout, stop, script, flags,
				listener, output, mode, dateTestType, inputFiles, charset, project, highlightable, quiet);
	}

	/**
	 * Runs a command as executeCommand does: the lines of script (else command) joined into one command line, then
	 * the arguments, in workingDir (else the folder of activeFile) with classPath as CLASSPATH. Each output line goes
	 * to output, else to the main window's tool pane. With a listener, returns once the command started and hands its
	 * end to the listener; without, waits for its end (at most timeout seconds, when that is a number).
	 */
	public CommandResult run(String command, String title, String kind, Object source, String workingDir,
			String activeFile, String arguments, String log, String scriptFile, String classPath, Component parent,
			String input, String batchFile, String encoding, String extraText, String inputName, String outputName,
			String dialogTitle, String timeout, String stop, String script, int flags, PostExecListener listener,
			OutputListener output, int mode, DateTestType dateTestType, Collection<? extends File> inputFiles,
			Charset charset, ExecutionContext project, FocusControl highlightable, boolean quiet) {
		// A non-blank script takes precedence over command; newlines become spaces, so a
		// multi-line script becomes one command line.
		String line = (script != null && script.trim().length() > 0 ? script : command).replace('\n', ' ').trim();
		if (arguments != null && arguments.length() > 0) {
			line += " " + arguments;
		}
		// workingDir, else the folder of activeFile, else null for the current folder.
		String dir = workingDir != null && workingDir.length() > 0 ? workingDir
				: activeFile != null && activeFile.length() > 0 ? new File(activeFile).getAbsoluteFile().getParent() : null;
		String path = classPath != null && classPath.length() > 0 ? classPath : null;
		OutputListener sink = output != null ? output : ActionRouter.toolOutput(title);
		// With a listener, SUCCESS only means the run was handed on; even a failed date check or
		// declined save returns SUCCESS.
		if (listener != null) {
			executeCommand(line, ExecType.RUN, dir, null, path, activeFile, null, highlightable, source, project,
					listener, sink, title, dateTestType, inputFiles, null);
			return CommandResult.SUCCESS;
		}
		// This path runs no date check.
		if (!prepareExec(ExecType.RUN, dir)) {
			return CommandResult.ABORTED;
		}
		Process process;
		try {
			process = start(splitCommand(line), dir, path);
		} catch (IOException e) {
			MessageDialog.showError(parent, title + ": " + ExceptionMessages.getErrorMessage(e));
			return CommandResult.FAILED;
		}
		ActiveProcess active = new ActiveProcess() {
			@Override
			public void cancel() {
				process.destroy();
			}

			@Override
			public void refresh() {
				SwingUtilities.invokeLater(ActionRouter::getToolPane);
			}
		};
		ActionRouter router = ActionRouter.getInstance();
		if (router != null) {
			router.activeProcess = active;
		}
		Thread reader = new Thread(() -> {
			try (BufferedReader in = new BufferedReader(new InputStreamReader(process.getInputStream(),
					charset == null ? Charset.defaultCharset() : charset))) {
				for (String text = in.readLine(); text != null; text = in.readLine()) {
					sink.processLine(text);
				}
			} catch (IOException e) {
				process.destroy();
			}
		});
		reader.setDaemon(true);
		reader.start();
		boolean aborted;
		try {
			// Only a whole number of seconds sets a limit; anything else, or 0, waits without
			// limit.
			long seconds = timeout != null && timeout.trim().matches("\\d+") ? Long.parseLong(timeout.trim()) : 0;
			if (seconds > 0 && !process.waitFor(seconds, java.util.concurrent.TimeUnit.SECONDS)) {
				// The wait below then blocks until the destroyed process has ended; its exit value
				// decides the result, not aborted.
				process.destroy();
			}
			process.waitFor();
			// The join makes sure every output line has reached sink before returning.
			reader.join();
		} catch (InterruptedException e) {
			// After an interrupt the process is not waited for, so it may still be alive below.
			process.destroy();
		} finally {
			synchronized (running) {
				running.remove(process);
				aborted = stopped.remove(process);
			}
			// Cleared only if no later run has replaced it.
			if (router != null && router.activeProcess == active) {
				router.activeProcess = null;
			}
		}
		// A still-living process is reported as aborted before exitValue, which would throw for
		// it.
		if (aborted || process.isAlive()) {
			return CommandResult.ABORTED;
		}
		return process.exitValue() == 0 ? CommandResult.SUCCESS : CommandResult.FAILED;
	}

	/** The context of the member dialog's documentation without an active project: the project listing the active
	 * editor's file, else the first open project; null without one. */
	public static ExecutionContext createDefaultContext() {
		Application current = Application.getCurrent();
		if (current instanceof EditorPane2 && ((EditorPane2) current).getFile() != null) {
			ExecutionContext project = ExecutionContext.findFor(((EditorPane2) current).getFile());
			if (project != null) {
				return project;
			}
		}
		// The first in getAll's order.
		List<ExecutionContext> open = new ArrayList<>(ExecutionContext.getAll());
		return open.isEmpty() ? null : open.get(0);
	}

	/** Forgets the commands that have ended, so that isRunning sees only live ones. */
	public void ensureStarted() {
		synchronized (running) {
			running.removeIf(p -> !p.isAlive());
		}
	}

	private static Process start(List<String> args, String dir, String classPath) throws IOException {
		// stderr is merged into stdout so one reader gets both and neither pipe fills unread.
		ProcessBuilder builder = new ProcessBuilder(args).redirectErrorStream(true);
		if (dir != null) {
			builder.directory(new File(dir));
		}
		if (classPath != null) {
			// An inherited CLASSPATH is replaced, not extended.
			builder.environment().put("CLASSPATH", classPath);
		}
		Process process = builder.start();
		// A process is listed only once it has started.
		synchronized (instance.running) {
			instance.running.add(process);
		}
		return process;
	}
}
