/*
 * A method declaration node with modifiers, a return type, a name, parameters and an optional list
 * of body statements. visitContents first emits each body statement to the listener, then reports
 * the whole declaration to it through applySection.
 */
package unnamed;

import java.util.Collections;
import java.util.List;

public class MethodDeclaration extends Statement implements NodeGroup {
	private boolean visible;
	private List<Cell> modifiers;
	private ChainedToken returnType;
	private Cell name;
	private List<ChainedToken> parameters;
	private Cell bodyStart;
	private Cell bodyEnd;
	private List<Statement> statements;

	public MethodDeclaration(boolean visible, List<Cell> modifiers, Cell start, ChainedToken returnType, Cell name,
			List<ChainedToken> parameters, Cell bodyStart, List<Statement> statements, Cell bodyEnd, Cell end) {
		super(start, end);
		this.visible = visible;
		this.modifiers = modifiers;
		this.returnType = returnType;
		this.name = name;
		this.parameters = parameters;
		this.bodyStart = bodyStart;
		this.statements = statements;
		this.bodyEnd = bodyEnd;
	}
	public ChainedToken getReturnType() {
		return returnType;
	}
	public Cell getName() {
		return name;
	}
	public List<ChainedToken> getParameters() {
		return Collections.unmodifiableList(parameters);
	}
	public List<Statement> getStatements() {
		// A null statement list is returned as null rather than wrapped, so callers must check for
		// it.
		return statements == null ? null : Collections.unmodifiableList(statements);
	}
	@Override
	public void visitContents(RangeListener listener) {
		// Body statements go to the listener before the declaration itself is reported.
		if (statements != null) {
			for (Statement statement : statements) {
				statement.emit(listener);
			}
		}
		// A missing brace token gives -1 for that offset, so with neither brace both body and
		// bodyClose are -1.
		int body = bodyStart != null ? bodyStart.getStartIndex() : -1;
		int bodyClose = bodyEnd != null ? bodyEnd.getEndIndex() : -1;
		listener.applySection(visible, getStartIndex(), Collections.unmodifiableList(modifiers), returnType, name,
				Collections.unmodifiableList(parameters), body, body, bodyClose, getEndIndex());
	}
}
