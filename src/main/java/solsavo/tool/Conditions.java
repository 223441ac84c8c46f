/*
 * Queries a tool can make about the current project: whether it is in one, the active file, the
 * class, jar and source file lists, the charset, tab size and project directories.
 */
package solsavo.tool;

import java.io.File;
import java.nio.charset.Charset;
import java.util.List;

import solsavo.FileData;

public interface Conditions extends ProjectState {

	boolean isInProject();

	FileData getActiveFile();

	List<File> getActiveClassFiles();

	List<File> getProjectClassAndJarFiles();

	List<FileData> getProjectFiles();

	List<FileData> getProjectTestFiles();

	Charset getCharset();

	int getTabSize();

	File getProjectDir(DirType type, boolean create);
	
	LocData getLocationData();

}
