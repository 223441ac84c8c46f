/*
 * A package declaration node; visitContents reports its start offset, its name record and its end
 * offset to the listener.
 */
package unnamed;

public class PackageStatement extends Statement {
	private Record name;

	public PackageStatement(Cell start, Record name, Cell end) {
		super(start, end);
		this.name = name;
	}
	public Record getName() {
		return name;
	}
	@Override
	public void visitContents(RangeListener listener) {
		listener.applyRecord(getStartIndex(), name, getEndIndex());
	}
}
