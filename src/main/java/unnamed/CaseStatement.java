/*
 * A statement carrying an integer label, the cell where the label ends and a case body.
 */
package unnamed;

public class CaseStatement extends Statement {
	private int label;
	private Cell labelEnd;
	private ExprNode caseBody;
	
	public CaseStatement(Cell start, int label, Cell labelEnd, ExprNode caseBody, Cell end) {
		super(start, end);
		this.label = label;
		this.labelEnd = labelEnd;
		this.caseBody = caseBody;
	}
	
	public int getLabel() {
		return label;
	}
	public ExprNode getCaseBody() {
		return caseBody;
	}
	public Cell getLabelEnd() {
		return labelEnd;
	}
	@Override
	public void visitContents(RangeListener listener) {
		// Only the start offset, the label and the end offset are reported. The case body is not
		// emitted during this visit.
		listener.applyTriple(getStartIndex(), label, getEndIndex());
	}
}
