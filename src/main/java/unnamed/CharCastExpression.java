/*
 * Evaluates its operand as a number, hands the stored char to applySign on that number, and
 * returns the same value object, so no copy is made. The expression's type comes from the
 * context's lookup on the operand's type. It can be cached exactly when the operand can.
 */
package unnamed;

public final class CharCastExpression extends AbstractExpression
{
  private AbstractExpression operand;
  private char charValue;
  final EvalContext context;
  
  CharCastExpression(EvalContext context, AbstractExpression operand, char charVal, Span2 span)
  {
    super(span);
    this.context = context;
    this.operand = operand;
    charValue = charVal;
    setType(this.context.findType(this.operand.getType()));
  }
  
  @Override
  public TypedValue compute()throws EvalException
  {
    NumericValue operandVal = this.context.evaluateOperand(this.operand.getValue());
    // The result is the operand's value object itself after applySign has run on it.
    operandVal.applySign(this.charValue);
    return operandVal;
  }
  
  @Override
  public boolean computeCacheable()
  {
    return this.operand.isCacheable();
  }
}
