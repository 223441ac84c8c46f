/*
 * Acts as a check on an object source. Resolving evaluates a boolean expression. If it is true, it
 * returns null and nothing else happens. If it is false, it always throws: with one message when
 * no target expression is set, or with another message followed by the target's described value.
 * The only constructor is private.
 */
package unnamed;

public final class ConditionalObjectSource
  extends AbstractObjectSource
{
  private AbstractExpression objectExpr;
  private AbstractExpression targetExpr;
  final EvalContext context;
  private static final String[] messages;
  
  // Unpacks the encoded message table
  static
  {
    String[] decoded = new String[2];
    java.util.Arrays.fill(decoded, "");
    int count = 0;
    String packed = "";
    int length = packed.length();
    char partLength = '\u0011';
    int pos = -1;
    while (length > 0)
    {
      pos++;
      decoded[count++] = decodeString(15, toCharKey(packed.substring(pos, pos + partLength)));
      if ((pos += partLength) >= length) {
        break;
      }
      partLength = packed.charAt(pos);
    }
    messages = decoded;
  }
  
  private ConditionalObjectSource(EvalContext context, AbstractExpression object, AbstractExpression target)
  {
    this.context = context;
    objectExpr = object;
    targetExpr = target;
  }
  
  @Override
  public EvalResult resolveObject()throws EvalException
  {
    BooleanValue condVal = (BooleanValue)context.evaluateBoolean(objectExpr.getValue());
    // A true condition yields null rather than an EvalResult, so callers must accept null here.
    if (BooleanValue.getFlag(condVal)) {
      return null;
    }
    // The target is optional; without it the failure carries no detail about any value.
    if (targetExpr == null) {
      throw new EvalException(context, messages[1]);
    }
    // The target is evaluated only on failure, so its side effects happen only when the check
    // fails.
    throw new EvalException(context, messages[0] + targetExpr.getValue().describe());
  }
  
  private static char[] toCharKey(String s)
  {
    char[] chars = s.toCharArray();
    if (chars.length == 1) {
      chars[0] ^= 0x2a;
    }
    return chars;
  }
  
  /**
   * Each char is XORed with the seed combined with a key that repeats every seven positions; the
   * result is interned.
   */
  private static String decodeString(int seed, char[] chars)
  {
    for (int idx = 0; idx < chars.length; idx++)
    {
      int key;
      switch (idx % 7)
      {
        case 0: key = 57; break;
        case 1: key = 93; break;
        case 2: key = 126; break;
        case 3: key = 13; break;
        case 4: key = 83; break;
        case 5: key = 25; break;
        default: key = 42; break;
      }
      chars[idx] = (char)(chars[idx] ^ (seed ^ key));
    }
    return new String(chars).intern();
  }
}
