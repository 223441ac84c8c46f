package unnamed;

/**
 * <p>Wrapped Variable Type</p>
 *
 */
class WrappedVariable implements Span {
    /** Parser/Ast State */
    protected ExprType<?> data;

    /**
     * <p>Nullary Constructor</p>
     */
    WrappedVariable() {
    }



    /**
     * <p>Creates a Variable with its source data.</p>
     *
     * @param _source - Token/Parser Source
     */
    WrappedVariable(ExprType<?> _source) {
        this.data = _source;
    }



    @Override
    public int getStartIndex() {
        return data.getStartIndex();
    }



    @Override
    public Cell getStart() {
        return data.getStart();
    }



    @Override
    public int getEndIndex() {
        return data.getEndIndex();
    }



    @Override
    public Cell getEnd() {
        return data.getEnd();
    }

}
