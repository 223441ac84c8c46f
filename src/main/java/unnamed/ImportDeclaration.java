/*
 * Import statement node holding the imported name and the onDemand flag.
 */
package unnamed;

public class ImportDeclaration extends Statement {
	private Record name;
	private boolean onDemand;

	public ImportDeclaration(Cell start, Record name, boolean onDemand, Cell end) {
		super(start, end);
		this.name = name;
		this.onDemand = onDemand;
	}
	public Record getName() {
		return name;
	}
	public boolean isOnDemand() {
		return onDemand;
	}
	@Override
	public void visitContents(RangeListener listener) {
		// Reports the whole statement, from start to end, as one range extension.
		listener.extendRange(getStartIndex(), getEndIndex());
	}
}
