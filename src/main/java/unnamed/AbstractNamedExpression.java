/*
 * Base for expressions that are found by name: computing one resolves it with the flag set and
 * returns the value stored on the resulting assignment.
 */
package unnamed;

abstract class AbstractNamedExpression extends AbstractExpression
{
  protected String name;
  
  protected AbstractNamedExpression(String id, Span2 span)
  {
    super(span);
    name = id;
  }
  
  /**
   * When the flag is false, each subclass shown returns its assignment target without reading, so
   * its value is left unset.
   */
  public abstract ValueAssignment resolve(boolean flag)throws EvalException;
  
  @Override
  public TypedValue compute()throws EvalException
  {
    return resolve(true).value;
  }
  
  public abstract boolean isFinal();
}
