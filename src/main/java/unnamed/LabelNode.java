/*
 * A syntax node for a label: it spans from the name cell through the colon cell and emits nothing
 * to a range listener.
 */
package unnamed;

public class LabelNode implements RefNode {
	private Cell name;
	private Cell colon;

	public LabelNode(Cell name, Cell colon) {
		this.name = name;
		this.colon = colon;
	}
	public Cell getName() {
		return name;
	}
	@Override
	public int getStartIndex() {
		return name.getStartIndex();
	}
	@Override
	public Cell getStart() {
		return name;
	}
	@Override
	public int getEndIndex() {
		return colon.getEndIndex();
	}
	@Override
	public Cell getEnd() {
		return colon;
	}
	@Override
	public void emit(RangeListener listener) {
	}
}
