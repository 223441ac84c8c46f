/*
 * A statement with a labeled expression, a label name cell and a list of label elements, ending at
 * the final label cell.
 */
package unnamed;

import java.util.Collections;
import java.util.List;

public class LabelStatement extends Statement {
	private ExprNode labeled;
	private Cell labelName;
	private List<MultiElement> labels;
	private int lastLabel;
	private Cell finalLabel;
	
	public LabelStatement(Cell start, ExprNode labeled, Cell labelName, List<MultiElement> labels, Cell finalLabel) {
		super(start, finalLabel);
		this.labeled = labeled;
		this.labelName = labelName;
		this.labels = labels;
		// Caches the end offset of the last label, or -1 when the list is empty; labels ending at
		// 12 and 30 store 30. Later changes to the list do not update this value.
		this.lastLabel = labels.size() > 0 ? labels.get(labels.size() - 1).getEndIndex() : -1;
		this.finalLabel = finalLabel;
	}
	
	public List<MultiElement> getLabels() {
		return Collections.unmodifiableList(labels);
	}
	public ExprNode getLabeled() {
		return labeled;
	}
	@Override
	public void visitContents(RangeListener listener) {
		// The labeled expression is emitted before the labels, and the mapping is set only after
		// both.
		labeled.emit(listener);
		for (MultiElement label : labels) {
			label.accept(listener);
		}
		listener.setMapping(getStartIndex(), getOriginStart(), labelName, lastLabel, finalLabel, getEndIndex());
	}
}
