/*
 * Callback passed to executeCommand that receives output as single lines.
 */
package solsavo.tool;

public interface OutputListener {

	void processLine(String line);

}
