/*
 * Evaluates a method or constructor call in the debuggee through JDI. The receiver expression is
 * evaluated first, then each argument in list order, and the arguments are converted against the
 * method's parameters. The call is invoked with the nonVirtual flag and its result wrapped as this
 * expression's type.
 */
package unnamed;

import com.sun.jdi.ClassNotLoadedException;
import com.sun.jdi.Method;
import com.sun.jdi.ObjectReference;
import com.sun.jdi.ReferenceType;
import com.sun.jdi.Value;

import java.util.ArrayList;
import java.util.Iterator;
import java.util.List;

public class MethodCallExpression extends AbstractExpression {

    private Method method;
    private List<AbstractExpression> arguments;
    private AbstractExpression target;
    private boolean nonVirtual;
    final EvalContext evalContext;

    public MethodCallExpression(EvalContext evalContext, Method method, ReferenceType type, List<AbstractExpression> arguments, AbstractExpression target, boolean nonVirtual, Span2 span) {
        this.evalContext = evalContext;
        super(span);
        this.method = method;
        this.arguments = arguments;
        this.target = target;
        this.nonVirtual = nonVirtual;
        // A constructor call takes the given reference type as its result and is marked ready at
        // once; other methods take their declared return type.
        if (this.method.isConstructor()) {
            this.setType(type);
            this.setReady(true);
        } else {
            try {
                this.setType(this.method.returnType());
            } catch (ClassNotLoadedException ignored) {
                // The type stays unset while the return type is not loaded.
            }
        }

    }

    @Override
    public boolean computeCacheable() {
        // Calls are never cached and always count as side-effecting, so each evaluation invokes
        // the method again.
        return false;
    }

    @Override
    public boolean isSideEffecting() {
        return true;
    }

    @Override
    public TypedValue compute() throws EvalException {
        TypedValue targetValue = null;
        if (this.target != null) {
            targetValue = this.target.getValue();
        }

        ArrayList argumentValues = new ArrayList(this.arguments.size());
        Iterator iterator = this.arguments.iterator();

        while (iterator.hasNext()) {
            AbstractExpression argument = (AbstractExpression) iterator.next();
            argumentValues.add(argument.getValue());
        }
        List convertedArguments = EvalContext.convertArguments(this.evalContext, this.method, argumentValues);
        // A null target passes a null receiver; otherwise the mirror is cast to ObjectReference,
        // so a non-object receiver value would fail here.
        Value targetMirror = targetValue == null ? null : targetValue.mirror();
        Value result = this.evalContext.invokeMethod(this.method, convertedArguments, (ObjectReference) targetMirror, this.nonVirtual);
        return this.evalContext.wrapResult(result, this.getType());
    }
}
