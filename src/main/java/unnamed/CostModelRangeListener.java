/*
 * Turns traversal callbacks into calls on SpanCostModel's static methods. Each callback marks
 * indices as required, optional, paired, alternative or conditional, records spans or ranges, or
 * does nothing. The listener keeps no fields, so any instance feeds the same static model.
 */
package unnamed;

import java.util.List;

public class CostModelRangeListener implements RangeListener {
    @Override
    public void applyBlockUpdate(boolean p1, List<Cell> p2, Cell p3, Cell p4, int p5, Cell p6, Cell p7) {
        // Only p3's start index is recorded; all other arguments are ignored.
        SpanCostModel.markRequired(p3.getStartIndex());
    }

    @Override
    public void applyMove(Cell p1, int p2, Cell p3, int p4, Cell p5) {
        // Pairs p3's start index with p5's end index.
        SpanCostModel.markPair(p3.getStartIndex(), p5.getEndIndex());
    }

    /**
     * No-op; every callback with an empty body leaves the model unchanged.
     */
    @Override
    public void applyRange(int p1, int p2) {

    }

    @Override
    public void applyRemoval(Cell p1, int p2, Cell p3, boolean p4) {

    }

    @Override
    public void applyFlags(int p1, int p2, int p3, boolean p4, boolean p5) {
        // The alternative is recorded only when p4 is false.
        if (!p4) {
            SpanCostModel.markAlternative(p2, p3);
        }
    }

    @Override
    public void applyTriple(int p1, int p2, int p3) {

    }

    @Override
    public void setPosition(int p1, int p2) {

    }

    @Override
    public void insertEntries(int p1, int p2, int p3, boolean p4, List<Statement> p5) {
        // p1 is marked required, and p2 and p3 are recorded as a pair.
        SpanCostModel.markRequired(p1);
        SpanCostModel.markPair(p2, p3);
    }

    @Override
    public void setState(boolean p1, int p2, int p3, int p4, int p5) {
        // p2 is first used as the lead argument of the conditional and then marked required on its
        // own.
        SpanCostModel.markConditional(p2, p3, p4);
        SpanCostModel.markRequired(p2);
    }

    @Override
    public void applyMerge(
            boolean p1,
            List<Cell> p2,
            boolean p3,
            Cell p4,
            Cell p5,
            int p6,
            Cell p7,
            int p8,
            Cell p9) {
        // Pairs p7's start index with p9's end index; the other cells and flags are ignored.
        SpanCostModel.markPair(p7.getStartIndex(), p9.getEndIndex());
    }

    @Override
    public void setTriple(int p1, int p2, int p3) {

    }

    @Override
    public void clearRange(int p1, int p2) {

    }

    @Override
    public void applyBoard(int p1, int p2, int p3, int p4, int p5, int p6, int p7, int p8) {
        // The arguments are reordered for addRange (p2, p6, p7, p3, p4), and then p5 alone is
        // marked optional.
        SpanCostModel.addRange(p2, p6, p7, p3, p4);
        SpanCostModel.markOptional(p5);
    }

    @Override
    public void applyGrid(int p1, int p2, int p3, int p4, int p5) {
        // A negative p2 drops p2 and p3. For example, p2 = -1 calls markConditional(p1, p4, p5)
        // instead of addSpan. In both branches p1 is then marked optional.
        if (p2 >= 0) {
            SpanCostModel.addSpan(p1, p2, p3, p4, p5);
        } else {
            SpanCostModel.markConditional(p1, p4, p5);
        }
        SpanCostModel.markOptional(p1);
    }

    @Override
    public void resetRange(int p1, int p2) {

    }

    @Override
    public void extendRange(int p1, int p2) {

    }

    @Override
    public void applyMapping(int p1, int p2, Cell p3, int p4, Cell p5, int p6) {
        // p5 is read only when p3 is non-null; a null p3 records nothing.
        if (p3 != null) {
            SpanCostModel.markPair(p3.getStartIndex(), p5.getEndIndex());
        }
    }

    @Override
    public void applyGroup(
            boolean p1,
            List<Cell> p2,
            Cell p3,
            Cell p4,
            int p5,
            Cell p6,
            Cell p7,
            Cell p8) {
        SpanCostModel.markPair(p6.getStartIndex(), p8.getEndIndex());
    }

    @Override
    public void indexRange(int p1, int p2) {
        SpanCostModel.markRequired(p1);
    }

    @Override
    public void applyToggle(int p1, int p2, boolean p3) {

    }

    @Override
    public void finishRange(int p1, int p2) {
        SpanCostModel.markRequired(p1);
    }

    @Override
    public void applyFrame(int p1, int p2, int p3, int p4, int p5, int p6) {
        // Same branching as applyGrid, with every argument shifted by one, and without the
        // trailing markOptional.
        if (p3 >= 0) {
            SpanCostModel.addSpan(p2, p3, p4, p5, p6);
        } else {
            SpanCostModel.markConditional(p2, p5, p6);
        }
    }

    @Override
    public void setFrame(int p1, int p2, int p3, int p4, int p5, int p6) {
        // Unlike applyFrame, this has no sign check and always records a span.
        SpanCostModel.addSpan(p2, p3, p4, p5, p6);
    }

    @Override
    public void growRange(int p1, int p2) {
        SpanCostModel.markOptional(p1);
    }

    @Override
    public void hideRange(int p1, int p2) {
        // Records the alternative first, then marks p1 required; keepRange does the same.
        SpanCostModel.markAlternative(p1, p2);
        SpanCostModel.markRequired(p1);
    }

    @Override
    public void setGroup(boolean p1, List<Cell> p2, Cell p3, Cell p4, int p5, Cell p6, Cell p7) {
        SpanCostModel.markPair(p6.getStartIndex(), p7.getEndIndex());
    }

    @Override
    public void clearTriple(int p1, int p2, int p3) {

    }

    @Override
    public void applySection(
            boolean p1,
            int p2,
            List<Cell> p3,
            ChainedToken p4,
            Cell p5,
            List<ChainedToken> p6,
            int p7,
            int p8,
            int p9,
            int p10) {
        // A negative p8 skips the pair, while p2 is marked required in every case.
        if (p8 >= 0) {
            SpanCostModel.markPair(p8, p9);
        }
        SpanCostModel.markRequired(p2);
    }

    @Override
    public void applyRecord(int p1, Record p2, int p3) {
        SpanCostModel.markOptional(p1);
    }

    @Override
    public void joinRange(int p1, int p2) {

    }

    @Override
    public void applyChoices(int p1, List<RefNode> p2, int p3, boolean p4, boolean p5) {
        // p1 is marked required unless both p4 and p5 are true.
        if (!p5 || !p4) {
            SpanCostModel.markRequired(p1);
        }
    }

    @Override
    public void keepRange(int p1, int p2) {
        SpanCostModel.markAlternative(p1, p2);
        SpanCostModel.markRequired(p1);
    }

    @Override
    public void applyIndexOrder(List<Integer> p1, List<Integer> p2) {

    }

    @Override
    public void setMapping(int p1, int p2, Cell p3, int p4, Cell p5, int p6) {
        // Mixes p3's start index with plain ints; p3 must be non-null here.
        SpanCostModel.markConditional(p2, p3.getStartIndex(), p6);
    }

    @Override
    public void applyQuad(int p1, int p2, int p3, int p4) {
        // Only the middle two arguments are used.
        SpanCostModel.markAlternative(p2, p3);
    }

    @Override
    public void lockRange(int p1, int p2) {

    }

    @Override
    public void applyStyle(boolean p1, int p2, int p3, int p4, int p5, int p6, int p7) {
        // The conditional is always recorded; the pair is recorded only when p6 is non-negative.
        SpanCostModel.markConditional(p3, p4, p5);
        if (p6 >= 0) {
            SpanCostModel.markPair(p6, p7);
        }
    }

    @Override
    public void clearStyle(int p1, int p2, int p3, int p4, int p5, int p6) {
        // Records a span exactly as setFrame does.
        SpanCostModel.addSpan(p2, p3, p4, p5, p6);
    }
}
