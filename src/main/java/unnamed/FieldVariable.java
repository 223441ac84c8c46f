package unnamed;

import com.sun.jdi.Field;
import com.sun.jdi.Value;

/**
 * <p>A Field Variable - Represents a named Non-static Field</p>
 *  
 */
final class FieldVariable extends NamedExpr {
    /** Parent Variable */
    private AbstractVariable parentVariable;
    /** Field */
    private Field field;
    /** Evaluation Context */
    final EvaluationContext context;



    /**
     * <p>Constructor of the Field Variable - Initializes its fields</p>
     *
     * @param _context -Evaluation Context 
     * @param _parentVariable -Abstract Value representing the Parent Variable
     * @param _field -Field of the Variable
     * @param _name -Variable name
     * @param _source -Parser/AST Data
     * @exception CompileException -Compilation Errors
     */
    private FieldVariable(EvaluationContext _context, AbstractVariable _parentVariable, Field _field, String _name,
            ExprType _source) throws CompileException, ValueException {
        super(_name, _source);
        this.context = _context;
        this.parentVariable = _parentVariable;
        this.field = _field;
        setType(context.fieldType(this.field));
    }



    /**
     * <p>Retrieves the Field Variable Value</p>
     *
     * @return an accessor to the value
     * @param modifyKeepCopy if true, also read the current field value
     */
    @Override
    public AbstractValueAccessor evaluate(boolean modifyKeepCopy) throws EvalException2, ValueException {
        // Get the Parent Object Reference
        ObjectReferenceValue parent = (ObjectReferenceValue ) parentVariable.getValue();

        // Initialize the Local Setter 
        FieldValueSetter fieldValueAccessor = new FieldValueSetter(context, parent, field);

        try {
            if (modifyKeepCopy) {
                // (Fail Fast) Make sure there is an Object Reference
                if (ObjectReferenceValue.referenceOf(parent) == null) {
                    throw new EvalException2(context, context.nullReferenceError());
                }

                // Retrieve the JDI Value
                Value value = context.getFieldValue(ObjectReferenceValue.referenceOf(parent), field, null);

                // Wrap the field value back to its Typed Value
                fieldValueAccessor.setTarget(context.toTypedValue(value, getType()));
            }

            return fieldValueAccessor;
        } catch (EvalException2 e) {
            throw passThrough(e);
        }
    }



    @Override
    public boolean isConstant() {
        return false;
    }



    @Override
    public boolean isArray() {
        return field.isFinal();
    }


    /** Rethrow this exception without modifying the stack trace */
    @SuppressWarnings("all")
    private static EvalException2 passThrough(EvalException2 _e) {
        return _e;
    }

}
