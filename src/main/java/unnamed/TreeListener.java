/*
 * Callback interface with nine event methods; all take int arguments, onFlagged also takes a
 * boolean, and none returns a value.
 */
package unnamed;

public interface TreeListener {
    void onRange(int value1, int value2);

    void onRangeEnd(int start, int end);

    void onQuad(int mask, int val1, int val2, int val3);

    void onFlagged(int len, int a, boolean flag);

    void onSingle(int val);

    void onCount(int len, int currentIndex);

    void onIndexed(int num, int extra);

    void onMark(int primaryASet);

    void onPosition(int b, int a);
}
