/*
 * Base for nodes that can be built with or without a span and produce an EvalResult when resolved.
 */
package unnamed;

public abstract class AbstractObjectSource
  extends BaseNode
{
  public AbstractObjectSource() {}
  
  public AbstractObjectSource(Span2 span)
  {
    super(span);
  }
  
  public abstract EvalResult resolveObject()throws EvalException;
}
