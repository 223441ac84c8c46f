/*
 * Binds an expression node to a debuggee local variable: the constructor takes the variable's type
 * from the evaluation context, and evaluate returns a setter for that variable, loading its
 * current value into the setter first when asked.
 */
package unnamed;

import com.sun.jdi.LocalVariable;
import com.sun.jdi.Value;

final class LocalVariableItem extends NamedExpr {
    private LocalVariable variable;
    final EvaluationContext context;

    private LocalVariableItem(EvaluationContext _context, LocalVariable _declaredVariable, String _name,
            ExprType _source) throws CompileException, ValueException {
        super(_name, _source);
        this.context = _context;
        this.variable = _declaredVariable;
        setType(context.localVariableType(this.variable));
    }

    @Override
    public AbstractValueAccessor evaluate(boolean modifyKeepCopy) throws EvalException2, ValueException {
        LocalVariableSetter valueAccessor = new LocalVariableSetter(context, this.variable);

        // The read runs only when modifyKeepCopy is true; otherwise the setter is returned with no
        // target value.
        if (modifyKeepCopy) {
                Value _value = context.getLocalVariableValue(variable, null);
                valueAccessor.setTarget(context.toTypedValue(_value, getType()));
        }

        return valueAccessor;
    }

    @Override
    public boolean isConstant() {
        return false;
    }

    @Override
    public boolean isArray() {
        return false;
    }

}
