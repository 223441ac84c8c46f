package unnamed;

public class StackEntry {

	private Span3 primary;
	private Span3 secondary;
	private boolean flag;

	public StackEntry(Span3 key, Span3 value, boolean flag) {
		this.primary = key;
		this.secondary = value;
		this.flag = flag;
	}

	public Span3 getSecondary() {
		return secondary;
	}

	public Span3 getPrimary() {
		return primary;
	}

	public boolean isFlag() {
		return flag;
	}
}
