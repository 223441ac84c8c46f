package unnamed;

import com.sun.jdi.Accessible;
import com.sun.jdi.ArrayReference;
import com.sun.jdi.ArrayType;
import com.sun.jdi.ClassNotLoadedException;
import com.sun.jdi.ClassNotPreparedException;
import com.sun.jdi.ClassType;
import com.sun.jdi.InterfaceType;
import com.sun.jdi.InvalidTypeException;
import com.sun.jdi.ObjectCollectedException;
import com.sun.jdi.ReferenceType;
import com.sun.jdi.VMDisconnectedException;
import com.sun.jdi.VMOutOfMemoryException;
import com.sun.jdi.VirtualMachine;

import java.util.ArrayList;
import java.util.Collections;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

import solsavo.viewer.ViewerException;
import solsavo.viewer.jgrdi.BadArgumentException;
import solsavo.viewer.jgrdi.Constructor;
import solsavo.viewer.jgrdi.DebugContext;
import solsavo.viewer.jgrdi.Field;
import solsavo.viewer.jgrdi.JgrdiNoSuchFieldException;
import solsavo.viewer.jgrdi.JgrdiNoSuchMethodException;
import solsavo.viewer.jgrdi.Method;
import solsavo.viewer.jgrdi.NoSuchConstructorException;
import solsavo.viewer.jgrdi.NoSuchTypeException;
import solsavo.viewer.jgrdi.NotArrayTypeException;
import solsavo.viewer.jgrdi.NotReferenceTypeException;
import solsavo.viewer.jgrdi.Type;
import solsavo.viewer.jgrdi.Value;
import solsavo.viewer.jgrdi.ValueIsNotAClassObjectException;
import solsavo.viewer.jgrdi.ValueIsNotAnObjectException;

/**
 * JDI implementation of the Type interface. Wraps a JDI
 * com.sun.jdi.Type and provides all type metadata operations:
 * field/method enumeration, value creation, and supertype navigation.
 *
 * Per-type caches are used to avoid repeated JDI calls for field
 * and method lists.
 */
public class JdiType implements Type
{

    private static final int INITIAL_CACHE_SIZE = 8;

    private static final int FLAG_NON_STATIC   = 0x1;
    private static final int FLAG_NON_PRIVATE  = 0x2;
    private static final int FLAG_NON_SYNTHETIC = 0x4;
    private static final int FLAG_NON_BRIDGE    = 0x8;

    private static List<Field>  emptyFields;
    private static List<Method> emptyMethods;

    private static final String[] STRINGS;

    // Decodes the message table, then sets up the shared empty lists.
    static
    {
        String[] decoded = new String[36];
        java.util.Arrays.fill(decoded, "");
        int count = 0;
        String packed = "";
        int packedLength = packed.length();
        char chunkLength = '\u0017';
        int pos = -1;
        decoding:
        while (packedLength > 0)
        {
            int key = 60;
            pos++;
            String chunk = packed.substring(pos, pos + chunkLength);
            int stage = -1;
            while (true)
            {
                String value = decode(key, toKeyChars(chunk));
                switch (stage)
                {
                    case 0:
                        decoded[count++] = value;
                        if ((pos += chunkLength) < packedLength)
                        {
                            chunkLength = packed.charAt(pos);
                            break;
                        }
                        break decoding;
                    default:
                        decoded[count++] = value;
                        if ((pos += chunkLength) < packedLength)
                        {
                            chunkLength = packed.charAt(pos);
                            continue decoding;
                        }
                        packed = "";
                        packedLength = packed.length();
                        chunkLength = '\u000f';
                        pos = -1;
                        break;
                }
                key = 41;
                pos++;
                chunk = packed.substring(pos, pos + chunkLength);
                stage = 0;
            }
        }
        STRINGS = decoded;
        emptyFields  = Collections.unmodifiableList(new ArrayList<Field>());
        emptyMethods = Collections.unmodifiableList(new ArrayList<Method>());
    }

    private com.sun.jdi.Type  jdiType;
    private String            typeName;
    private int               cachedHash = -1;

    private List<List<Field>>  fieldCache;
    private List<List<Method>> methodCache;
    private Map<String, Field> fieldsByName;

    private Type            elementType;
    private List<Type>      superTypes;
    private boolean         superResolved;
    private MethodFilter    typeInfo;
    private boolean         validated;
    private Map<String,Boolean> visibilityCache;

    /**
     * Constructs a JdiType wrapping the given JDI type.
     *
     * @param t the JDI type object to wrap
     */
    public JdiType(com.sun.jdi.Type t)
    {
        fieldCache = new ArrayList<List<Field>>();
        for (int i = 0; i < INITIAL_CACHE_SIZE; i++)
            fieldCache.add(null);

        methodCache = new ArrayList<List<Method>>();
        for (int i = 0; i < INITIAL_CACHE_SIZE * 2; i++)
            methodCache.add(null);

        jdiType = t;
    }

    /**
     * Checks whether the given JDI type, or any of its superclasses or
     * interfaces, has a fully-qualified name matching the given string.
     *
     * @param context the current debug context
     * @param t the JDI type to check
     * @param superName the fully-qualified name to search for
     * @return true if a matching supertype is found
     */
    public static boolean hasSupertypeNamed(DebugContext context,
        com.sun.jdi.Type t, String superName)
    {
        if (t == null)
            return false;

        if (t instanceof ClassType)
        {
            ClassType ct = (ClassType)t;
            while (ct != null)
            {
                if (ArrayUtil.typeName(ct).equals(superName))
                {
                    return true;
                }
                ct = ArrayUtil.superclassOf(ct);
            }

            List<InterfaceType> ifaces =
                ArrayUtil.superinterfaces((ClassType)t);
            for (InterfaceType ifType : ifaces)
            {
                if (ArrayUtil.typeName(ifType).equals(superName))
                {
                    return true;
                }
            }
        }
        else if (t instanceof InterfaceType)
        {
            return interfaceExtends((InterfaceType)t, superName);
        }

        return false;
    }

    private static boolean interfaceExtends(InterfaceType it,
        String superName)
    {
        if (ArrayUtil.typeName(it).equals(superName))
        {
            return true;
        }

        List<InterfaceType> ifaces = ArrayUtil.superinterfaces(it);
        if (ifaces == null)
            return false;

        for (InterfaceType parent : ifaces)
        {
            if (interfaceExtends(parent, superName))
                return true;
        }
        return false;
    }

    /**
     * Creates a JDI array instance with the given number of elements.
     *
     * @param count the number of array elements
     * @return the newly created array value
     * @throws NotArrayTypeException if this type is not an array type
     */
    public Value createArray(int count) throws NotArrayTypeException
    {
        if (!(jdiType instanceof ArrayType))
        {
            throw new NotArrayTypeException(
                STRINGS[24]
                + ArrayUtil.typeName(jdiType)
                + STRINGS[13]);
        }

        ArrayReference arrayRef = ((ArrayType)jdiType).newInstance(count);
        return new JdiValue(arrayRef);
    }

    /**
     * Invokes a constructor on this class type, creating a new instance.
     *
     * @param context the current debug context
     * @param ctor the constructor to invoke
     * @param args the constructor arguments
     * @return the newly created object value
     * @throws ViewerException if creation fails
     */
    public Value createInstance(DebugContext context, Constructor ctor,
        Value[] args) throws ViewerException
    {
        if (!(jdiType instanceof ClassType))
        {
            throw new NotReferenceTypeException(
                STRINGS[24]
                + ArrayUtil.typeName(jdiType)
                + STRINGS[3]);
        }

        JdiDebugContext jctx = (JdiDebugContext)context;
        ClassType clazz = (ClassType)jdiType;
        com.sun.jdi.Method constructor =
            (com.sun.jdi.Method)ctor.getNativeConstructor();

        com.sun.jdi.Value result = jctx.invokeMethod(
            clazz, null, constructor, JdiHelper.toVmValues(args), false);

        if (result == null)
            return null;

        return new JdiValue(result);
    }

    /**
     * Compares this type to another using JDI type equality and
     * hash code comparison.
     *
     * @param obj the object to compare with
     * @return true if both types refer to the same class
     */
    public boolean equals(Object obj)
    {
        if (!(obj instanceof JdiType))
            return false;

        JdiType other = (JdiType)obj;

        if (other.hashCode() != hashCode())
            return false;

        if (obj == this)
            return true;

        if (jdiType == null)
            return other.jdiType == null;

        if (jdiType == other.jdiType)
            return true;

        return ArrayUtil.typesEqual(jdiType, other.jdiType);
    }

    /**
     * Returns the methods declared in this type, cached after the
     * first call.
     *
     * @return an unmodifiable list of declared methods
     */
    public List<Method> getDeclaredMethods()
    {
        if (methodCache.get(0) != null)
            return methodCache.get(0);

        if (jdiType != null && jdiType instanceof ReferenceType)
        {
            ReferenceType rt = (ReferenceType)jdiType;
            List<com.sun.jdi.Method> methods;

            try
            {
                methods = ArrayUtil.methodsOf(rt);
            }
            catch (ClassNotPreparedException e)
            {
                return emptyMethods;
            }

            List<Method> result = new ArrayList<Method>(methods.size());
            for (com.sun.jdi.Method m : methods)
            {
                result.add(new JdiMethodAdapter(m));
            }
            methodCache.set(0, Collections.unmodifiableList(result));
        }
        else
        {
            methodCache.set(0, emptyMethods);
        }

        return methodCache.get(0);
    }

    /**
     * Returns the element type of this array type.
     *
     * @param context the current debug context
     * @return the element type, or null if it cannot be resolved
     * @throws NotArrayTypeException if this type is not an array type
     */
    public Type getArrayElementType(DebugContext context)
        throws NotArrayTypeException
    {
        if (elementType != null)
            return elementType;

        if (!(jdiType instanceof ArrayType))
        {
            throw new NotArrayTypeException(STRINGS[24]
                + ArrayUtil.typeName(jdiType) + STRINGS[0]);
        }

        com.sun.jdi.Type ct = ArrayUtil.componentType((ArrayType)jdiType);
        if (ct == null)
        {
            try
            {
                String ctName = ArrayUtil.componentTypeName((ArrayType)jdiType);
                elementType = context.getType(ctName);
            }
            catch (NoSuchTypeException e)
            {
                return null;
            }
        }
        else
        {
            elementType = new JdiType(ct);
        }
        return elementType;
    }

    /**
     * Searches for a constructor with the given signature.
     *
     * @param context the current debug context
     * @param sig the parameter type signatures to match
     * @return the matching constructor
     * @throws NotReferenceTypeException if this type is not a class type
     * @throws NoSuchConstructorException if no matching constructor is found
     */
    public Constructor getConstructor(DebugContext context,
        String[] sig) throws NotReferenceTypeException,
        NoSuchConstructorException
    {
        String tn = getName(context);

        com.sun.jdi.Method method = findConstructor(context, sig);
        if (method == null)
        {
            StringBuilder errorMsg = new StringBuilder(
                STRINGS[34] + tn + "");

            if (sig != null)
            {
                for (int i = 0; i < sig.length; i++)
                {
                    if (i > 0)
                        errorMsg.append(STRINGS[19]);
                    errorMsg.append(sig[i]);
                }
            }
            errorMsg.append(STRINGS[6]);
            throw new NoSuchConstructorException(errorMsg.toString());
        }

        return new JdiConstructor(method);
    }

    /**
     * Finds a field by name in this type's field hierarchy.
     *
     * @param name the field name to search for
     * @return the matching field, or null if not found
     */
    public Field getField(String name)
    {
        if (jdiType != null && jdiType instanceof ReferenceType)
        {
            if (fieldsByName == null)
            {
                fieldsByName = new HashMap<String, Field>();
            }
            else
            {
                Field cached = fieldsByName.get(name);
                if (cached != null || fieldsByName.containsKey(name))
                    return cached;
            }

            ReferenceType rt = (ReferenceType)jdiType;
            com.sun.jdi.Field jdiField = rt.fieldByName(name);
            if (jdiField == null)
            {
                fieldsByName.put(name, null);
                return null;
            }

            FieldInfo field = new FieldInfo(jdiField);
            fieldsByName.put(name, field);
            return field;
        }

        return null;
    }

    /**
     * Returns all fields of this type. The result is cached after
     * the first call.
     *
     * @return an unmodifiable list of fields
     */
    public List<Field> getFields()
    {
        if (fieldCache.get(0) != null)
            return fieldCache.get(0);

        if (jdiType != null && jdiType instanceof ReferenceType)
        {
            ReferenceType rt = (ReferenceType)jdiType;
            List<com.sun.jdi.Field> jdiFields;

            try
            {
                jdiFields = ArrayUtil.fieldsOf(rt);
            }
            catch (ClassNotPreparedException e)
            {
                return emptyFields;
            }

            List<Field> fields = new ArrayList<Field>(jdiFields.size());
            for (com.sun.jdi.Field f : jdiFields)
            {
                fields.add(new FieldInfo(f));
            }
            fieldCache.set(0, Collections.unmodifiableList(fields));
        }
        else
        {
            fieldCache.set(0, emptyFields);
        }

        return fieldCache.get(0);
    }

    /**
     * Returns fields matching the given flags: bit 2 selects static
     * fields, bit 1 instance fields, and bit 8 selects synthetic
     * rather than non-synthetic fields.
     *
     * @param f the flags to filter by
     * @return a filtered list of fields
     */
    public List<Field> getFields(int f)
    {
        boolean includeStatic   = (f & 2) != 0;
        boolean includeInstance = (f & 1) != 0;

        if (!includeStatic && !includeInstance)
        {
            return emptyFields;
        }

        boolean synthetic = (f & 8) != 0;

        int cacheIndex = (includeStatic ? 0 : FLAG_NON_STATIC)
            + (includeInstance ? 0 : FLAG_NON_PRIVATE)
            + (synthetic ? 0 : FLAG_NON_SYNTHETIC);

        if (fieldCache.get(cacheIndex) != null)
            return fieldCache.get(cacheIndex);

        List<Field> allFields = getFields();
        if (fieldCache.get(0) == null)
            return emptyFields;

        boolean returnAll = true;
        for (Field field : allFields)
        {
            if (field.isStatic() ? !includeStatic : !includeInstance)
            {
                returnAll = false;
                break;
            }
            if (field.isSynthetic() != synthetic)
            {
                returnAll = false;
                break;
            }
        }

        List<Field> result;
        if (returnAll)
        {
            result = allFields;
        }
        else
        {
            result = new ArrayList<Field>();
            for (Field field : allFields)
            {
                if (field.isStatic() ? !includeStatic : !includeInstance)
                    continue;
                if (field.isSynthetic() != synthetic)
                    continue;

                result.add(field);
            }
        }

        if (cacheIndex != 0)
        {
            fieldCache.set(cacheIndex, Collections.unmodifiableList(result));
        }

        return fieldCache.get(cacheIndex);
    }

    /**
     * Gets the value of a field from this type.
     *
     * @param context the current debug context
     * @param f the field to read
     * @return the field's current value
     * @throws ValueIsNotAnObjectException if this type is not an object type
     * @throws JgrdiNoSuchFieldException if the field does not exist
     */
    public Value getFieldValue(DebugContext context, Field f)
        throws ValueIsNotAnObjectException, JgrdiNoSuchFieldException
    {
        if (!f.isStatic())
        {
            throw new JgrdiNoSuchFieldException(
                STRINGS[11] + f.getName()
                + STRINGS[28]
                + ArrayUtil.typeName(jdiType)
                + STRINGS[1]);
        }

        if (jdiType != null && jdiType instanceof ReferenceType)
        {
            try
            {
                ReferenceType rt = (ReferenceType)jdiType;
                com.sun.jdi.Field field = (com.sun.jdi.Field)f.getNativeField();
                com.sun.jdi.Value value = rt.getValue(field);
                return new JdiValue(value);
            }
            catch (IllegalArgumentException e)
            {
                StringBuilder errorMessage = new StringBuilder();
                errorMessage.append(STRINGS[14]);
                errorMessage.append(f.getName());
                errorMessage.append(STRINGS[15]);
                errorMessage.append(ArrayUtil.typeName(jdiType));
                errorMessage.append(STRINGS[9]);
                throw new JgrdiNoSuchFieldException(errorMessage.toString());
            }
            catch (ClassNotPreparedException
                | VMOutOfMemoryException
                | VMDisconnectedException
                | ObjectCollectedException e)
            {
                return new JdiValue(null);
            }
        }

        throw new ValueIsNotAnObjectException(
            STRINGS[24]
            + ArrayUtil.typeName(jdiType)
            + STRINGS[12]);
    }

    /**
     * Looks up a field by name and returns its value.
     *
     * @param context the current debug context
     * @param fieldName the name of the field to read
     * @return the field's current value
     * @throws ValueIsNotAnObjectException if this type is not an object type
     * @throws JgrdiNoSuchFieldException if the field does not exist
     */
    public Value getFieldValue(DebugContext context, String fieldName)
        throws ValueIsNotAnObjectException, JgrdiNoSuchFieldException
    {
        Field field = getField(fieldName);
        if (field == null)
        {
            throw new JgrdiNoSuchFieldException(
                STRINGS[20]
                + fieldName + STRINGS[26]
                + ArrayUtil.typeName(jdiType)
                + STRINGS[9]);
        }

        return getFieldValue(context, field);
    }

    /**
     * Computes a hash value based on method signatures and field
     * declarations.
     *
     * @return a hash value for this type
     */
    public long getHash()
    {
        long value = 0;
        for (Method m : getDeclaredMethods())
        {
            value += m.getHash();
        }

        for (Field field : getFields(11))
        {
            value += 127;
            value += field.getHash();
        }

        return value;
    }

    /**
     * Returns the underlying JDI type object.
     *
     * @return the JDI type
     */
    public com.sun.jdi.Type getJdiType()
    {
        return jdiType;
    }

    /**
     * Searches for a concrete method matching the given name
     * and signature.
     *
     * @param context the current debug context
     * @param name the method name to search for
     * @param returnType the return type signature
     * @param sig the parameter type signatures to match
     * @return the matching method
     * @throws NotReferenceTypeException if this type is not a reference type
     * @throws JgrdiNoSuchMethodException if no matching method is found
     */
    public Method getMethod(DebugContext context, String name,
        String returnType, String[] sig) throws NotReferenceTypeException,
        JgrdiNoSuchMethodException
    {
        com.sun.jdi.Method method = findMethod(context, name, returnType, sig);
        if (method == null)
        {
            StringBuilder errorMsg = new StringBuilder(
                STRINGS[27]
                + returnType + " " + name + "");
            if (sig != null)
            {
                for (int i = 0; i < sig.length; i++)
                {
                    if (i > 0)
                        errorMsg.append(STRINGS[25]);
                    errorMsg.append(sig[i]);
                }
            }
            errorMsg.append(STRINGS[10]);
            errorMsg.append(ArrayUtil.typeName(jdiType));
            errorMsg.append(STRINGS[9]);
            throw new JgrdiNoSuchMethodException(errorMsg.toString());
        }

        return new JdiMethodAdapter(method);
    }

    /**
     * Returns the MethodFilter for this type, lazily constructed on
     * first access.
     *
     * @return the method filter
     */
    public MethodFilter getTypeInfo()
    {
        if (typeInfo != null)
            return typeInfo;

        typeInfo = new MethodFilter(jdiType);
        return typeInfo;
    }

    /**
     * Returns all methods of this type, cached.
     *
     * @return an unmodifiable list of methods
     */
    public List<Method> getMethods()
    {
        if (methodCache.get(INITIAL_CACHE_SIZE) != null)
            return methodCache.get(INITIAL_CACHE_SIZE);

        if (jdiType != null && jdiType instanceof ReferenceType)
        {
            ReferenceType rt = (ReferenceType)jdiType;
            List<com.sun.jdi.Method> methods;

            try
            {
                methods = ArrayUtil.allMethodsOf(rt);
            }
            catch (ClassNotPreparedException e)
            {
                return emptyMethods;
            }

            List<Method> result = new ArrayList<Method>(methods.size());
            for (com.sun.jdi.Method m : methods)
            {
                result.add(new JdiMethodAdapter(m));
            }
            methodCache.set(INITIAL_CACHE_SIZE, Collections.unmodifiableList(result));
        }
        else
        {
            methodCache.set(INITIAL_CACHE_SIZE, emptyMethods);
        }

        return methodCache.get(INITIAL_CACHE_SIZE);
    }

    /**
     * Returns the methods matching the given flags: bit 2 selects
     * static methods, bit 1 instance methods, bit 4 takes them from
     * the declared methods, and bit 8 selects synthetic rather than
     * non-synthetic methods.
     *
     * @param f the flags to filter by
     * @return matching methods
     */
    @Override
    public List<Method> getMethods(int f)
    {
        if (jdiType == null || !(jdiType instanceof ReferenceType))
        {
            return emptyMethods;
        }

        boolean includeStatic = (f & 2) != 0;
        boolean includeInstance = (f & 1) != 0;
        if (!includeStatic && !includeInstance)
        {
            return emptyMethods;
        }

        boolean synthetic = (f & 8) != 0;
        boolean declaredCache = (f & 4) != 0;

        int cacheIndex = (includeStatic ? 0 : FLAG_NON_STATIC)
            + (includeInstance ? 0 : FLAG_NON_PRIVATE)
            + (synthetic ? 0 : FLAG_NON_SYNTHETIC)
            + (declaredCache ? 0 : FLAG_NON_BRIDGE);

        if (methodCache.get(cacheIndex) != null)
        {
            return methodCache.get(cacheIndex);
        }

        List<Method> allMethods;
        if ((f & 4) != 0)
        {
            allMethods = getDeclaredMethods();
        }
        else
        {
            allMethods = getMethods();
        }

        if (methodCache.get(declaredCache ? 0 : INITIAL_CACHE_SIZE) == null)
        {
            return emptyMethods;
        }

        boolean returnAll = true;
        for (Method method : allMethods)
        {
            if (method.isStatic() ? !includeStatic : !includeInstance)
            {
                returnAll = false;
                break;
            }
            if (method.isSynthetic() != synthetic)
            {
                returnAll = false;
                break;
            }
        }

        List<Method> result;
        if (returnAll)
        {
            result = allMethods;
        }
        else
        {
            result = new ArrayList<Method>();
            for (Method method : allMethods)
            {
                if (method.isStatic() ? !includeStatic : !includeInstance)
                {
                    continue;
                }
                if (method.isSynthetic() != synthetic)
                {
                    continue;
                }
                result.add(method);
            }
        }

        if (cacheIndex != 0 && cacheIndex != INITIAL_CACHE_SIZE)
        {
            methodCache.set(cacheIndex, Collections.unmodifiableList(result));
        }

        return methodCache.get(cacheIndex);
    }

    /**
     * Returns the fully-qualified type name, cached.
     *
     * @param context the current debug context
     * @return the fully-qualified type name
     */
    public String getName(DebugContext context)
    {
        if (typeName != null)
            return typeName;

        typeName = ArrayUtil.typeName(jdiType);
        return typeName;
    }

    /**
     * Returns the underlying JDI type object (equivalent to getJdiType).
     *
     * @return the JDI type
     */
    public Object getNativeType()
    {
        return jdiType;
    }

    /**
     * Returns this type's superclass as a list containing a single
     * type, or null if there is none.
     *
     * @return the superclass type list
     * @throws ValueIsNotAClassObjectException if this type is not a class
     */
    public List<Type> getSuperclassType(DebugContext context)
        throws ValueIsNotAClassObjectException
    {
        if (superResolved)
            return superTypes;

        if (jdiType != null && jdiType instanceof ClassType)
        {
            ClassType ct = null;
            try
            {
                ct = ArrayUtil.findSuperclass((ClassType)jdiType);
            }
            catch (ClassNotPreparedException e)
            {
                return null;
            }

            superResolved = true;

            if (ct == null)
            {
                superTypes = null;
            }
            else
            {
                superTypes = new ArrayList<Type>();
                superTypes.add(new JdiType(ct));
            }
        }
        else
        {
            throw new ValueIsNotAClassObjectException(
                STRINGS[33]
                + ArrayUtil.typeName(jdiType)
                + STRINGS[21]);
        }

        return superTypes;
    }

    /**
     * Returns the hash code of the underlying JDI type, cached.
     *
     * @return the hash code
     */
    public int hashCode()
    {
        if (cachedHash != -1)
            return cachedHash;

        if (jdiType == null)
        {
            cachedHash = 0;
        }
        else
        {
            cachedHash = jdiType.hashCode();
            if (cachedHash == -1)
                cachedHash = -2;
        }
        return cachedHash;
    }

    /**
     * Invokes a method on this class type without an instance.
     *
     * @param context the current debug context
     * @param method the method to invoke
     * @param args the method arguments
     * @return the return value, or null if none
     * @throws ViewerException if invocation fails
     */
    public Value invokeMethod(DebugContext context, Method method,
        Value[] args) throws ViewerException
    {
        if (!(jdiType instanceof ClassType))
        {
            throw new NotReferenceTypeException(
                STRINGS[24]
                + ArrayUtil.typeName(jdiType)
                + STRINGS[4]);
        }

        JdiDebugContext jctx = (JdiDebugContext)context;
        ClassType clazz = (ClassType)jdiType;
        com.sun.jdi.Method m = (com.sun.jdi.Method)method.getNativeMethod();

        com.sun.jdi.Value result = jctx.invokeMethod(
            clazz, null, m, JdiHelper.toVmValues(args), false);

        if (result == null)
            return null;

        return new JdiValue(result);
    }

    /**
     * Returns whether this type wraps an array type.
     *
     * @return true if this is an array type
     */
    public boolean isArray()
    {
        return jdiType instanceof ArrayType;
    }

    /**
     * Returns whether this type represents a class (not array
     * or interface).
     *
     * @return true if this is a class type
     */
    public boolean isClassObject()
    {
        return jdiType instanceof ClassType;
    }

    /**
     * Determines whether the given field is accessible from
     * this type. This accounts for access through subclass types.
     *
     * @param f the field to check
     * @param context the current debug context
     * @return true if the field is accessible
     */
    public boolean isFieldVisible(Field f, DebugContext context)
    {
        // If this type is not a ClassType, never filter it out
        if (!(jdiType instanceof ClassType))
            return true;

        Type declType = f.getDeclaringType(context);
        if (declType == null)
            return false;

        com.sun.jdi.Type dt = ((JdiType)declType).jdiType;

        // If the declaring type is not a ClassType, never filter it out
        if (!(dt instanceof ClassType))
            return true;

        String cacheKey = declType.getName(context) + "" + f.getName();

        if (visibilityCache != null)
        {
            Boolean cachedResult = visibilityCache.get(cacheKey);
            if (cachedResult != null)
                return cachedResult.booleanValue();
        }
        else
        {
            visibilityCache = new HashMap<String, Boolean>();
        }

        ReferenceType dc = (ReferenceType)dt;
        ReferenceType class1 = (ReferenceType)jdiType;

        ThemeColor rel = JdiAccessUtil.relationOf(dc, class1);
        if (rel != ThemeColor.SUPER)
        {
            visibilityCache.put(cacheKey, Boolean.TRUE);
            return true;
        }

        if (((FieldInfo)f).isPrivate())
        {
            visibilityCache.put(cacheKey, Boolean.FALSE);
            return false;
        }

        ClassType accessor = JdiAccessUtil.accessorClass(
            (ClassType)dc, (ClassType)class1);

        if (accessor != null)
        {
            if (!JdiAccessUtil.isAccessible(accessor, dc, accessor,
                (Accessible)f.getNativeField(), ReferenceOwner.CLASS))
            {
                visibilityCache.put(cacheKey, Boolean.FALSE);
                return false;
            }
        }

        visibilityCache.put(cacheKey, Boolean.TRUE);
        return true;
    }

    /**
     * Returns whether this type is an instance of (extends or
     * implements) the given type name.
     *
     * @param cls the fully-qualified class name to check
     * @param context the current debug context
     * @return true if this type extends or implements the named type
     */
    public boolean isInstanceOf(DebugContext context, String cls)
    {
        return hasSupertypeNamed(context, jdiType, cls);
    }

    /**
     * Returns whether this type represents an interface (not a class).
     *
     * @return true if this is an interface type
     */
    public boolean isInterface()
    {
        return jdiType instanceof InterfaceType;
    }

    /**
     * Returns whether this type represents an object (not primitive).
     *
     * @return true if this is an object/reference type
     */
    public boolean isObject()
    {
        return jdiType instanceof ReferenceType;
    }

    /**
     * Sets the value of a field in this class type.
     *
     * @param context the current debug context
     * @param f the field to set
     * @param value the new value
     * @throws ValueIsNotAnObjectException if this type is not a class
     * @throws JgrdiNoSuchFieldException if the field is not accessible
     * @throws BadArgumentException if the value type does not match
     */
    public void setFieldValue(DebugContext context, Field f,
        Value value) throws ValueIsNotAnObjectException,
        JgrdiNoSuchFieldException, BadArgumentException
    {
        if (!f.isStatic())
        {
            throw new JgrdiNoSuchFieldException(
                STRINGS[14] + f.getName()
                + STRINGS[26]
                + ArrayUtil.typeName(jdiType)
                + STRINGS[32]);
        }

        if (((com.sun.jdi.Field)f.getNativeField()).isFinal())
        {
            throw new JgrdiNoSuchFieldException(
                STRINGS[14] + f.getName()
                + STRINGS[26]
                + ArrayUtil.typeName(jdiType)
                + STRINGS[5]);
        }

        if (jdiType != null && jdiType instanceof ReferenceType)
        {
            try
            {
                ClassType ct = (ClassType)jdiType;
                com.sun.jdi.Field field = (com.sun.jdi.Field)f.getNativeField();
                com.sun.jdi.Value realValue =
                    (com.sun.jdi.Value)value.getNativeValue();
                ct.setValue(field, realValue);
            }
            catch (IllegalArgumentException e)
            {
                StringBuilder errorMessage = new StringBuilder();
                errorMessage.append(STRINGS[14]);
                errorMessage.append(f.getName());
                errorMessage.append(STRINGS[29]);
                errorMessage.append(ArrayUtil.typeName(jdiType));
                errorMessage.append(STRINGS[9]);
                throw new JgrdiNoSuchFieldException(errorMessage.toString());
            }
            catch (InvalidTypeException e)
            {
                throw new BadArgumentException(
                    STRINGS[8]
                    + ExceptionMessages.getErrorMessage(e));
            }
            catch (ClassNotLoadedException
                | VMOutOfMemoryException
                | VMDisconnectedException
                | ObjectCollectedException e)
            {
                // the value is left unchanged
            }
        }
        else
        {
            throw new ValueIsNotAnObjectException(
                STRINGS[7]
                + ArrayUtil.typeName(jdiType)
                + STRINGS[2]);
        }
    }

    /**
     * Sets the value of a field by name.
     *
     * @param context the current debug context
     * @param fieldName the name of the field to set
     * @param value the new value
     * @throws ValueIsNotAnObjectException if this type is not a class
     * @throws JgrdiNoSuchFieldException if the field is not accessible
     * @throws BadArgumentException if the value type does not match
     */
    public void setFieldValue(DebugContext context, String fieldName,
        Value value) throws ValueIsNotAnObjectException, JgrdiNoSuchFieldException,
        BadArgumentException
    {
        Field f = getField(fieldName);
        if (f == null)
        {
            throw new JgrdiNoSuchFieldException(
                STRINGS[18]
                + fieldName
                + STRINGS[16]
                + ArrayUtil.typeName(jdiType)
                + STRINGS[17]);
        }

        setFieldValue(context, f, value);
    }

    /**
     * Validates that this type's reference type is loaded and prepared,
     * triggering class loading if necessary.
     *
     * @param context the current debug context
     */
    public void validate(DebugContext context)
    {
        if (validated)
            return;

        validated = true;

        if (!(jdiType instanceof ReferenceType))
            return;

        ReferenceType rt = (ReferenceType)jdiType;
        if (ArrayUtil.isReady(rt))
            return;

        JdiDebugContext ctx = (JdiDebugContext)context;
        ctx.getSession().loadClass(rt.name(), ctx.getThread());
    }

    private com.sun.jdi.Method findConstructor(DebugContext context,
        String[] sig) throws NotReferenceTypeException
    {
        if (!(jdiType instanceof ClassType))
        {
            throw new NotReferenceTypeException(
                STRINGS[24]
                + ArrayUtil.typeName(jdiType)
                + STRINGS[30]);
        }

        ClassType ct = (ClassType)jdiType;
        return ct.concreteMethodByName(STRINGS[35],
            JdiHelper.methodSignature(
                STRINGS[23], sig));
    }

    private com.sun.jdi.Method findMethod(DebugContext context,
        String name, String returnType, String[] sig)
        throws NotReferenceTypeException
    {
        if (!(jdiType instanceof ReferenceType))
        {
            throw new NotReferenceTypeException(STRINGS[24]
                + ArrayUtil.typeName(jdiType)
                + STRINGS[31]);
        }

        ReferenceType rt;
        if (jdiType instanceof ArrayType)
        {
            JdiDebugContext ctx = (JdiDebugContext)context;
            VirtualMachine vm = ctx.getThread().virtualMachine();
            List<ReferenceType> arrayBaseType =
                vm.classesByName(STRINGS[22]);
            rt = arrayBaseType.get(0);
        }
        else
        {
            rt = (ReferenceType)jdiType;
        }

        if (!(rt instanceof ClassType))
        {
            List<com.sun.jdi.Method> methods = rt.methodsByName(name,
                JdiHelper.methodSignature(returnType, sig));
            return methods.isEmpty() ? null : methods.get(0);
        }
        return ((ClassType)rt).concreteMethodByName(name,
            JdiHelper.methodSignature(returnType, sig));
    }

    private static char[] toKeyChars(String s)
    {
        char[] chars = s.toCharArray();
        if (chars.length == 1)
            chars[0] ^= 0xf;
        return chars;
    }

    private static String decode(int key, char[] chars)
    {
        for (int i = 0; i < chars.length; i++)
        {
            int mask;
            switch (i % 7)
            {
                case 0:
                    mask = 68;
                    break;
                case 1:
                    mask = 70;
                    break;
                case 2:
                    mask = 122;
                    break;
                case 3:
                    mask = 64;
                    break;
                case 4:
                    mask = 100;
                    break;
                case 5:
                    mask = 42;
                    break;
                default:
                    mask = 15;
                    break;
            }
            chars[i] = (char)(chars[i] ^ (key ^ mask));
        }
        return new String(chars).intern();
    }

}
