/*
 * Reads a static field from its declaring type. An optional object expression is still evaluated
 * so that its effects happen, but its result is ignored. The value comes from the declaring type,
 * and it is wrapped as the field's type only when requested. Caching is allowed for final fields
 * whose type is primitive or whose type name matches one fixed name.
 */
package unnamed;

import com.sun.jdi.Field;
import com.sun.jdi.PrimitiveType;
import com.sun.jdi.ReferenceType;
import com.sun.jdi.Type;
import com.sun.jdi.Value;

final class StaticFieldExpression extends AbstractNamedExpression
{
  private AbstractExpression objectExpr;
  private ReferenceType declaringType;
  private Field field;
  /**
   * A type name computed once at class load; computeCacheable compares field type names against
   * it.
   */
  private static final String constantTypeName = decodeString(93, toCharKey(""));
  final EvalContext context;
  
  StaticFieldExpression(EvalContext context, AbstractExpression object, ReferenceType typ, Field fld, String fieldName, Span2 span)
  {
    super(fieldName, span);
    this.context = context;
    objectExpr = object;
    declaringType = typ;
    field = fld;
    setType(context.fieldType(field));
  }
  
  @Override
  public ValueAssignment resolve(boolean getValue)throws EvalException
  {
    // Evaluated only for its effects; the field is always read from declaringType, never from this
    // object.
    if (objectExpr != null) {
      objectExpr.getValue();
    }
    StaticFieldAssignment value = new StaticFieldAssignment(context, declaringType, field);
    if (!getValue) {
      return value;
    }
    Value fieldVal = context.staticFieldValue(declaringType, field, null);
    value.value = context.wrapValue(fieldVal, getType());
    return value;
  }
  
  @Override
  public boolean computeCacheable()
  {
    // Non-final fields are never cached. A final field is cached if its type is primitive, or if
    // the context's name for the type equals constantTypeName.
    if (!field.isFinal()) {
      return false;
    }
    Type fieldType = context.fieldType(field);
    if (fieldType instanceof PrimitiveType) {
      return true;
    }
    return EvalContext.typeName(fieldType).equals(constantTypeName);
  }
  
  @Override
  public boolean isFinal()
  {
    return field.isFinal();
  }
  
  /**
   * One-char inputs are XORed with 0x36; all others are returned as they are.
   */
  private static char[] toCharKey(String s)
  {
    char[] chars = s.toCharArray();
    if (chars.length == 1) {
      chars[0] ^= 0x36;
    }
    return chars;
  }
  
  /**
   * Each char is XORed with the seed combined with a position key that repeats every seven chars;
   * the result is interned.
   */
  private static String decodeString(int seed, char[] chars)
  {
    for (int idx = 0; idx < chars.length; idx++)
    {
      int key;
      switch (idx % 7)
      {
        case 0: key = 21; break;
        case 1: key = 97; break;
        case 2: key = 22; break;
        case 3: key = 35; break;
        case 4: key = 93; break;
        case 5: key = 119; break;
        default: key = 54; break;
      }
      chars[idx] = (char)(chars[idx] ^ (seed ^ key));
    }
    return new String(chars).intern();
  }
}
