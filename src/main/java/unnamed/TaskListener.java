package unnamed;

/**
 * Hears of a task's start, its progress notes and its end.
 */
public interface TaskListener {
	void begin();

	void notify(int code, String text, String detail);

	void end();
}
