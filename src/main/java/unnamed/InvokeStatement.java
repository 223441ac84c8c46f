/*
 * A statement pairing an invoked wrapper node with an argument statement. Both are emitted,
 * invoked first, and then a frame is applied over the statement.
 */
package unnamed;

public class InvokeStatement extends Statement {
	private AbstractWrapperNode invoked;
	private Statement argument;
	
	public InvokeStatement(Cell start, AbstractWrapperNode invoked, Statement argument, Cell end) {
		super(start, end);
		this.invoked = invoked;
		this.argument = argument;
	}
	
	public Statement getArgument() {
		return argument;
	}
	public AbstractWrapperNode getInvoked() {
		return invoked;
	}
	@Override
	public void visitContents(RangeListener listener) {
		invoked.emit(listener);
		argument.emit(listener);
		// For a switch node the fallback's bounds are passed, or -1 for both when it has no
		// fallback. Any other invoked node passes -2 for both, so the listener can tell the three
		// cases apart.
		if (invoked instanceof SwitchNode) {
			ExprNode fallback = ((SwitchNode)invoked).getFallback();
			int fallbackStart = fallback != null ? fallback.getStartIndex() : -1;
			int fallbackEnd = fallback != null ? fallback.getEndIndex() : -1;
			listener.applyFrame(getStartIndex(), getOriginStart(), fallbackStart, fallbackEnd, argument.getStartIndex(), getEndIndex());
		} else {
			listener.applyFrame(getStartIndex(), getOriginStart(), -2, -2, argument.getStartIndex(), getEndIndex());
		}
	}
}
