/*
 * Runs a primary evaluator and, when it throws an EvalException carrying a value, passes that
 * value to the first handler whose bound variable type accepts it, binding the value in a new
 * scope for the handler. An optional evaluator ta runs afterwards in every case, and any exception
 * still pending is then rethrown.
 */
package unnamed;

import com.sun.jdi.Type;
import com.sun.jdi.Value;

import java.util.HashMap;
import java.util.Iterator;
import java.util.List;

public class FallbackEvaluator extends AbstractObjectSource {

	private AbstractObjectSource primary;
	private List<ContextPair2> contexts;
	private AbstractObjectSource ta;
	final EvalContext context;
	
	public FallbackEvaluator(EvalContext context, AbstractObjectSource primary, List contexts, AbstractObjectSource ta) {
		this.context = context;
		this.primary = primary;
		this.contexts = contexts;
		this.ta = ta;
	}

	@Override
	@SuppressWarnings("unchecked")
	public EvalResult resolveObject() throws EvalException {
		EvalResult result = null;
		EvalException except = null;
		try {
			result = primary.resolveObject();
		}
		catch (EvalException e) {
			except = e;
			ObjectValue value = EvalException.getThrownValue(e);
			if (value != null) {
				Type valtype = ArrayUtil.typeOf((Value) ObjectValue.getRef(value));
				Iterator<ContextPair2> iter = contexts.iterator(); 
				while (iter.hasNext()) {
					ContextPair2 ctx = iter.next();
					ValueHolder2 var = (ValueHolder2) VariableBindingAction.getBindings(ContextPair2.getContext(ctx)).get(0);
					// Handlers are tried in list order and only the first assignable match runs;
					// if none matches, the loop ends and the finally block rethrows the original
					// exception.
					if (context.isAssignable(valtype, ValueHolder2.getValueType(var))) {
						context.pushScope();
						if (context.localValues == null) { 
							context.localValues = new HashMap<>(); 
						}
						context.localValues.put(ValueHolder2.getName(var), ObjectValue.getRef(value));
						((List) context.scopes.get(context.scopes.size()-1)).add(ValueHolder2.getName(var));
						// the exception is handled here; only a failing handler is rethrown
						except = null;
						try {
							result = ContextPair2.getInfo(ctx).resolveObject();
						}
						catch (EvalException e2) {
							except = e2;
						}
						finally {
							context.popScope();
						}
						// The returned value is fixed here, so a non-null result from ta in
						// finally does not replace it; that only happens on the normal path.
						return result;
					}
				}
			}
			else {
				// The finally block still rethrows except, so this null is never returned.
				return null;
			}
		}
		finally {
			if (ta != null) {			
				EvalResult tmp = ta.resolveObject();
				if (tmp != null) { result = tmp; }
			}
			if (except != null) {
				throw except;
			}
		}
		return result;
	}
}
