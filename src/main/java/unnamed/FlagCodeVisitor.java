package unnamed;

/**
 * Sets flags at the positions of the tokens it is told about.
 * <p/>
 */
final class FlagCodeVisitor implements CodeVisitor {
    @Override
    public void onRange(int startPos, int endPos) {
        BitFlags.flagStart(startPos, 151782272);
        BitFlags.flagEnd(endPos, 100663296);
    }

    @Override
    public void onRangeEnd(int startPos, int endPos) {
    }

    @Override
    public void onQuad(int startPos, int matchPos, int middleStart, int endPos) {
        BitFlags.flagStart(startPos, 16778496);
        if (matchPos >= 0) {
            BitFlags.flagEnd(matchPos, 50331648);
            BitFlags.flagEnd(endPos, 100663296);
        } else {
            BitFlags.flagEnd(endPos, 33554432);
        }
    }

    @Override
    public void onFlagged(int startPos, int endPos, boolean ok) {
        if (ok) BitFlags.flagStart(startPos, 152961920);
        else BitFlags.flagStart(startPos, 151782272);
        BitFlags.flagEnd(endPos, 100663296);
    }

    @Override
    public void onSingle(int pos2) {
        BitFlags.flagStart(pos2, 235077632);
    }

    @Override
    public void onCount(int startPos, int count) {
        BitFlags.flagStart(startPos, 151782272);
        BitFlags.flagEnd(count, 100663296);
    }

    @Override
    public void onIndexed(int i, int pos2) {

    }

    @Override
    public void onMark(int pos2) {
        BitFlags.flagEnd(pos2, 251658240);
    }

    @Override
    public void onPosition(int pos2, int value) {

    }

}
