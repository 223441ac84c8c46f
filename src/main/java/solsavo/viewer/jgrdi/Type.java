/*
 * Declares a type as the viewer handles it: creating arrays and instances, finding constructors,
 * fields and methods, reading and writing field values, invoking methods, and checking kind and
 * subtype. Many calls take a DebugContext. The Constructor, Field and Method objects this
 * interface returns can be passed back into createInstance, getFieldValue, setFieldValue and
 * invokeMethod.
 */
package solsavo.viewer.jgrdi;

import java.util.List;

import solsavo.viewer.ViewerException;

public interface Type
{
   // Methods

   public Value createArray(int length)
      throws NotArrayTypeException;
   /**
    * The constructor and its argument Values are passed separately, so a caller resolves the
    * constructor first, for example through getConstructor with parameter class names.
    */
   public Value createInstance(final DebugContext context,
                               final Constructor constructor,
                               final Value[] arguments)
      throws ViewerException;
   public Type getArrayElementType(final DebugContext context)
      throws NotArrayTypeException;
   public Constructor getConstructor(final DebugContext context,
                                     final String[] parameterClassNames)
      throws NotReferenceTypeException, NoSuchConstructorException;
   public Field getField(final String fieldName);
   public List<Field> getFields();
   public List<Field> getFields(int flags);
   /**
    * Field access comes in pairs: by field name, or by a Field already obtained from getField or
    * getFields; setFieldValue follows the same pattern.
    */
   public Value getFieldValue(final DebugContext context,
                              final String fieldName)
      throws ValueIsNotAnObjectException, JgrdiNoSuchFieldException;
   public Value getFieldValue(final DebugContext context,
                              final Field field)
      throws ValueIsNotAnObjectException, JgrdiNoSuchFieldException;
   public long getHash();
   public Method getMethod(DebugContext context,
                           String methodName,
                           String signature,
                           String[] argumentTypes)
      throws NotReferenceTypeException, JgrdiNoSuchMethodException;
   public List<Method> getMethods();
   public List<Method> getMethods(int flags);
   public String getName(final DebugContext context);
   public Object getNativeType();
   public List<Type> getSuperclassType(final DebugContext context)
      throws ValueIsNotAClassObjectException;
   public Value invokeMethod(final DebugContext context,
                             final Method method,
                             final Value[] arguments)
      throws ViewerException;
   public boolean isArray();
   public boolean isClassObject();
   public boolean isFieldVisible(final Field field, final DebugContext context);
   public boolean isInstanceOf(final DebugContext context,
                               final String typeName);
   public boolean isInterface();
   public boolean isObject();
   public void setFieldValue(final DebugContext context,
                             final String fieldName,
                             final Value newValue)
      throws ValueIsNotAnObjectException, JgrdiNoSuchFieldException,
         BadArgumentException;
   public void setFieldValue(final DebugContext context,
                             final Field field,
                             final Value newValue)
      throws ValueIsNotAnObjectException, JgrdiNoSuchFieldException,
         BadArgumentException;
   public void validate(final DebugContext context);

   // Constants

   public static final int INSTANCE = 1;
   /**
    * The constants are distinct bits (1, 2, 4, 8), so they combine with bitwise OR into one int,
    * such as the flags parameter of getFields and getMethods; INSTANCE | STATIC gives 3.
    */
   public static final int STATIC = 2;
   public static final int NON_VISIBLE = 4;
   public static final int SYNTHETIC = 8;
}
