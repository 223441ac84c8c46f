package unnamed;

/** Simple logging functions that log to the console. */
public class ConsoleLog
{
	/**
	 * Logs an error message (new line added automatically).
	 * 
	 * @param aLogMessage
	 *            The message to log.
	 */
	public static void logErrorLine(String aLogMessage)
	{
		System.err.println(aLogMessage);
	}

	/**
	 * Logs an error message without adding a new line.
	 * 
	 * @param aLogMessage
	 *            The message to log.
	 */
	public static void logError(String aLogMessage)
	{
		System.err.print(aLogMessage);
	}

	/**
	 * Logs an info message with a new line added automatically.
	 * 
	 * @param aLogMessage
	 *            The message to log.
	 */
	public static void logInfoLine(String aLogMessage)
	{
		System.out.println(aLogMessage);
	}
}
