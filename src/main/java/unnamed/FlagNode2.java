package unnamed;

public class FlagNode2 extends ExprNode {
	private Span3 value;
	private boolean enabled;
	
	public FlagNode2(Span3 start, Span3 value, boolean enabled, Span3 end) {
		super(start, end);
		this.value = value;
		this.enabled = enabled;
	}
	
	public Span3 getValue() {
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
