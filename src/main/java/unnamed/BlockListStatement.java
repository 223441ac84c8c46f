/*
 * A statement holding a list of expressions, which it emits one after another in list order.
 */
package unnamed;

import java.util.Collections;
import java.util.List;

public class BlockListStatement extends Statement {
	private List<ExprNode> statements;
	
	public BlockListStatement(Cell start, List<ExprNode> statements, Cell end) {
		super(start, end);
		this.statements = statements;
	}
	
	/**
	 * Callers get a read-only view, but the stored list is the same one passed to the constructor.
	 */
	public List<ExprNode> getStatements() {
		return Collections.unmodifiableList(statements);
	}
	@Override
	public void visitContents(RangeListener listener) {
		for (ExprNode statement : statements) {
			statement.emit(listener);
		}
	}
}
