/*
 * Stands for a value held in the context's pending values under a name. Resolving returns a map
 * assignment for that name, so it can also be written. When a value is wanted, it reads the entry
 * on every resolve and wraps it as the type given at construction.
 */
package unnamed;

import com.sun.jdi.Type;
import com.sun.jdi.Value;

final class VariableValueExpression extends AbstractNamedExpression
{
  final EvalContext context;
  
  VariableValueExpression(EvalContext context, Type varType, String varName, Span2 span)
  {
    super(varName, span);
    this.context = context;
    setType(varType);
  }
  
  @Override
  public ValueAssignment resolve(boolean getValue)throws EvalException
  {
    MapValueAssignment value = new MapValueAssignment(context, name);
    if (!getValue) {
      return value;
    }
    // The stored entry is cast to a JDI Value, so a non-Value entry fails here with a
    // ClassCastException.
    value.value = context.wrapValue((Value)context.pendingValues.get(name), getType());
    return value;
  }
  
  @Override
  public boolean computeCacheable()
  {
    return false;
  }
  
  @Override
  public boolean isFinal()
  {
    return false;
  }
}
