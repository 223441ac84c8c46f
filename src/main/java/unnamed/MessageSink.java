/*
 * Receives one message already split into lines, such as a loading error.
 */
package unnamed;

public interface MessageSink
{
	public void report(String[] msg);
}
