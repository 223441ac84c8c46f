package unnamed;

/**
 * Control of the running program from outside: a second start hands its requests to the first one.
 */
public interface ApplicationControl {
	void resetState();

	void exit();

	void handleEvent(String eventType, int width, char param);

	void raise();
}
