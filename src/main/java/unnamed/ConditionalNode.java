/*
 * Expression node holding a target expression, operator and keyword spans and a qualified flag;
 * emitting ranges is left entirely to the target, so the operator and keyword spans add no ranges
 * of their own.
 */
package unnamed;

public class ConditionalNode extends ExprNode {
	private ExprNode target;
	private TokenSpan operator;
	private TokenSpan keyword;
	private boolean qualified;

	public ConditionalNode(Cell start, ExprNode target, TokenSpan operator, TokenSpan keyword, boolean qualified, Cell end) {
		super(start, end);
		this.target = target;
		this.operator = operator;
		this.keyword = keyword;
		this.qualified = qualified;
	}
	public ExprNode getTarget() {
		return target;
	}
	public TokenSpan getKeyword() {
		return keyword;
	}
	public boolean isQualified() {
		return qualified;
	}
	@Override
	public void emit(RangeListener listener) {
		target.emit(listener);
	}
}
