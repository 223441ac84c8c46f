package unnamed;

/** A place in a source file: the file's path and a line. */
public class StatusEntry {
	private final String text;
	private final int code;

	public StatusEntry(String text, int code) {
		this.text = text;
		this.code = code;
	}

	public String getText() {
		return text;
	}

	public int getCode() {
		return code;
	}
}
