/*
 * A loop expression node holding a block of statements, spanning from start to the end token; emit
 * forwards the listener to every statement in list order.
 */
package unnamed;

import java.util.Collections;
import java.util.List;

public class LoopNode extends ExprNode {
	private TokenSpan arrow;
	private List<Statement> statements;

	public LoopNode(Cell start, TokenSpan arrow, TokenSpan open, List<Statement> statements, TokenSpan end) {
		super(start, end);
		this.arrow = arrow;
		this.statements = statements;
	}
	public List<Statement> getStatements() {
		return Collections.unmodifiableList(statements);
	}
	@Override
	public void emit(RangeListener listener) {
		for (Statement statement : statements) {
			statement.emit(listener);
		}
	}
}
