/*
 * Statement node for a block of statements whose body begins at its own cell. getStatements
 * returns a read-only view of the list given to the constructor.
 */
package unnamed;

import java.util.Collections;
import java.util.List;

public class InitializerBlock extends Statement implements NodeGroup {
	private Cell bodyStart;
	private List<Statement> statements;

	public InitializerBlock(Cell start, Cell bodyStart, List<Statement> statements, Cell end) {
		super(start, end);
		this.bodyStart = bodyStart;
		this.statements = statements;
	}
	public List<Statement> getStatements() {
		return Collections.unmodifiableList(statements);
	}
	@Override
	public void visitContents(RangeListener listener) {
		for (Statement statement : statements) {
			statement.emit(listener);
		}
		// Runs after every child has emitted, passing three indices: the block start, the start of
		// the body and the block end.
		listener.clearTriple(getStartIndex(), bodyStart.getStartIndex(), getEndIndex());
	}
}
