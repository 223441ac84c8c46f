/*
 * A token chain running from a first to a last cell. Its text comes from a second cell or, failing
 * that, from an owning record, followed by a suffix repeated repeatCount times. Three constructors
 * choose the source: an owner with a count, a marked form with neither source, or a second cell
 * with a count. incrementRepeats raises the count and sets the finished state. The chain emits
 * nothing to a listener, and its offsets come from the first and last cells.
 */
package unnamed;

public class ChainedToken implements LayoutNode {
	private Cell first;
	private Cell second;
	private Record owner;
	private int repeatCount;
	private Cell last;
	private boolean marked;
	private boolean finished;
	/**
	 * Computed once when the class loads, by passing the result of decodeSuffix through
	 * decodeText.
	 */
	private static final String REPEAT_SUFFIX =   decodeText(0x4e, decodeSuffix(""));
	
	public ChainedToken(Cell first, Record owner, int repeatCount, Cell last) {
		this.first = first;
		this.owner = owner;
		this.repeatCount = repeatCount;
		this.last = last;
	}
	/**
	 * Marked form: no second cell, no owner and a repeat count of zero.
	 */
	public ChainedToken(Cell first, Cell last) {
		this.first = first;
		this.marked = true;
		this.last = last;
	}
	public ChainedToken(Cell first, Cell second, int repeatCount, Cell last) {
		this.first = first;
		this.second = second;
		this.repeatCount = repeatCount;
		this.last = last;
	}
	
	public Cell getSecond() {
		return second;
	}
	public int getRepeatCount() {
		return repeatCount;
	}
	@Override
	public int getStartIndex() {
		return first.getStartIndex();
	}
	@Override
	public Cell getStart() {
		return first;
	}
	@Override
	public int getEndIndex() {
		return last.getEndIndex();
	}
	@Override
	public Cell getEnd() {
		return last;
	}
	public Record getOwner() {
		return owner;
	}
	public boolean hasRepeats() {
		return repeatCount > 0;
	}
	/**
	 * True only for the second-cell form that has no repeats yet; for example, a second cell with
	 * a count of 2 gives false.
	 */
	public boolean isSecondOnly() {
		return repeatCount == 0 && second != null;
	}
	public boolean isMarked() {
		return marked;
	}
	public boolean isFinished() {
		return finished;
	}
	@Override
	public void emit(RangeListener listener) {
	}
	public void incrementRepeats() {
		repeatCount++;
		finished = true;
	}
	/**
	 * With a count of 3 the result is the source text followed by three copies of the suffix. The
	 * second cell wins when present; otherwise owner is called, so it must be non-null, and the
	 * marked constructor leaves it null.
	 */
	public String render(char[] chars) {
		StringBuilder builder = new StringBuilder();
		for (int index = 0; index < repeatCount; index++) {
			builder.append(REPEAT_SUFFIX);
		}
		return (second == null ? owner.buildText(chars) : second.extractText(chars)) + builder;
	}
	/**
	 * Changes the character in place only when the input has exactly one character; input of any
	 * other length is returned unchanged.
	 */
	private static char[] decodeSuffix(String input) {
		char[] chars = input.toCharArray();
		if (chars.length == 1) {
			chars[0] = (char)((int) chars[0] ^ 0x45);
		}
		return chars;
	}
	
	// XORs every character with the key combined with a value that cycles every seven positions
	private static String decodeText(int key, char[] chars) {
		// The given array is rewritten in place, and the result is returned as an interned string.
		char[] data = chars;
		int dataLength = data.length;
		for (int index = 0; dataLength > index; index++) {
			chars[index] = (char) ((int) chars[index] ^ (key ^ (index % 7 != 0 ?
					(index % 7 != 1 ?
							(index % 7 != 2 ?
									(index % 7 != 3 ?
											(index % 7 != 4 ? (index % 7 != 5 ? 0x45 : 0x4) : 0x6a) : 0x66) : 0x60) : 0x5c) : 0x1b)));
		}
		return new String(chars).intern();
	}
}
