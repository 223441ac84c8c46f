package solsavo.viewer.presentation;

import java.util.HashMap;
import java.util.List;
import java.util.Map;

import solsavo.viewer.ViewerCreateData;
import solsavo.viewer.ViewerException;
import solsavo.viewer.ViewerInfo;
import solsavo.viewer.jgrdi.DebugContext;
import solsavo.viewer.jgrdi.Field;
import solsavo.viewer.jgrdi.NameToValue;
import solsavo.viewer.jgrdi.Value;

import unnamed.ExceptionMessages;

class LinkedListPresentationView
  extends SimpleLinkedListView
{
  private List<String> displayFields;
  private String className;
  public GenericLinkedView.ListStructureType listStructure;
  private String nodeType;
  private static Map<String, PresentationView.Settings> settingsByClass;
  static final String[] decodedStrings;
  
  LinkedListPresentationView(ViewerCreateData cd, GenericLinkedView.ListStructureType ls, String className, String nodeType, List<String> displayFields)
  {
    super(cd, (ls.backwardLinkExpression != null && !ls.backwardLinkExpression.equals("") ? 1 : 0) | (ls.firstNodeLinksToLast ? 8 : 0) | (ls.lastNodeLinksToFirst ? 4 : 0), ls.labels, ls.valueExpression.length);
    this.listStructure = ls;
    this.className = className;
    this.nodeType = nodeType;
    this.displayFields = displayFields;
  }
  
  @Override
  public List<String> getDisplayFields()
  {
    return this.displayFields;
  }
  
  @Override
  public Value getFirst(Value parentObject, DebugContext context)
    throws ViewerException
  {
    if (GenericLinkedView.isBlank(this.listStructure.wrapperExpression)) {
      return parentObject;
    }
    NameToValue[] args = { new NameToValue(decodedStrings[1], parentObject) };
    try
    {
      return context.evaluate(this.listStructure.wrapperExpression, null, args).getValue();
    }
    catch (ViewerException ex)
    {
      setError(decodedStrings[9] + ExceptionMessages.getErrorMessage(ex));
    }
    return context.createNullValue();
  }
  
  @Override
  public String getFirstNodeField()
  {
    return this.listStructure.getWrapperField();
  }
  
  @Override
  public void getInfo(ViewerInfo vi) {}
  
  @Override
  public Value getLast(Value firstNode, DebugContext context)
    throws ViewerException
  {
    try
    {
      Field tailField = firstNode.getType(context).getField(this.listStructure.tailField);
      if (tailField == null) {
        return context.createNullValue();
      }
      return firstNode.getFieldValue(context, tailField);
    }
    catch (ViewerException ex)
    {
      setError(decodedStrings[5] + ExceptionMessages.getErrorMessage(ex));
    }
    return context.createNullValue();
  }
  
  @Override
  public String getLastLabel()
  {
    return this.listStructure.tailField.equals("") ? null : this.listStructure.tailField;
  }
  
  @Override
  public Value getNext(Value firstNode, Value previousNode, DebugContext context)
    throws ViewerException
  {
    NameToValue[] args = { new NameToValue(decodedStrings[1], firstNode), new NameToValue(decodedStrings[0], previousNode) };
    try
    {
      return context.evaluate(this.listStructure.forwardLinkExpression, null, args).getValue();
    }
    catch (ViewerException ex)
    {
      setError(decodedStrings[12] + ExceptionMessages.getErrorMessage(ex));
    }
    return context.createNullValue();
  }
  
  @Override
  public String getNodeType()
    throws ViewerException
  {
    return this.nodeType;
  }
  
  @Override
  public Value getNodeValue(Value parentObject, Value nodeObject, int index, DebugContext context)
    throws ViewerException
  {
    if (GenericLinkedView.isBlank(this.listStructure.valueExpression[index])) {
      return context.createPrimitiveValue(decodedStrings[4], "");
    }
    NameToValue[] args = { new NameToValue(decodedStrings[1], parentObject), new NameToValue(decodedStrings[0], nodeObject) };
    try
    {
      return context.evaluate(this.listStructure.valueExpression[index], null, args).getValue();
    }
    catch (ViewerException ex)
    {
      setError(decodedStrings[6] + ExceptionMessages.getErrorMessage(ex));
    }
    return context.createPrimitiveValue(decodedStrings[10], "");
  }
  
  @Override
  public String getNodeValueText(Value parentObject, Value nodeObject, Value value, int valueNum, DebugContext context)
    throws ViewerException
  {
    if ((this.listStructure.textExpression.length <= valueNum) || (GenericLinkedView.isBlank(this.listStructure.textExpression[valueNum]))) {
      return super.getNodeValueText(parentObject, nodeObject, value, valueNum, context);
    }
    NameToValue[] args = { new NameToValue(decodedStrings[7], parentObject), new NameToValue(decodedStrings[11], nodeObject), new NameToValue(decodedStrings[3], value) };
    try
    {
      return context.evaluate(this.listStructure.textExpression[valueNum], null, args).getValue().toString(context);
    }
    catch (ViewerException ex)
    {
      setError(decodedStrings[2] + ExceptionMessages.getErrorMessage(ex));
    }
    return super.getNodeValueText(parentObject, nodeObject, value, valueNum, context);
  }
  
  @Override
  public PresentationView.Settings getPerClassSettings()
  {
    PresentationView.Settings settings = settingsByClass.get(this.className);
    if (settings == null)
    {
      settings = createGlobalSettings();
      settingsByClass.put(this.className, settings);
    }
    return settings;
  }
  
  @Override
  public Value getPrevious(Value firstNode, Value nextNode, DebugContext context)
    throws ViewerException
  {
    if (GenericLinkedView.isBlank(this.listStructure.backwardLinkExpression)) {
      return null;
    }
    NameToValue[] args = { new NameToValue(decodedStrings[1], firstNode), new NameToValue(decodedStrings[0], nextNode) };
    try
    {
      return context.evaluate(this.listStructure.backwardLinkExpression, null, args).getValue();
    }
    catch (ViewerException ex)
    {
      setError(decodedStrings[8] + ExceptionMessages.getErrorMessage(ex));
    }
    return context.createNullValue();
  }
  
  // Builds the string table from packed, XOR-encoded chunks.
  static
  {
    String[] strings = new String[13];
    java.util.Arrays.fill(strings, "");
    int count = 0;
    String packed = "";
    int packedLength = "".length();
    char chunkLength = '\u0006';
    int pos = -1;
    outer: while (true)
    {
      int key = 62;
      pos++;
      String chunk = packed.substring(pos, Math.min(pos + chunkLength, packedLength));
      int stage = -1;
      while (true)
      {
        String decoded = decode(key, toKeyChars(chunk));
        switch (stage)
        {
        case 0:
          strings[count++] = decoded;
          if ((pos += chunkLength) < packedLength)
          {
            chunkLength = packed.charAt(pos);
            break;
          }
          decodedStrings = strings;
          settingsByClass = new HashMap<>();
          break outer;
        default:
          strings[count++] = decoded;
          if ((pos += chunkLength) < packedLength)
          {
            chunkLength = packed.charAt(pos);
            continue outer;
          }
          packed = "";
          packedLength = "".length();
          chunkLength = '\u0006';
          pos = -1;
          break;
        }
        key = 51;
        pos++;
        chunk = packed.substring(pos, Math.min(pos + chunkLength, packedLength));
        stage = 0;
      }
    }
  }
  
  private static ViewerException propagate(ViewerException ex)
  {
    return ex;
  }
  
  private static char[] toKeyChars(String chunk)
  {
    char[] chars = chunk.toCharArray();
    if (chars.length == 1) {
      chars[0] ^= 0x7b;
    }
    return chars;
  }
  
  private static String decode(int key, char[] chars)
  {
    for (int pos = 0; pos < chars.length; pos++)
    {
      int mask;
      switch (pos % 7)
      {
      case 0:
        mask = 10;
        break;
      case 1:
        mask = 51;
        break;
      case 2:
        mask = 15;
        break;
      case 3:
        mask = 30;
        break;
      case 4:
        mask = 33;
        break;
      case 5:
        mask = 8;
        break;
      default:
        mask = 123;
        break;
      }
      chars[pos] = (char)(chars[pos] ^ (key ^ mask));
    }
    return new String(chars).intern();
  }
}
