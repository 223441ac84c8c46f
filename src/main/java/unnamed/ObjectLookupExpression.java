/*
 * Resolves a name through the context's symbol table and wraps the stored value as this
 * expression's type. Resolving without a value only returns a ValidationThrower for the name. A
 * missing name fails with a single message decoded once at class load. Unlike the class lookup, it
 * uses find rather than findType and has no mirror check.
 */
package unnamed;

import com.sun.jdi.Type;

final class ObjectLookupExpression extends AbstractNamedExpression
{
  final EvalContext context;
  /**
   * Decoded once in the static initializer and shared by every instance.
   */
  private static final String missingMessage = decodeString(81, toCharKey(""));
  
  ObjectLookupExpression(EvalContext context, Type objectType, String objectName, Span2 span)
  {
    super(objectName, span);
    this.context = context;
    setType(objectType);
  }
  
  @Override
  public ValueAssignment resolve(boolean getValue)throws EvalException
  {
    ValidationThrower value = new ValidationThrower(context, name);
    if (!getValue) {
      return value;
    }
    ValueTypePair object = context.symbols.find(name);
    if (object == null) {
      throw new EvalException(context, missingMessage);
    }
    value.value = context.wrapValue(object.getValue(), getType());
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
  
  /**
   * A one-char input is XORed with 0x3f first; longer inputs pass through unchanged.
   */
  private static char[] toCharKey(String s)
  {
    char[] chars = s.toCharArray();
    if (chars.length == 1) {
      chars[0] ^= 0x3f;
    }
    return chars;
  }
  
  /**
   * Each char is XORed with the seed combined with a key that cycles over seven positions, then
   * the string is interned.
   */
  private static String decodeString(int seed, char[] chars)
  {
    for (int idx = 0; idx < chars.length; idx++)
    {
      int key;
      switch (idx % 7)
      {
        case 0: key = 109; break;
        case 1: key = 81; break;
        case 2: key = 29; break;
        case 3: key = 65; break;
        case 4: key = 44; break;
        case 5: key = 54; break;
        default: key = 63; break;
      }
      chars[idx] = (char)(chars[idx] ^ (seed ^ key));
    }
    return new String(chars).intern();
  }
}
