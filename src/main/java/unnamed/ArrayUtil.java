package unnamed;

import com.sun.jdi.ArrayReference;
import com.sun.jdi.ArrayType;
import com.sun.jdi.ClassNotLoadedException;
import com.sun.jdi.ClassType;
import com.sun.jdi.Field;
import com.sun.jdi.IncompatibleThreadStateException;
import com.sun.jdi.InterfaceType;
import com.sun.jdi.LocalVariable;
import com.sun.jdi.Locatable;
import com.sun.jdi.Location;
import com.sun.jdi.Method;
import com.sun.jdi.Mirror;
import com.sun.jdi.ObjectReference;
import com.sun.jdi.ReferenceType;
import com.sun.jdi.ThreadGroupReference;
import com.sun.jdi.ThreadReference;
import com.sun.jdi.Type;
import com.sun.jdi.TypeComponent;
import com.sun.jdi.Value;
import com.sun.jdi.VirtualMachine;

import java.util.ArrayList;
import java.util.LinkedHashSet;
import java.util.List;
import java.util.Map;
import java.util.Set;
import java.util.WeakHashMap;

/**
 * Static access to JDI mirrors. JDI calls go to the target VM, so the answers that cannot change
 * while a type stays loaded are kept in one JdiCache per VM.
 */
public final class ArrayUtil {

    private static final Map<VirtualMachine, JdiCache> caches = new WeakHashMap<VirtualMachine, JdiCache>();

    private ArrayUtil() {
    }

    private static JdiCache cache(Mirror mirror) {
        VirtualMachine vm = mirror.virtualMachine();
        synchronized (caches) {
            JdiCache cache = caches.get(vm);
            if (cache == null) {
                cache = new JdiCache(null);
                caches.put(vm, cache);
            }
            return cache;
        }
    }

    // Types

    public static String typeName(Type type) {
        JdiCache cache = cache(type);
        synchronized (cache) {
            String name = cache.typeNamesByType.get(type);
            if (name == null) {
                name = type.name();
                cache.typeNamesByType.put(type, name);
            }
            return name;
        }
    }

    public static String typeNameOf(Type type) {
        return typeName(type);
    }

    public static String typeDescriptor(Type type) {
        if (type instanceof ReferenceType) {
            JdiCache cache = cache(type);
            synchronized (cache) {
                String signature = cache.typeSignatures.get(type);
                if (signature == null) {
                    signature = type.signature();
                    cache.typeSignatures.put((ReferenceType)type, signature);
                }
                return signature;
            }
        }
        return type.signature();
    }

    public static String getSignature(Type type) {
        return typeDescriptor(type);
    }

    public static boolean typesEqual(Type type1, Type type2) {
        if (type1 == type2) {
            return true;
        }
        if (type1 == null || type2 == null) {
            return false;
        }
        if (type1.virtualMachine() != type2.virtualMachine()) {
            return false;
        }
        if (type1 instanceof ReferenceType && type2 instanceof ReferenceType) {
            return type1.equals(type2);
        }
        return typeDescriptor(type1).equals(typeDescriptor(type2));
    }

    public static boolean isReady(ReferenceType type) {
        if (!(type instanceof ClassType)) {
            return type.isPrepared();
        }
        JdiCache cache = cache(type);
        synchronized (cache) {
            if (Boolean.TRUE.equals(cache.classPrepared.get(type))) {
                return true;
            }
        }
        boolean prepared = type.isPrepared();
        if (prepared) {
            synchronized (cache) {
                cache.classPrepared.put((ClassType)type, Boolean.TRUE);
            }
        }
        return prepared;
    }

    public static ClassType superclassOf(ClassType type) {
        JdiCache cache = cache(type);
        synchronized (cache) {
            if (cache.superclassByType.containsKey(type)) {
                return cache.superclassByType.get(type);
            }
        }
        ClassType superclass = type.superclass();
        synchronized (cache) {
            cache.superclassByType.put(type, superclass);
        }
        return superclass;
    }

    public static ClassType findSuperclass(ClassType type) {
        return superclassOf(type);
    }

    public static List<InterfaceType> superinterfaces(ClassType type) {
        JdiCache cache = cache(type);
        synchronized (cache) {
            List<InterfaceType> interfaces = cache.interfacesByClass.get(type);
            if (interfaces == null) {
                interfaces = type.interfaces();
                cache.interfacesByClass.put(type, interfaces);
            }
            return interfaces;
        }
    }

    public static List<InterfaceType> superinterfaces(InterfaceType type) {
        JdiCache cache = cache(type);
        synchronized (cache) {
            List<InterfaceType> interfaces = cache.superinterfacesByInterface.get(type);
            if (interfaces == null) {
                interfaces = type.superinterfaces();
                cache.superinterfacesByInterface.put(type, interfaces);
            }
            return interfaces;
        }
    }

    public static Set<InterfaceType> interfacesOf(ClassType type) {
        JdiCache cache = cache(type);
        synchronized (cache) {
            Set<InterfaceType> interfaces = cache.implementedInterfaces.get(type);
            if (interfaces == null) {
                interfaces = new LinkedHashSet<InterfaceType>(type.allInterfaces());
                cache.implementedInterfaces.put(type, interfaces);
            }
            return interfaces;
        }
    }

    public static List<Field> fieldsOf(ReferenceType type) {
        JdiCache cache = cache(type);
        synchronized (cache) {
            List<Field> fields = cache.fieldsByType.get(type);
            if (fields == null) {
                fields = type.fields();
                cache.fieldsByType.put(type, fields);
            }
            return fields;
        }
    }

    public static List<Field> allFields(ReferenceType type) {
        JdiCache cache = cache(type);
        synchronized (cache) {
            List<Field> fields = cache.allFieldsByType.get(type);
            if (fields == null) {
                fields = type.allFields();
                cache.allFieldsByType.put(type, fields);
            }
            return fields;
        }
    }

    public static List<Method> methodsOf(ReferenceType type) {
        JdiCache cache = cache(type);
        synchronized (cache) {
            List<Method> methods = cache.methodsByType.get(type);
            if (methods == null) {
                methods = type.methods();
                cache.methodsByType.put(type, methods);
            }
            return methods;
        }
    }

    public static List<Method> allMethodsOf(ReferenceType type) {
        JdiCache cache = cache(type);
        synchronized (cache) {
            List<Method> methods = cache.allMethodsByType.get(type);
            if (methods == null) {
                methods = type.allMethods();
                cache.allMethodsByType.put(type, methods);
            }
            return methods;
        }
    }

    /**
     * Returns null when the component type is not loaded yet; componentTypeName still works then.
     */
    public static Type componentType(ArrayType type) {
        JdiCache cache = cache(type);
        synchronized (cache) {
            Type component = cache.arrayComponentTypes.get(type);
            if (component != null) {
                return component;
            }
        }
        Type component;
        try {
            component = type.componentType();
        } catch (ClassNotLoadedException e) {
            return null;
        }
        synchronized (cache) {
            cache.arrayComponentTypes.put(type, component);
        }
        return component;
    }

    public static String componentTypeName(ArrayType type) {
        JdiCache cache = cache(type);
        synchronized (cache) {
            String name = cache.arrayTypeSignatures.get(type);
            if (name == null) {
                name = type.componentTypeName();
                cache.arrayTypeSignatures.put(type, name);
            }
            return name;
        }
    }

    // Members

    public static ReferenceType declaringTypeOf(TypeComponent member) {
        JdiCache cache = cache(member);
        synchronized (cache) {
            ReferenceType owner = cache.componentOwners.get(member);
            if (owner == null) {
                owner = member.declaringType();
                cache.componentOwners.put(member, owner);
            }
            return owner;
        }
    }

    public static ReferenceType declaringType(TypeComponent member) {
        return declaringTypeOf(member);
    }

    public static String getDeclaringTypeName(TypeComponent member) {
        return typeName(declaringTypeOf(member));
    }

    public static String nameOf(Locatable locatable) {
        TypeComponent member;
        if (locatable instanceof TypeComponent) {
            member = (TypeComponent)locatable;
        } else {
            Location location = locatable.location();
            if (location == null) {
                return "";
            }
            member = location.method();
        }
        JdiCache cache = cache(member);
        synchronized (cache) {
            String name = cache.memberNames.get(member);
            if (name == null) {
                name = member.name();
                cache.memberNames.put(member, name);
            }
            return name;
        }
    }

    public static String fieldName(Field field) {
        return nameOf0(field);
    }

    public static String getMethodName(Method method) {
        return nameOf(method);
    }

    private static String nameOf0(TypeComponent member) {
        JdiCache cache = cache(member);
        synchronized (cache) {
            String name = cache.memberNames.get(member);
            if (name == null) {
                name = member.name();
                cache.memberNames.put(member, name);
            }
            return name;
        }
    }

    public static String signatureOf(TypeComponent member) {
        JdiCache cache = cache(member);
        synchronized (cache) {
            String signature = cache.memberSignatures.get(member);
            if (signature == null) {
                signature = member.signature();
                cache.memberSignatures.put(member, signature);
            }
            return signature;
        }
    }

    public static String fieldSignature(Field field) {
        return signatureOf(field);
    }

    public static String getSignature(Method method) {
        return signatureOf(method);
    }

    /**
     * The generic signature, or null where the member has none.
     */
    public static String genericSignatureOf(TypeComponent member) {
        JdiCache cache = cache(member);
        synchronized (cache) {
            if (cache.memberTexts.containsKey(member)) {
                return cache.memberTexts.get(member);
            }
            String signature = member.genericSignature();
            cache.memberTexts.put(member, signature);
            return signature;
        }
    }

    public static String modifiersOf(TypeComponent member) {
        JdiCache cache = cache(member);
        synchronized (cache) {
            String text = cache.memberDescriptions.get(member);
            if (text == null) {
                text = java.lang.reflect.Modifier.toString(member.modifiers());
                cache.memberDescriptions.put(member, text);
            }
            return text;
        }
    }

    public static String modifiers(TypeComponent member) {
        return modifiersOf(member);
    }

    public static boolean fieldsEqual(Field field1, Field field2) {
        if (field1 == field2) {
            return true;
        }
        if (field1 == null || field2 == null) {
            return false;
        }
        return field1.equals(field2);
    }

    public static Type typeOf(Field field, boolean dalvikVm) throws ClassNotLoadedException {
        JdiCache cache = cache(field);
        synchronized (cache) {
            Type type = cache.fieldTypes.get(field);
            if (type != null) {
                return type;
            }
        }
        Type type;
        try {
            type = field.type();
        } catch (ClassNotLoadedException e) {
            if (!dalvikVm) {
                throw e;
            }
            List<ReferenceType> types = field.virtualMachine().classesByName(field.typeName());
            if (types.size() != 1) {
                throw e;
            }
            type = types.get(0);
        }
        synchronized (cache) {
            cache.fieldTypes.put(field, type);
        }
        return type;
    }

    public static Type fieldType(Field field, boolean dalvikVm) throws ClassNotLoadedException {
        return typeOf(field, dalvikVm);
    }

    public static String typeNameOf(Field field) {
        JdiCache cache = cache(field);
        synchronized (cache) {
            String name = cache.fieldSignatures.get(field);
            if (name == null) {
                name = field.typeName();
                cache.fieldSignatures.put(field, name);
            }
            return name;
        }
    }

    public static String fieldTypeName(Field field) {
        return typeNameOf(field);
    }

    public static String describeField(Field field) {
        JdiCache cache = cache(field);
        synchronized (cache) {
            String text = cache.memberLabels.get(field);
            if (text == null) {
                text = typeName(declaringTypeOf(field)) + "." + fieldName(field);
                cache.memberLabels.put(field, text);
            }
            return text;
        }
    }

    // Methods

    public static String nameOf(Method method) {
        return nameOf((Locatable)method);
    }

    public static String signatureOf(Method method) {
        JdiCache cache = cache(method);
        synchronized (cache) {
            String signature = cache.methodSignatures.get(method);
            if (signature == null) {
                signature = method.signature();
                cache.methodSignatures.put(method, signature);
            }
            return signature;
        }
    }

    public static String returnTypeNameOf(Method method) {
        JdiCache cache = cache(method);
        synchronized (cache) {
            String name = cache.memberDisplayNames.get(method);
            if (name == null) {
                name = method.returnTypeName();
                cache.memberDisplayNames.put(method, name);
            }
            return name;
        }
    }

    public static Type returnTypeOf(Method method) throws ClassNotLoadedException {
        JdiCache cache = cache(method);
        synchronized (cache) {
            Type type = cache.methodReturnTypes.get(method);
            if (type != null) {
                return type;
            }
        }
        Type type = method.returnType();
        synchronized (cache) {
            cache.methodReturnTypes.put(method, type);
        }
        return type;
    }

    public static List<Type> getArgumentTypes(Method method) throws ClassNotLoadedException {
        JdiCache cache = cache(method);
        synchronized (cache) {
            List<Type> types = cache.methodArgumentTypes.get(method);
            if (types != null) {
                return types;
            }
        }
        List<Type> types = method.argumentTypes();
        synchronized (cache) {
            cache.methodArgumentTypes.put(method, types);
        }
        return types;
    }

    public static boolean sameMethod(Method method1, Method method2) {
        if (method1 == method2) {
            return true;
        }
        if (method1 == null || method2 == null) {
            return false;
        }
        return method1.equals(method2);
    }

    // Local variables

    public static boolean localVariablesEqual(LocalVariable variable1, LocalVariable variable2) {
        if (variable1 == variable2) {
            return true;
        }
        if (variable1 == null || variable2 == null) {
            return false;
        }
        return variable1.equals(variable2);
    }

    public static String localTypeName(LocalVariable variable) {
        return variable.typeName();
    }

    public static String localVariableTypeName(LocalVariable variable) {
        return localTypeName(variable);
    }

    // Values

    public static Type typeOf(Value value) {
        return value == null ? null : value.type();
    }

    public static Type arrayTypeOf(ArrayReference array) {
        return typeOf(array);
    }

    public static String valueTypeName(Value value) {
        return typeName(value.type());
    }

    public static String valueTypeNameOf(Value value) {
        return valueTypeName(value);
    }

    public static boolean valuesEqual(Value value1, Value value2) {
        if (value1 == value2) {
            return true;
        }
        if (value1 == null || value2 == null) {
            return false;
        }
        return value1.equals(value2);
    }

    public static int lengthOf(ArrayReference array) {
        return array.length();
    }

    public static int length(ArrayReference array) {
        return lengthOf(array);
    }

    /**
     * The value as the variables window shows it: type name and unique id for objects.
     */
    public static String describe(Value value) {
        if (value == null) {
            return "null";
        }
        if (value instanceof ObjectReference) {
            return objectLabel((ObjectReference)value);
        }
        return value.toString();
    }

    public static String objectLabel(ObjectReference object) {
        if (object == null) {
            return "null";
        }
        return typeName(object.referenceType()) + " (id=" + object.uniqueID() + ")";
    }

    // Threads

    public static String threadName(ThreadReference thread) {
        return thread.name();
    }

    public static int threadStatus(ThreadReference thread) {
        return thread.status();
    }

    public static boolean isSuspended(ThreadReference thread) {
        return thread.isSuspended();
    }

    public static int getFrameCount(ThreadReference thread) {
        try {
            return thread.frameCount();
        } catch (IncompatibleThreadStateException e) {
            return 0;
        }
    }

    /**
     * The monitors the thread owns; empty where the VM cannot tell or the thread is running.
     */
    public static List<ObjectReference> ownedMonitors(ThreadReference thread) {
        if (!thread.virtualMachine().canGetOwnedMonitorInfo()) {
            return new ArrayList<ObjectReference>();
        }
        try {
            return thread.ownedMonitors();
        } catch (IncompatibleThreadStateException e) {
            return new ArrayList<ObjectReference>();
        }
    }

    public static ObjectReference contendedMonitor(ThreadReference thread) {
        if (!thread.virtualMachine().canGetCurrentContendedMonitor()) {
            return null;
        }
        try {
            return thread.currentContendedMonitor();
        } catch (IncompatibleThreadStateException e) {
            return null;
        }
    }

    public static String groupName(ThreadGroupReference group) {
        return group.name();
    }
}
