/*
 * A span over one or more name cells. It starts at the first name and ends at end; add moves end
 * to the new name, and setEnd can place it at any cell.
 */
package unnamed;

import java.util.ArrayList;
import java.util.List;

public class Record implements Span {
	private List<Cell> names = new ArrayList<>();
	private Cell end;

	public Record(Cell first) {
		names.add(first);
		end = first;
	}
	public void add(Cell name) {
		names.add(name);
		end = name;
	}
	public void setEnd(Cell end) {
		this.end = end;
	}
	public List<Cell> getNames() {
		return names;
	}
	@Override
	public int getStartIndex() {
		return names.get(0).getStartIndex();
	}
	@Override
	public Cell getStart() {
		return names.get(0);
	}
	@Override
	public int getEndIndex() {
		return end.getEndIndex();
	}
	@Override
	public Cell getEnd() {
		return end;
	}
	/**
	 * Joins the names' texts with dots, whatever separated them in the source, so the cells a, b
	 * and c give a.b.c.
	 */
	public String extractText(char[] source) {
		StringBuilder text = new StringBuilder();
		for (Cell name : names) {
			if (text.length() > 0) {
				text.append('.');
			}
			text.append(name.extractText(source));
		}
		return text.toString();
	}
	/**
	 * Copies every non-whitespace char from the start index to the end index inclusive, keeping
	 * the source's own separators, so "a . b" gives "a.b".
	 */
	public String buildText(char[] source) {
		StringBuilder text = new StringBuilder();
		for (int i = getStartIndex(); i <= getEndIndex(); i++) {
			if (!Character.isWhitespace(source[i])) {
				text.append(source[i]);
			}
		}
		return text.toString();
	}
}
