/*
 * An expression node holding a value cell and an enabled flag. The flag also serves as its
 * skippability, and emitting reports nothing.
 */
package unnamed;

public class FlagNode2 extends ExprNode {
	private Cell value;
	private boolean enabled;
	
	public FlagNode2(Cell start, Cell value, boolean enabled, Cell end) {
		super(start, end);
		this.value = value;
		this.enabled = enabled;
	}
	
	public Cell getValue() {
		return value;
	}
	@Override
	public boolean isSkippable() {
		return enabled;
	}
	public boolean isEnabled() {
		return enabled;
	}
	@Override
	public void emit(RangeListener listener) {
	}
}
