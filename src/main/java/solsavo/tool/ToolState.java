/*
 * Tool state that converts to and from a string, given a file.
 */
package solsavo.tool;

import java.io.File;

public interface ToolState {

	String toData(File arg1);

	boolean initFromData(String arg1, File arg2);

}
