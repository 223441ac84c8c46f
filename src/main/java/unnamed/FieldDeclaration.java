/*
 * Parsed field declaration statement holding its modifier cells, its type and one element per
 * declared variable. Visiting passes each declarator to the listener in source order and then
 * reports the range of the whole declaration.
 */
package unnamed;

import java.util.Collections;
import java.util.List;

public class FieldDeclaration extends Statement implements NodeGroup {
	private List<Cell> modifiers;
	private ChainedToken type;
	private List<ValueElement> declarators;

	public FieldDeclaration(Cell start, List<Cell> modifiers, ChainedToken type, List<ValueElement> declarators, Cell end) {
		super(start, end);
		this.modifiers = modifiers;
		this.type = type;
		this.declarators = declarators;
	}
	public List<Cell> getModifiers() {
		return Collections.unmodifiableList(modifiers);
	}
	public ChainedToken getType() {
		return type;
	}
	public List<ValueElement> getDeclarators() {
		return Collections.unmodifiableList(declarators);
	}
	@Override
	public void visitContents(RangeListener listener) {
		for (ValueElement declarator : declarators) {
			declarator.accept(listener);
		}
		listener.finishRange(getStartIndex(), getEndIndex());
	}
}
