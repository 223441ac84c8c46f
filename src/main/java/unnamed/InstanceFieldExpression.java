/*
 * Reads a field on the object produced by another expression. Resolving builds a field assignment
 * for that object and field, so it can also serve as a write target. The value is read and wrapped
 * as the field's type only when requested.
 */
package unnamed;

import com.sun.jdi.Field;
import com.sun.jdi.Value;

final class InstanceFieldExpression extends AbstractNamedExpression
{
  private AbstractExpression objectExpr;
  private Field field;
  final EvalContext context;
  
  InstanceFieldExpression(EvalContext context, AbstractExpression object, Field fld, String fieldName, Span2 span)
  {
    super(fieldName, span);
    this.context = context;
    objectExpr = object;
    field = fld;
    setType(context.fieldType(this.field));
  }
  
  @Override
  public ValueAssignment resolve(boolean getValue)throws EvalException
  {
    // The object expression is evaluated even when no value is wanted, so the assignment target
    // always has its object.
    ObjectValue objVal = (ObjectValue)objectExpr.getValue();
    FieldValueAssignment value = new FieldValueAssignment(context, objVal, field);
    if (!getValue) {
      return value;
    }
    // A null object is rejected only on reads; the assignment returned for getValue false may hold
    // a null reference.
    if (ObjectValue.getRef(objVal) == null) {
      throw new EvalException(context, context.nullMessage());
    }
    Value fieldVal = context.fieldValue(ObjectValue.getRef(objVal), field, null);
    value.value = context.wrapValue(fieldVal, getType());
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
    return field.isFinal();
  }
}
