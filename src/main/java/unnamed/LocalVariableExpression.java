/*
 * Stands for a local variable in the debugged frame. Resolving creates an assignment for the
 * variable and, when a value is wanted, reads it through the context and wraps it as the
 * variable's type, which was taken from the context when the expression was built.
 */
package unnamed;

import com.sun.jdi.LocalVariable;

final class LocalVariableExpression extends AbstractNamedExpression
{
  private LocalVariable variable;
  final EvalContext context;
  
  LocalVariableExpression(EvalContext context, LocalVariable var, String varName, Span2 span)
  {
    super(varName, span);
    this.context = context;
    variable = var;
    setType(context.localType(var));
  }
  
  @Override
  public ValueAssignment resolve(boolean getValue)throws EvalException
  {
    LocalVariableAssignment value = new LocalVariableAssignment(context, variable);
    if (!getValue) {
      return value;
    }
    // The read happens on every resolve with the flag set, because computeCacheable is false.
    value.value = context.wrapValue(context.localValue(variable, null), getType());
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
