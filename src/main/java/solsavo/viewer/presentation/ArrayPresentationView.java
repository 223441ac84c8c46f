package solsavo.viewer.presentation;

import java.util.HashMap;
import java.util.List;
import java.util.Map;

import solsavo.viewer.IndexItem;
import solsavo.viewer.ViewerCreateData;
import solsavo.viewer.ViewerException;
import solsavo.viewer.ViewerInfo;
import solsavo.viewer.ViewerUpdateData;
import solsavo.viewer.jgrdi.DebugContext;
import solsavo.viewer.jgrdi.NameToValue;
import solsavo.viewer.jgrdi.Value;

import unnamed.ExceptionMessages;

class ArrayPresentationView
  extends SimplePresentationArrayView
{
  private List<String> displayFields;
  private String className;
  public GenericLinkedView.ArrayStructureType arrayStructure;
  private static Map<String, PresentationView.Settings> settingsByClass;
  static final String[] decodedStrings;
  
  ArrayPresentationView(ViewerCreateData cd, GenericLinkedView.ArrayStructureType as, String className, List<String> displayFields)
  {
    super(cd, false);
    this.arrayStructure = as;
    this.className = className;
    this.displayFields = displayFields;
  }
  
  @Override
  public boolean elementUsed(Value object, Value value, int elementNum, DebugContext context)
    throws ViewerException
  {
    if (GenericLinkedView.isBlank(this.arrayStructure.elementUsedExpression)) {
      return true;
    }
    NameToValue[] args = { new NameToValue(decodedStrings[4], object), new NameToValue(decodedStrings[9], context.createPrimitiveValue(decodedStrings[5], "" + elementNum)) };
    try
    {
      return context.evaluate(this.arrayStructure.elementUsedExpression, null, args).getValue().toBoolean(context);
    }
    catch (ViewerException ex)
    {
      setError(decodedStrings[7] + ExceptionMessages.getErrorMessage(ex));
    }
    return true;
  }
  
  @Override
  public List<String> getDisplayFields()
  {
    return this.displayFields;
  }
  
  @Override
  public String getElementText(Value object, Value value, int elementNum, DebugContext context)
    throws ViewerException
  {
    if (GenericLinkedView.isBlank(this.arrayStructure.elementTextExpression)) {
      return super.getElementText(object, value, elementNum, context);
    }
    NameToValue[] args = { new NameToValue(decodedStrings[0], object), new NameToValue(decodedStrings[3], context.createPrimitiveValue(decodedStrings[6], "" + elementNum)), new NameToValue(decodedStrings[10], value) };
    try
    {
      return context.evaluate(this.arrayStructure.elementTextExpression, null, args).getValue().toString(context);
    }
    catch (ViewerException ex)
    {
      setError(decodedStrings[2] + ExceptionMessages.getErrorMessage(ex));
    }
    return super.getElementText(object, value, elementNum, context);
  }
  
  @Override
  public List<IndexItem> getIndexes(Value object, String indexExpressions, List<IndexItem> oldItems, ViewerUpdateData vud, DebugContext context)
    throws ViewerException
  {
    if (this.arrayStructure.indexExpressions.length() > 0)
    {
      if (!this.arrayStructure.indexExpressions.equals(indexExpressions)) {
        vud.changeIndexes(indexExpressions = this.arrayStructure.indexExpressions);
      }
      this.arrayStructure.indexExpressions = "";
    }
    if (indexExpressions == null) {
      return null;
    }
    List<IndexItem> newItems = IndexItem.evalIndexExpressions(indexExpressions, oldItems, context);
    if (newItems.size() == 0) {
      return null;
    }
    return newItems;
  }
  
  @Override
  public void getInfo(ViewerInfo vi) {}
  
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
  public int getSize(Value object, DebugContext context)
    throws ViewerException
  {
    NameToValue[] args = { new NameToValue(decodedStrings[4], object) };
    try
    {
      return context.evaluate(this.arrayStructure.sizeExpression, null, args).getValue().toInt(context);
    }
    catch (ViewerException ex)
    {
      setError(decodedStrings[1] + ExceptionMessages.getErrorMessage(ex));
    }
    return 0;
  }
  
  @Override
  public Value getValue(Value object, int index, DebugContext context)
    throws ViewerException
  {
    NameToValue[] args = { new NameToValue(decodedStrings[4], object), new NameToValue(decodedStrings[9], context.createPrimitiveValue(decodedStrings[5], "" + index)) };
    try
    {
      return context.evaluate(this.arrayStructure.elementExpression, null, args).getValue();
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
    String[] strings = new String[11];
    java.util.Arrays.fill(strings, "");
    int count = 0;
    String packed = "";
    int packedLength = "".length();
    char chunkLength = '\b';
    int pos = -1;
    outer: while (true)
    {
      int key = 58;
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
          chunkLength = '\u0007';
          pos = -1;
          break;
        }
        key = 123;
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
      chars[0] ^= 0x5f;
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
        mask = 55;
        break;
      case 1:
        mask = 52;
        break;
      case 2:
        mask = 68;
        break;
      case 3:
        mask = 69;
        break;
      case 4:
        mask = 51;
        break;
      case 5:
        mask = 107;
        break;
      default:
        mask = 95;
        break;
      }
      chars[pos] = (char)(chars[pos] ^ (key ^ mask));
    }
    return new String(chars).intern();
  }
}
