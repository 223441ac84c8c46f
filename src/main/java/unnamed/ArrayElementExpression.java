package unnamed;

import com.sun.jdi.ArrayReference;
import com.sun.jdi.ArrayType;
import com.sun.jdi.Value;

final class ArrayElementExpression extends AbstractNamedExpression
{
  private AbstractExpression arrayExpr;
  private AbstractExpression indexExpr;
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
    char partLength = '\u0002';
    int pos = -1;
    while (length > 0)
    {
      pos++;
      decoded[count++] = decodeString(55, toCharKey(packed.substring(pos, pos + partLength)));
      if ((pos += partLength) >= length) {
        break;
      }
      partLength = packed.charAt(pos);
    }
    messages = decoded;
  }
  
  ArrayElementExpression(EvalContext context, AbstractExpression array, AbstractExpression index, Span2 span)
  {
    super(messages[1], span);
    this.context = context;
    arrayExpr = array;
    indexExpr = index;
    setType(context.getComponentType((ArrayType)arrayExpr.getType(), null));
  }
  
  @Override
  public ValueAssignment resolve(boolean getValue)throws EvalException
  {
    ObjectValue arrayVal = (ObjectValue)arrayExpr.getValue();
    IntValue idxVal = (IntValue)context.evaluateOperand(indexExpr.getValue());
    ArrayElementAssignment value = new ArrayElementAssignment(context, (ArrayReference)ObjectValue.getRef(arrayVal), IntValue.getValue(idxVal));
    if (!getValue) {
      return value;
    }
    if (ObjectValue.getRef(arrayVal) == null) {
      throw new EvalException(context, context.nullMessage());
    }
    ArrayReference array = (ArrayReference)ObjectValue.getRef(arrayVal);
    int idx = IntValue.getValue(idxVal);
    if ((idx < 0) || (idx >= ArrayUtil.length(array))) {
      throw new EvalException(context, context.indexMessage(IntValue.getValue(idxVal)));
    }
    try
    {
      Value elementVal = array.getValue(IntValue.getValue(idxVal));
      value.value = context.wrapValue(elementVal, getType());
    }
    catch (IndexOutOfBoundsException exc)
    {
      throw new EvalError(messages[0]);
    }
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
  
  private static char[] toCharKey(String s)
  {
    char[] chars = s.toCharArray();
    if (chars.length == 1) {
      chars[0] ^= 7;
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
        case 0: key = 47; break;
        case 1: key = 16; break;
        case 2: key = 76; break;
        case 3: key = 70; break;
        case 4: key = 82; break;
        case 5: key = 105; break;
        default: key = 7; break;
      }
      chars[idx] = (char)(chars[idx] ^ (seed ^ key));
    }
    return new String(chars).intern();
  }
}
