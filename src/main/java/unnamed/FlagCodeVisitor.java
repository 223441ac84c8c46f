/*
 * Records token positions in PackratCache: most callbacks add a flagged link at the start position
 * and a plain link at the end. Each link is tagged with a fixed code that depends on the callback
 * and, in onQuad and onFlagged, on whether a match was found or ok is set. onRangeEnd, onIndexed
 * and onPosition record nothing.
 */
package unnamed;

/**
 * Sets flags at the positions of the tokens it is told about.
 * <p/>
 */
final class FlagCodeVisitor implements TreeListener {
    @Override
    public void onRange(int startPos, int endPos) {
        PackratCache.addFlaggedLink(startPos, 151782272);
        PackratCache.addLink(endPos, 100663296);
    }

    @Override
    public void onRangeEnd(int startPos, int endPos) {
    }

    @Override
    public void onQuad(int startPos, int matchPos, int middleStart, int endPos) {
        PackratCache.addFlaggedLink(startPos, 16778496);
        // A negative matchPos means no match: only the end is linked, with a different code.
        if (matchPos >= 0) {
            PackratCache.addLink(matchPos, 50331648);
            PackratCache.addLink(endPos, 100663296);
        } else {
            PackratCache.addLink(endPos, 33554432);
        }
    }

    @Override
    public void onFlagged(int startPos, int endPos, boolean ok) {
        if (ok) PackratCache.addFlaggedLink(startPos, 152961920);
        else PackratCache.addFlaggedLink(startPos, 151782272);
        PackratCache.addLink(endPos, 100663296);
    }

    @Override
    public void onSingle(int pos2) {
        PackratCache.addFlaggedLink(pos2, 235077632);
    }

    @Override
    public void onCount(int startPos, int count) {
        PackratCache.addFlaggedLink(startPos, 151782272);
        // The count argument is linked with the same code that onRange gives an end position.
        PackratCache.addLink(count, 100663296);
    }

    @Override
    public void onIndexed(int i, int pos2) {

    }

    @Override
    public void onMark(int pos2) {
        PackratCache.addLink(pos2, 251658240);
    }

    @Override
    public void onPosition(int pos2, int value) {

    }

}
