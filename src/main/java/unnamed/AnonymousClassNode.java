/*
 * Holds an anonymous class expression: its type cell and member statements, which emit passes to a
 * RangeListener before the type cell's own move.
 */
package unnamed;

import java.util.Collections;
import java.util.List;

public class AnonymousClassNode extends ExprNode {
	private Cell type;
	private List<Statement> members;

	public AnonymousClassNode(Cell type, Cell open, List<Statement> members, Cell close) {
		super(open, close);
		this.type = type;
		this.members = members;
	}
	public List<Statement> getMembers() {
		return Collections.unmodifiableList(members);
	}
	@Override
	public void emit(RangeListener listener) {
		for (Statement member : members) {
			member.emit(listener);
		}
		// Called only after every member has emitted, so the type's move is the last event this
		// node sends.
		listener.applyMove(type, getStartIndex(), getStart(), -1, getEnd());
	}
}
