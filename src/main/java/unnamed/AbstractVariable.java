package unnamed;

import com.sun.jdi.Type;

/**
 * <p>Abstract Variable - A Value-Typed Variable
 *
 */
abstract class AbstractVariable extends WrappedVariable {
    private Type type;
    private boolean cached;
    private TypedValue2 cachedValue;
    private boolean constantChecked;
    private boolean constantResult;

    /**
     * <p>Constructor - Initializes its fields</p>
     *
     * @param _source -Parser/AST Data
     */
    AbstractVariable(ExprType<?> _source) {
        super(_source);
    }



    /**
     * <p>Retrieves the Variable Value</p>
     *
     * @return a typed value
     */
    public abstract TypedValue2 computeValue() throws EvalException2, ValueException;

    /**
     * <p>Retrieves the Variable Value</p>
     *
     * @return a typed value (cached for constants)
     */
    public TypedValue2 getValue() throws EvalException2, ValueException {
        try {
            if (cached) {
                return cachedValue;
            }

            TypedValue2 value = computeValue();

            if (isConstantCached()) {
                cached = true;
                cachedValue = value;
            }

            return value;
        } catch (EvalException2 _e) {
            throw _e;
        }
    }



    /**
     * <p>Retrieves the Variable Type</p>
     *
     * @return a type
     */
    public Type getType() {
        return type;
    }



    /**
     * <p>Is the Variable a constant/literal/stateless?</p>
     *
     * @return true or false
     */
    public abstract boolean isConstant() throws ValueException;

    /**
     * <p>Is the Variable a constant/literal/stateless?</p>
     *
     * @return true or false (computed once)
     */
    public boolean isConstantCached() throws ValueException {
        if (constantChecked) {
            return constantResult;
        }
        constantChecked = true;
        constantResult = isConstant();
        return constantResult;
    }



    /**
     * <p>Is this variable assignable to values?</p>
     *
     * @return true or false
     */
    public boolean isAssignable() {
        return false;
    }



    /**
     * <p>Set this variable as assignable to values</p>
     */
    public void setAssignable(boolean _assignable) {
        // Nothing to do by default
    }



    /**
     * <p>Sets the Variable Type</p>
     *
     * @param _type - Variable Type 
     */
    protected void setType(Type _type) {
        this.type = _type;
    }

    static Type typeOf(AbstractVariable var) {
        return var.type;
    }

}
