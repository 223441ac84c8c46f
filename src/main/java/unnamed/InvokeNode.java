/*
 * Expression node for an invocation, keeping the type, target, dot, body, name, open token and
 * argument list. emit passes on only the child expressions, so the tokens are stored for the
 * getters alone.
 */
package unnamed;

import java.util.Collections;
import java.util.List;

public class InvokeNode extends ExprNode {
	private ChainedToken type;
	private ExprNode target;
	private TokenSpan dot;
	private ExprNode body;
	private TokenSpan name;
	private TokenSpan open;
	private List<ExprNode> arguments;

	public InvokeNode(Cell start, ChainedToken type, ExprNode target, TokenSpan dot, ExprNode body,
			TokenSpan name, TokenSpan open, List<ExprNode> arguments, Cell end) {
		super(start, end);
		this.type = type;
		this.target = target;
		this.dot = dot;
		this.body = body;
		this.name = name;
		this.open = open;
		this.arguments = arguments;
	}
	public ChainedToken getType() {
		return type;
	}
	public ExprNode getTarget() {
		return target;
	}
	public TokenSpan getName() {
		return name;
	}
	public List<ExprNode> getArguments() {
		return Collections.unmodifiableList(arguments);
	}
	public ExprNode getBody() {
		return body;
	}
	@Override
	public void emit(RangeListener listener) {
		// Target first, then each argument in list order, then the body; the target and body may
		// be null, but arguments must not be.
		if (target != null) {
			target.emit(listener);
		}
		for (ExprNode argument : arguments) {
			argument.emit(listener);
		}
		if (body != null) {
			body.emit(listener);
		}
	}
}
