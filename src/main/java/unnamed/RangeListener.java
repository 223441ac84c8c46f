/*
 * Callback contract whose methods take positions as ints, Cell references, flags and lists of
 * Cell, Statement, ChainedToken or RefNode. The interface fixes only signatures, so argument
 * meaning rests with implementers and callers. An implementing class must supply every method.
 * Because it has more than one abstract method, it cannot be the target of a lambda.
 */
package unnamed;

public interface RangeListener {
    void applyIndexOrder(java.util.List<Integer> arg0,java.util.List<Integer> arg1);
    void applyBlockUpdate(boolean arg0,java.util.List<Cell> arg1,Cell arg2,Cell arg3,int arg4,Cell arg5,Cell arg6);
    void applyMove(Cell arg0,int arg1,Cell arg2,int arg3,Cell arg4);
    /**
     * applyRange shares its (int, int) shape with clearRange, resetRange, extendRange,
     * finishRange, growRange, hideRange, indexRange, joinRange, keepRange and lockRange, so a
     * swapped call still compiles.
     */
    void applyRange(int arg0,int arg1);
    void applyRemoval(Cell arg0,int arg1,Cell arg2,boolean arg3);
    void applyFlags(int arg0,int arg1,int arg2,boolean arg3,boolean arg4);
    /**
     * applyTriple, setTriple and clearTriple take the same three ints; only the name tells them
     * apart.
     */
    void applyTriple(int arg0,int arg1,int arg2);
    void setPosition(int arg0,int arg1);
    void insertEntries(int arg0,int arg1,int arg2,boolean arg3,java.util.List<Statement> arg4);
    void setState(boolean arg0,int arg1,int arg2,int arg3,int arg4);
    void applyMerge(boolean arg0,java.util.List<Cell> arg1,boolean arg2,Cell arg3,Cell arg4,int arg5,Cell arg6,int arg7,Cell arg8);
    void setTriple(int arg0,int arg1,int arg2);
    void clearRange(int arg0,int arg1);
    void applyBoard(int arg0,int arg1,int arg2,int arg3,int arg4,int arg5,int arg6,int arg7);
    void applyGrid(int arg0,int arg1,int arg2,int arg3,int arg4);
    void resetRange(int arg0,int arg1);
    void extendRange(int arg0,int arg1);
    /**
     * applyMapping and setMapping have identical parameters, as do applyFrame and setFrame.
     */
    void applyMapping(int arg0,int arg1,Cell arg2,int arg3,Cell arg4,int arg5);
    void applyGroup(boolean arg0,java.util.List<Cell> arg1,Cell arg2,Cell arg3,int arg4,Cell arg5,Cell arg6,Cell arg7);
    void applyToggle(int arg0,int arg1,boolean arg2);
    void finishRange(int arg0,int arg1);
    void applyFrame(int arg0,int arg1,int arg2,int arg3,int arg4,int arg5);
    void setFrame(int arg0,int arg1,int arg2,int arg3,int arg4,int arg5);
    void growRange(int arg0,int arg1);
    void hideRange(int arg0,int arg1);
    void setGroup(boolean arg0,java.util.List<Cell> arg1,Cell arg2,Cell arg3,int arg4,Cell arg5,Cell arg6);
    void indexRange(int arg0,int arg1);
    void clearTriple(int arg0,int arg1,int arg2);
    void applySection(boolean arg0,int arg1,java.util.List<Cell> arg2,ChainedToken arg3,Cell arg4,java.util.List<ChainedToken> arg5,int arg6,int arg7,int arg8,int arg9);
    void applyRecord(int arg0,Record arg1,int arg2);
    void joinRange(int arg0,int arg1);
    void applyChoices(int arg0,java.util.List<RefNode> arg1,int arg2,boolean arg3,boolean arg4);
    void keepRange(int arg0,int arg1);
    void setMapping(int arg0,int arg1,Cell arg2,int arg3,Cell arg4,int arg5);
    void applyQuad(int arg0,int arg1,int arg2,int arg3);
    void lockRange(int arg0,int arg1);
    void applyStyle(boolean arg0,int arg1,int arg2,int arg3,int arg4,int arg5,int arg6);
    void clearStyle(int arg0,int arg1,int arg2,int arg3,int arg4,int arg5);

}
