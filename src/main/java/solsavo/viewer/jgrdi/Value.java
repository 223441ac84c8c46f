/*
 * Declares a runtime value as the viewer handles it: array access, field reads and writes, method
 * lookup and invocation, conversion to primitives and strings, identity and kind checks, and
 * control of collection. Many calls take a DebugContext. Field and Method objects, such as those a
 * Type returns, can be passed back into getFieldValue, setFieldValue and invokeMethod.
 */
package solsavo.viewer.jgrdi;

import java.util.List;

import solsavo.viewer.ViewerException;

public interface Value
{
   // Methods

   public void disableCollection();
   public void enableCollection();

   public Type getArrayComponentType(final DebugContext context)
      throws ValueIsNotAnArrayException;
   public Value getArrayElement(final DebugContext context, final int index)
      throws ValueIsNotAnArrayException;
   public List<Value> getArrayElements(final DebugContext context)
      throws ValueIsNotAnArrayException;
   /**
    * This overload takes a start index and a length, while the one-argument form takes no bounds.
    */
   public List<Value> getArrayElements(final DebugContext context,
                                       final int start, final int length)
      throws ValueIsNotAnArrayException;
   public int getArrayLength(final DebugContext context)
      throws ValueIsNotAnArrayException;
   public String getDescription(final String openDelim,
                                final Type type,
                                final String closeDelim);
   public Value getFieldValue(final DebugContext context, final String fieldName)
      throws ValueIsNotAnObjectException, JgrdiNoSuchFieldException;
   public Value getFieldValue(final DebugContext context, final Field field)
      throws ValueIsNotAnObjectException, JgrdiNoSuchFieldException;
   public Method getMethod(final DebugContext context,
                           final String name,
                           final String signature,
                           final String[] argumentTypeNames)
      throws ValueIsNotAnObjectException, JgrdiNoSuchMethodException;
   public Object getNativeValue();
   public Type getType(final DebugContext context);
   public long getUniqueID();
   public String getValueString();
   public Value invokeMethod(DebugContext context,
                             Method method,
                             Value[] arguments)
      throws ViewerException;
   public boolean isArray();
   public boolean isInstanceOf(DebugContext context, String typeName);
   public boolean isNull();
   public boolean isObject();
   public boolean isPrimitive();
   /**
    * NodeData.setPrevious uses isSameNaN rather than isSame to decide whether a field value
    * changed, calling it on the older value with an argument that may be null.
    */
   public boolean isSame(Value v);
   public boolean isSameNaN(Value v);
   public void setFieldValue(DebugContext context, String fieldName, Value newValue)
      throws ValueIsNotAnObjectException, JgrdiNoSuchFieldException,
         JgrdiIsFinalException, BadArgumentException;
   public void setFieldValue(DebugContext context, Field field, Value newValue)
      throws ValueIsNotAnObjectException, JgrdiNoSuchFieldException,
         JgrdiIsFinalException, BadArgumentException;
   /**
    * The primitive conversions declare NoConversionException, while toString declares the broader
    * ViewerException.
    */
   public boolean toBoolean(DebugContext context)
      throws NoConversionException;
   public byte toByte(DebugContext context)
      throws NoConversionException;
   public char toChar(DebugContext context)
      throws NoConversionException;
   public double toDouble(DebugContext context)
      throws NoConversionException;
   public float toFloat(DebugContext context)
      throws NoConversionException;
   public int toInt(DebugContext context)
      throws NoConversionException;
   public long toLong(DebugContext context)
      throws NoConversionException;
   public short toShort(DebugContext context)
      throws NoConversionException;
   public String toString(DebugContext context)
      throws ViewerException;
}
