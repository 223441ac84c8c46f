/*
 * Adapts one JDI value, possibly null for the null reference, to the viewer's Value interface.
 * Each query tests the wrapped value's JDI kind with instanceof. Operations that need an array,
 * object or primitive go through the private array(), object() and primitive() checks, which throw
 * the matching viewer exception with getValueString() as the message. Values read from the target
 * VM, such as elements, field values and call results, come back wrapped in new JdiValue
 * instances, and JDI failures become viewer exceptions. Method calls, including the remote
 * toString, go through the context, which must be a JdiDebugContext.
 */
package unnamed;

import com.sun.jdi.ArrayReference;
import com.sun.jdi.ArrayType;
import com.sun.jdi.BooleanValue;
import com.sun.jdi.ClassNotLoadedException;
import com.sun.jdi.ClassType;
import com.sun.jdi.DoubleValue;
import com.sun.jdi.FloatValue;
import com.sun.jdi.InvalidTypeException;
import com.sun.jdi.ObjectCollectedException;
import com.sun.jdi.ObjectReference;
import com.sun.jdi.PrimitiveValue;
import com.sun.jdi.ReferenceType;
import com.sun.jdi.StringReference;
import com.sun.jdi.VMDisconnectedException;
import com.sun.jdi.VMOutOfMemoryException;

import java.util.ArrayList;
import java.util.List;

import solsavo.viewer.ViewerException;
import solsavo.viewer.jgrdi.BadArgumentException;
import solsavo.viewer.jgrdi.DebugContext;
import solsavo.viewer.jgrdi.Field;
import solsavo.viewer.jgrdi.JgrdiIsFinalException;
import solsavo.viewer.jgrdi.JgrdiNoSuchFieldException;
import solsavo.viewer.jgrdi.JgrdiNoSuchMethodException;
import solsavo.viewer.jgrdi.Method;
import solsavo.viewer.jgrdi.NoConversionException;
import solsavo.viewer.jgrdi.NoSuchTypeException;
import solsavo.viewer.jgrdi.Type;
import solsavo.viewer.jgrdi.Value;
import solsavo.viewer.jgrdi.ValueIsNotAnArrayException;
import solsavo.viewer.jgrdi.ValueIsNotAnObjectException;

/**
 * The viewer API's Value over a JDI value; a null JDI value is the null reference.
 */
public class JdiValue implements Value {

    /**
     * The wrapped JDI value; null stands for the null reference, and every null check below relies
     * on that.
     */
    private com.sun.jdi.Value value;

    public JdiValue(com.sun.jdi.Value value) {
        this.value = value;
    }

    /**
     * Only object references can be pinned against garbage collection in the target VM; for any
     * other value this does nothing. An already collected object, a lost connection or a VM
     * without this support are errors that are dropped.
     */
    @Override
    public void disableCollection() {
        if (value instanceof ObjectReference) {
            try {
                ((ObjectReference)value).disableCollection();
            } catch (ObjectCollectedException | VMDisconnectedException | UnsupportedOperationException e) {
                // Nothing left to protect.
            }
        }
    }

    /**
     * Undoes disableCollection for object references, with the same no-op cases and dropped
     * errors.
     */
    @Override
    public void enableCollection() {
        if (value instanceof ObjectReference) {
            try {
                ((ObjectReference)value).enableCollection();
            } catch (ObjectCollectedException | VMDisconnectedException | UnsupportedOperationException e) {
                // Nothing left to release.
            }
        }
    }

    /**
     * Narrows to an array or throws ValueIsNotAnArrayException; a null value fails the instanceof
     * test, so null is not an array.
     */
    private ArrayReference array() throws ValueIsNotAnArrayException {
        if (!(value instanceof ArrayReference)) {
            throw new ValueIsNotAnArrayException(getValueString());
        }
        return (ArrayReference)value;
    }

    /**
     * Narrows to an object reference. Null fails this check even though isObject() returns true
     * for null, so a value that passes isObject() can still throw ValueIsNotAnObjectException
     * here.
     */
    private ObjectReference object() throws ValueIsNotAnObjectException {
        if (!(value instanceof ObjectReference)) {
            throw new ValueIsNotAnObjectException(getValueString());
        }
        return (ObjectReference)value;
    }

    /**
     * Uses the JDI component type when ArrayUtil supplies one. When it returns null, the type is
     * looked up by its component type name through the context, and null is returned if the
     * context has no such type.
     */
    @Override
    public Type getArrayComponentType(DebugContext context) throws ValueIsNotAnArrayException {
        ArrayType arrayType = (ArrayType)ArrayUtil.arrayTypeOf(array());
        com.sun.jdi.Type component = ArrayUtil.componentType(arrayType);
        if (component != null) {
            return new JdiType(component);
        }
        try {
            return context.getType(ArrayUtil.componentTypeName(arrayType));
        } catch (NoSuchTypeException e) {
            return null;
        }
    }

    @Override
    public Value getArrayElement(DebugContext context, int index) throws ValueIsNotAnArrayException {
        return new JdiValue(array().getValue(index));
    }

    @Override
    public List<Value> getArrayElements(DebugContext context) throws ValueIsNotAnArrayException {
        return wrap(array().getValues());
    }

    @Override
    public List<Value> getArrayElements(DebugContext context, int start, int length)
            throws ValueIsNotAnArrayException {
        return wrap(array().getValues(start, length));
    }

    /**
     * Wraps each JDI element in list order into a list presized to the source; null elements
     * become null-reference JdiValues.
     */
    private static List<Value> wrap(List<com.sun.jdi.Value> values) {
        List<Value> result = new ArrayList<Value>(values.size());
        for (com.sun.jdi.Value element : values) {
            result.add(new JdiValue(element));
        }
        return result;
    }

    @Override
    public int getArrayLength(DebugContext context) throws ValueIsNotAnArrayException {
        return ArrayUtil.lengthOf(array());
    }

    /**
     * Builds "modifiers type name = value". Modifiers are trimmed and followed by one space, and
     * the type name comes from the given type or, if none, from the value's JDI type. The value
     * text is getValueString(), so strings appear without quotes. For example, modifiers " private
     * ", a type named T, name "s" and a string reference "hi" give "private T s = hi". With no
     * type and a null value the type part is empty, so the result starts with a space, as in " s =
     * null".
     */
    @Override
    public String getDescription(String name, Type type, String modifiers) {
        StringBuilder description = new StringBuilder();
        if (modifiers != null && modifiers.length() > 0) {
            description.append(modifiers.trim());
            description.append(' ');
        }
        if (type != null) {
            description.append(type.getName(null));
        } else if (value != null) {
            description.append(ArrayUtil.valueTypeName(value));
        }
        description.append(' ');
        description.append(name);
        description.append(" = ");
        description.append(getValueString());
        return description.toString();
    }

    /**
     * Looks the field up by name on the object's runtime type; a null result from fieldByName
     * becomes JgrdiNoSuchFieldException.
     */
    @Override
    public Value getFieldValue(DebugContext context, String fieldName)
            throws ValueIsNotAnObjectException, JgrdiNoSuchFieldException {
        ObjectReference object = object();
        com.sun.jdi.Field field = object.referenceType().fieldByName(fieldName);
        if (field == null) {
            throw new JgrdiNoSuchFieldException(fieldName);
        }
        return new JdiValue(object.getValue(field));
    }

    /**
     * The Field must wrap a JDI field. JDI rejects a field that is not valid for this object's
     * class with IllegalArgumentException, which is reported here as no such field.
     */
    @Override
    public Value getFieldValue(DebugContext context, Field field)
            throws ValueIsNotAnObjectException, JgrdiNoSuchFieldException {
        ObjectReference object = object();
        try {
            return new JdiValue(object.getValue((com.sun.jdi.Field)field.getNativeField()));
        } catch (IllegalArgumentException e) {
            throw new JgrdiNoSuchFieldException(field.getName());
        }
    }

    /**
     * Resolves the method on the object's runtime type through JdiType; a not-a-reference-type
     * failure is reported as the value not being an object.
     */
    @Override
    public Method getMethod(DebugContext context, String name, String signature, String[] argumentTypeNames)
            throws ValueIsNotAnObjectException, JgrdiNoSuchMethodException {
        ObjectReference object = object();
        try {
            return new JdiType(object.referenceType()).getMethod(context, name, signature, argumentTypeNames);
        } catch (solsavo.viewer.jgrdi.NotReferenceTypeException e) {
            throw new ValueIsNotAnObjectException(e.getMessage());
        }
    }

    @Override
    public Object getNativeValue() {
        return value;
    }

    @Override
    public Type getType(DebugContext context) {
        // Null has no type, so no JdiType is built for it.
        if (value == null) {
            return null;
        }
        return new JdiType(ArrayUtil.typeOf(value));
    }

    /**
     * Only object references have a JDI unique ID. Primitives and null all report 0, so 0
     * identifies no object.
     */
    @Override
    public long getUniqueID() {
        if (value instanceof ObjectReference) {
            return ((ObjectReference)value).uniqueID();
        }
        return 0;
    }

    /**
     * Strings give their raw contents, other objects an ArrayUtil label, and primitives JDI's own
     * toString(); null gives the text null.
     */
    @Override
    public String getValueString() {
        if (value == null) {
            return "null";
        }
        if (value instanceof StringReference) {
            return ((StringReference)value).value();
        }
        if (value instanceof ObjectReference) {
            return ArrayUtil.objectLabel((ObjectReference)value);
        }
        return value.toString();
    }

    /**
     * A static method declared in a class is invoked on that ClassType with no receiver. Every
     * other method, including a static one whose declaring type is not a ClassType, is invoked on
     * this object. object() runs first, so even a static call needs this value to be an object.
     * Arguments are converted to VM values by JdiHelper.
     */
    @Override
    public Value invokeMethod(DebugContext context, Method method, Value[] arguments) throws ViewerException {
        ObjectReference object = object();
        com.sun.jdi.Method nativeMethod = (com.sun.jdi.Method)method.getNativeMethod();
        ClassType staticOwner = null;
        if (nativeMethod.isStatic()) {
            ReferenceType owner = ArrayUtil.declaringTypeOf(nativeMethod);
            if (owner instanceof ClassType) {
                staticOwner = (ClassType)owner;
            }
        }
        com.sun.jdi.Value result = ((JdiDebugContext)context).invokeMethod(staticOwner,
            staticOwner == null ? object : null, nativeMethod, JdiHelper.toVmValues(arguments), false);
        return new JdiValue(result);
    }

    @Override
    public boolean isArray() {
        return value instanceof ArrayReference;
    }

    @Override
    public boolean isInstanceOf(DebugContext context, String typeName) {
        if (!(value instanceof ObjectReference)) {
            return false;
        }
        return JdiType.hasSupertypeNamed(context, ((ObjectReference)value).referenceType(), typeName);
    }

    @Override
    public boolean isNull() {
        return value == null;
    }

    @Override
    public boolean isObject() {
        return value == null || value instanceof ObjectReference;
    }

    @Override
    public boolean isPrimitive() {
        return value instanceof PrimitiveValue;
    }

    /**
     * Compares the underlying JDI values through ArrayUtil. A null other gives false, while
     * another Value that wraps null is compared normally.
     */
    @Override
    public boolean isSame(Value other) {
        if (other == null) {
            return false;
        }
        return ArrayUtil.valuesEqual(value, (com.sun.jdi.Value)other.getNativeValue());
    }

    /**
     * Works like isSame except for two doubles or two floats. These are compared with
     * Double.compare or Float.compare, so NaN matches NaN, and 0.0 does not match -0.0.
     */
    @Override
    public boolean isSameNaN(Value other) {
        if (other == null) {
            return false;
        }
        Object otherValue = other.getNativeValue();
        if (value instanceof DoubleValue && otherValue instanceof DoubleValue) {
            return Double.compare(((DoubleValue)value).value(), ((DoubleValue)otherValue).value()) == 0;
        }
        if (value instanceof FloatValue && otherValue instanceof FloatValue) {
            return Float.compare(((FloatValue)value).value(), ((FloatValue)otherValue).value()) == 0;
        }
        return isSame(other);
    }

    @Override
    public void setFieldValue(DebugContext context, String fieldName, Value newValue)
            throws ValueIsNotAnObjectException, JgrdiNoSuchFieldException, JgrdiIsFinalException,
            BadArgumentException {
        ObjectReference object = object();
        com.sun.jdi.Field field = object.referenceType().fieldByName(fieldName);
        if (field == null) {
            throw new JgrdiNoSuchFieldException(fieldName);
        }
        setField(object, field, newValue);
    }

    @Override
    public void setFieldValue(DebugContext context, Field field, Value newValue)
            throws ValueIsNotAnObjectException, JgrdiNoSuchFieldException, JgrdiIsFinalException,
            BadArgumentException {
        setField(object(), (com.sun.jdi.Field)field.getNativeField(), newValue);
    }

    /**
     * Final fields are refused before any write, and a null newValue writes the null reference.
     * JDI's IllegalArgumentException maps to no such field. A value of the wrong type, or a class
     * not yet loaded, maps to BadArgumentException.
     */
    private static void setField(ObjectReference object, com.sun.jdi.Field field, Value newValue)
            throws JgrdiNoSuchFieldException, JgrdiIsFinalException, BadArgumentException {
        if (field.isFinal()) {
            throw new JgrdiIsFinalException(field.name());
        }
        com.sun.jdi.Value nativeValue = newValue == null ? null : (com.sun.jdi.Value)newValue.getNativeValue();
        try {
            object.setValue(field, nativeValue);
        } catch (IllegalArgumentException e) {
            throw new JgrdiNoSuchFieldException(field.name());
        } catch (InvalidTypeException | ClassNotLoadedException e) {
            throw new BadArgumentException(ExceptionMessages.getErrorMessage(e));
        }
    }

    /**
     * Narrows to a JDI primitive for the numeric conversions; null and objects, strings included,
     * throw NoConversionException.
     */
    private PrimitiveValue primitive() throws NoConversionException {
        if (!(value instanceof PrimitiveValue)) {
            throw new NoConversionException(getValueString());
        }
        return (PrimitiveValue)value;
    }

    /**
     * Only a boolean converts here, whereas the other conversions accept any primitive.
     */
    @Override
    public boolean toBoolean(DebugContext context) throws NoConversionException {
        if (!(value instanceof BooleanValue)) {
            throw new NoConversionException(getValueString());
        }
        return ((BooleanValue)value).value();
    }

    @Override
    public byte toByte(DebugContext context) throws NoConversionException {
        return primitive().byteValue();
    }

    @Override
    public char toChar(DebugContext context) throws NoConversionException {
        return primitive().charValue();
    }

    @Override
    public double toDouble(DebugContext context) throws NoConversionException {
        return primitive().doubleValue();
    }

    @Override
    public float toFloat(DebugContext context) throws NoConversionException {
        return primitive().floatValue();
    }

    @Override
    public int toInt(DebugContext context) throws NoConversionException {
        return primitive().intValue();
    }

    @Override
    public long toLong(DebugContext context) throws NoConversionException {
        return primitive().longValue();
    }

    @Override
    public short toShort(DebugContext context) throws NoConversionException {
        return primitive().shortValue();
    }

    @Override
    public String toString(DebugContext context) throws ViewerException {
        try {
            // Plain objects get their toString() run in the target VM. Strings, arrays, primitives
            // and null use getValueString() locally without a call.
            if (value instanceof ObjectReference && !(value instanceof StringReference) && !isArray()) {
                ObjectReference object = (ObjectReference)value;
                // The lookup uses the exact JVM signature ()Ljava/lang/String;, so only the
                // no-argument toString returning String matches.
                com.sun.jdi.Method method = ((ClassType)object.referenceType()).concreteMethodByName("toString",
                    "()Ljava/lang/String;");
                return new JdiValue(((JdiDebugContext)context).invokeMethod(null, object, method,
                    new ArrayList<com.sun.jdi.Value>(), false)).getValueString();
            }
            return getValueString();
        } catch (VMDisconnectedException | VMOutOfMemoryException | ObjectCollectedException e) {
            throw new ViewerException(ExceptionMessages.getErrorMessage(e), e);
        }
    }
}
