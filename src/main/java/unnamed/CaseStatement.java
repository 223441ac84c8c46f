package unnamed;

public class CaseStatement extends Statement {
	private int label;
	private Span3 labelEnd;
	private ExprNode caseBody;
	
	public CaseStatement(Span3 start, int label, Span3 labelEnd, ExprNode caseBody, Span3 end) {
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
	public Span3 getLabelEnd() {
		return labelEnd;
	}
	@Override
	public void visitContents(RangeListener listener) {
		listener.applyTriple(getStartIndex(), label, getEndIndex());
	}
}
