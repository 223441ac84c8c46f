/*
 * Adds to the project queries of Conditions what a tool needs to run external commands: checking
 * file dates, compiling the project, and preparing and running a command, plus a title and parent
 * frame for dialogs.
 */
package solsavo.tool;

import java.awt.Frame;
import java.io.File;
import java.util.Collection;

public interface ActionContext extends Conditions {

	boolean checkFutureDates(String dir, Collection<? extends File> outputFiles, String message);
	
	boolean checkDates(String workingDir);
	
	boolean checkDates(DateTestType testType, String workingDir, Collection<? extends File> inputFiles, Collection<? extends File> outputFiles);
	
	boolean compileProject(PostExecAction postAction, String compileCommand);
	
	boolean prepareExec(ExecType execType, String workingDir);

	/**
	 * The OutputListener and PostExecAction parameters are the callbacks for output lines and for
	 * the step after the command finishes.
	 */
	void executeCommand(String command, ExecType execType, String workingDir, String tmpBatFileName, String tmpBashFileName,
			String classPath, Highlightable highlightable, PostExecAction postAction, OutputListener outListener, String dialogTitle, DateTestType dateTestType, Collection<? extends File> checkInFiles, Collection<? extends File> checkOutFiles);

	String getTitle();

	Frame getDialogParent();
}
