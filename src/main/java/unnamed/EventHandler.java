/*
 * Callback with begin and end hooks around notifications carrying an event id and two strings.
 */
package unnamed;

public interface EventHandler {
    void begin();

    void notify(int eventId, String arg1, String arg2);

    void end();
}
