/*
 * Resolves a name through the context's symbol table by type lookup and wraps the stored value as
 * this expression's declared type. Resolving without a value only yields a MemberValidator for the
 * name, with no lookup done. A missing name fails with one message. A found value that is a
 * VirtualMachineMirror fails with a message built around the name. Messages come from a table
 * filled once, at class load.
 */
package unnamed;

import com.sun.jdi.Type;

final class ClassLookupExpression extends AbstractNamedExpression
{
  final EvalContext context;
  private static final String[] messages;
  
  // Unpacks the encoded message table
  static
  {
    String[] decoded = new String[3];
    java.util.Arrays.fill(decoded, "");
    int count = 0;
    String packed = "";
    int length = packed.length();
    char partLength = '$';
    int pos = -1;
    while (length > 0)
    {
      pos++;
      decoded[count++] = decodeString(35, toCharKey(packed.substring(pos, pos + partLength)));
      if ((pos += partLength) >= length) {
        break;
      }
      partLength = packed.charAt(pos);
    }
    messages = decoded;
  }
  
  ClassLookupExpression(EvalContext context, Type classType, String classname, Span2 span)
  {
    super(classname, span);
    this.context = context;
    setType(classType);
  }
  
  @Override
  public ValueAssignment resolve(boolean getValue)throws EvalException
  {
    // Built before any lookup, so resolve(false) returns a target without touching the symbol
    // table.
    MemberValidator value = new MemberValidator(context, name);
    if (!getValue) {
      return value;
    }
    ValueTypePair object = context.symbols.findType(name);
    if (object == null) {
      throw new EvalException(context, messages[0]);
    }
    // Only the mirror case builds its message around the name, as prefix + name + suffix.
    if ((object.getValue() instanceof VirtualMachineMirror)) {
      throw new EvalException(context, messages[2] + name + messages[1]);
    }
    value.value = context.wrapValue(object.getValue(), getType());
    return value;
  }
  
  @Override
  public boolean computeCacheable()
  {
    // Never cached, so every evaluation repeats the symbol lookup.
    return false;
  }
  
  @Override
  public boolean isFinal()
  {
    return false;
  }
  
  /**
   * A one-char piece is XORed with 0x5d before decoding; longer pieces are passed through
   * unchanged.
   */
  private static char[] toCharKey(String s)
  {
    char[] chars = s.toCharArray();
    if (chars.length == 1) {
      chars[0] ^= 0x5d;
    }
    return chars;
  }
  
  private static String decodeString(int seed, char[] chars)
  {
    for (int idx = 0; idx < chars.length; idx++)
    {
      int key;
      switch (idx % 7)
      {
        case 0: key = 71; break;
        case 1: key = 116; break;
        case 2: key = 73; break;
        case 3: key = 100; break;
        case 4: key = 87; break;
        case 5: key = 121; break;
        default: key = 93; break;
      }
      chars[idx] = (char)(chars[idx] ^ (seed ^ key));
    }
    return new String(chars).intern();
  }
}
