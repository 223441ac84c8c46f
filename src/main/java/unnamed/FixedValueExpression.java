/*
 * Holds a value given at construction, returns it on every compute, and takes its type from it.
 */
package unnamed;

public class FixedValueExpression extends AbstractExpression
{
  private TypedValue value;
  private boolean constant;
  
  protected FixedValueExpression(TypedValue val, Span2 span, boolean isConstant)
  {
    super(span);
    value = val;
    constant = isConstant;
    setType(value.getType());
  }
  
  @Override
  public TypedValue compute()throws EvalException
  {
    return value;
  }
  
  @Override
  public boolean computeCacheable()
  {
    return constant;
  }
}
