/*
 * Wraps JDI queries on types, members, methods, values and threads in static methods. Most lookups
 * call cache() to find the VM's JdiCache, then fetch either through cached() or through an inline
 * get, fetch, put sequence under that cache's lock. Many public methods are aliases that forward
 * to another method, so both names share one cache entry. Failures from unloaded classes or
 * running threads are handled method by method: some methods return null, zero or an empty list,
 * and others pass the exception on.
 */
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
import com.sun.jdi.StringReference;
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
import java.util.function.Supplier;

/**
 * Static access to JDI mirrors. JDI calls go to the target VM, so the answers that cannot change
 * while a type stays loaded are kept in one JdiCache per VM.
 */
public final class ArrayUtil {

    /**
     * Keyed by VM. Every access synchronizes on this map because WeakHashMap is not thread-safe.
     */
    private static final Map<VirtualMachine, JdiCache> caches = new WeakHashMap<VirtualMachine, JdiCache>();

    private ArrayUtil() {
    }

    /**
     * The lookup and the creation run under one lock on the map, so two threads cannot each create
     * a cache for the same VM.
     */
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

    /** The value cached for the key, loaded under the cache's lock when it is not there yet. */
    private static <K, V> V cached(JdiCache cache, Map<K, V> map, K key, Supplier<? extends V> load) {
        // The loader runs while the cache lock is held. A slow JDI call therefore blocks other
        // lookups for the same VM, but two threads cannot load the same key at the same time.
        synchronized (cache) {
            V value = map.get(key);
            // A null result is stored but looks absent here, so it is fetched again on the next
            // call.
            if (value == null) {
                value = load.get();
                map.put(key, value);
            }
            return value;
        }
    }

    // Types

    public static String typeName(Type type) {
        // Cached for any Type, including primitive ones, keyed by the mirror itself.
        JdiCache cache = cache(type);
        return cached(cache, cache.typeNamesByType, type, () -> type.name());
    }

    /**
     * Aliases like this one forward to the cached method, so either name returns the same cached
     * string.
     */
    public static String typeNameOf(Type type) {
        return typeName(type);
    }

    public static String typeDescriptor(Type type) {
        // Only reference types are cached. Primitive and void signatures are asked of JDI on every
        // call.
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
        // Mirrors from different VMs never count as equal, even when their signatures match.
        if (type1.virtualMachine() != type2.virtualMachine()) {
            return false;
        }
        // Two reference types compare by JDI equality. Any other pair compares by signature, so
        // two int mirrors from one VM match on "I", while int against a class type never does.
        if (type1 instanceof ReferenceType && type2 instanceof ReferenceType) {
            return type1.equals(type2);
        }
        return typeDescriptor(type1).equals(typeDescriptor(type2));
    }

    public static boolean isReady(ReferenceType type) {
        // Interfaces and array types are not cached and are asked every time.
        if (!(type instanceof ClassType)) {
            return type.isPrepared();
        }
        JdiCache cache = cache(type);
        synchronized (cache) {
            // Only a true answer is cached, because a class that is not prepared yet can become
            // prepared later. A false answer is asked again on each call.
            if (Boolean.TRUE.equals(cache.classPrepared.get(type))) {
                return true;
            }
        }
        // The JDI call runs outside the lock. Two threads may both ask, and both then store TRUE.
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
            // containsKey is used instead of a null check because java.lang.Object has a null
            // superclass, and that null is cached as a real answer.
            if (cache.superclassByType.containsKey(type)) {
                return cache.superclassByType.get(type);
            }
        }
        // Fetched outside the lock, so two racing threads may both fetch and store it.
        ClassType superclass = type.superclass();
        synchronized (cache) {
            cache.superclassByType.put(type, superclass);
        }
        return superclass;
    }

    public static ClassType findSuperclass(ClassType type) {
        return superclassOf(type);
    }

    /**
     * Directly implemented interfaces only. interfacesOf gives every interface, inherited ones
     * included.
     */
    public static List<InterfaceType> superinterfaces(ClassType type) {
        JdiCache cache = cache(type);
        return cached(cache, cache.interfacesByClass, type, () -> type.interfaces());
    }

    public static List<InterfaceType> superinterfaces(InterfaceType type) {
        JdiCache cache = cache(type);
        return cached(cache, cache.superinterfacesByInterface, type, () -> type.superinterfaces());
    }

    public static Set<InterfaceType> interfacesOf(ClassType type) {
        JdiCache cache = cache(type);
        // Copied into a LinkedHashSet, which gives set lookups while keeping the order JDI
        // returned.
        return cached(cache, cache.implementedInterfaces, type, () -> new LinkedHashSet<InterfaceType>(type.allInterfaces()));
    }

    public static List<Field> fieldsOf(ReferenceType type) {
        JdiCache cache = cache(type);
        return cached(cache, cache.fieldsByType, type, () -> type.fields());
    }

    /**
     * Includes inherited fields, unlike fieldsOf, and is cached in its own map.
     */
    public static List<Field> allFields(ReferenceType type) {
        JdiCache cache = cache(type);
        return cached(cache, cache.allFieldsByType, type, () -> type.allFields());
    }

    public static List<Method> methodsOf(ReferenceType type) {
        JdiCache cache = cache(type);
        return cached(cache, cache.methodsByType, type, () -> type.methods());
    }

    /**
     * Includes inherited methods and is cached apart from methodsOf.
     */
    public static List<Method> allMethodsOf(ReferenceType type) {
        JdiCache cache = cache(type);
        return cached(cache, cache.allMethodsByType, type, () -> type.allMethods());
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
        // The null for an unloaded component is never stored, so a later call asks again and
        // succeeds once the class loads.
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
        // Derived from the array type's name, so it throws no ClassNotLoadedException.
        return cached(cache, cache.arrayTypeSignatures, type, () -> type.componentTypeName());
    }

    // Members

    public static ReferenceType declaringTypeOf(TypeComponent member) {
        JdiCache cache = cache(member);
        return cached(cache, cache.componentOwners, member, () -> member.declaringType());
    }

    public static ReferenceType declaringType(TypeComponent member) {
        return declaringTypeOf(member);
    }

    public static String getDeclaringTypeName(TypeComponent member) {
        return typeName(declaringTypeOf(member));
    }

    public static String nameOf(Locatable locatable) {
        TypeComponent member;
        // Fields and methods are named directly. Any other locatable, such as a stack frame, takes
        // the name of the method at its location, and a missing location gives an empty string.
        if (locatable instanceof TypeComponent) {
            member = (TypeComponent)locatable;
        } else {
            Location location = locatable.location();
            if (location == null) {
                return "";
            }
            member = location.method();
        }
        return nameOf0(member);
    }

    public static String fieldName(Field field) {
        return nameOf0(field);
    }

    public static String getMethodName(Method method) {
        return nameOf(method);
    }

    private static String nameOf0(TypeComponent member) {
        JdiCache cache = cache(member);
        return cached(cache, cache.memberNames, member, () -> member.name());
    }

    public static String signatureOf(TypeComponent member) {
        JdiCache cache = cache(member);
        return cached(cache, cache.memberSignatures, member, () -> member.signature());
    }

    public static String fieldSignature(Field field) {
        return signatureOf(field);
    }

    public static String getSignature(Method method) {
        // The Method overload is chosen here, so method signatures are cached in methodSignatures
        // and not in memberSignatures.
        return signatureOf(method);
    }

    /**
     * The generic signature, or null where the member has none.
     */
    public static String genericSignatureOf(TypeComponent member) {
        JdiCache cache = cache(member);
        synchronized (cache) {
            // containsKey is used because a member without a generic signature yields null, and
            // that null is cached too. Unlike most lookups in this class, the JDI call runs inside
            // the lock.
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
        // Converts the modifier bits to text, so bits 0x0009 (public plus static) give "public
        // static".
        return cached(cache, cache.memberDescriptions, member, () -> java.lang.reflect.Modifier.toString(member.modifiers()));
    }

    public static String modifiers(TypeComponent member) {
        return modifiersOf(member);
    }

    public static boolean fieldsEqual(Field field1, Field field2) {
        // Two nulls are equal because they are the same reference. Exactly one null gives false.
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
            // Outside Dalvik an unloaded field type is passed to the caller.
            if (!dalvikVm) {
                throw e;
            }
            // On Dalvik the type is looked up by name among the loaded classes. It is accepted
            // only when exactly one class has that name; zero matches, or several such as one per
            // class loader, rethrow the original exception.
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
        // Needs no loaded class, unlike typeOf.
        return cached(cache, cache.fieldSignatures, field, () -> field.typeName());
    }

    public static String fieldTypeName(Field field) {
        return typeNameOf(field);
    }

    public static String describeField(Field field) {
        JdiCache cache = cache(field);
        // Built from the cached declaring-type name and field name, for example
        // "java.lang.System.out". The inner lookups lock the same cache again, which Java's
        // reentrant monitors allow.
        return cached(cache, cache.memberLabels, field, () -> typeName(declaringTypeOf(field)) + "." + fieldName(field));
    }

    // Methods

    public static String nameOf(Method method) {
        // The cast selects the Locatable overload, which finds a TypeComponent and uses the cached
        // member name. Without the cast this method would call itself.
        return nameOf((Locatable)method);
    }

    public static String signatureOf(Method method) {
        JdiCache cache = cache(method);
        return cached(cache, cache.methodSignatures, method, () -> method.signature());
    }

    public static String returnTypeNameOf(Method method) {
        JdiCache cache = cache(method);
        // Only the name is read, so this works even when the return type's class is not loaded.
        return cached(cache, cache.memberDisplayNames, method, () -> method.returnTypeName());
    }

    public static Type returnTypeOf(Method method) throws ClassNotLoadedException {
        JdiCache cache = cache(method);
        synchronized (cache) {
            Type type = cache.methodReturnTypes.get(method);
            if (type != null) {
                return type;
            }
        }
        // A ClassNotLoadedException leaves before anything is cached, so a later call tries again.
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
        // Once stored, the same list object goes to every later caller, so a change made by one
        // caller shows to all of them.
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
        // Not cached; each call asks JDI.
        return variable.typeName();
    }

    public static String localVariableTypeName(LocalVariable variable) {
        return localTypeName(variable);
    }

    // Values

    public static Type typeOf(Value value) {
        // A null Value mirrors Java null and has no type, so null is returned and valueTypeName
        // passes that null on.
        return value == null ? null : value.type();
    }

    public static Type arrayTypeOf(ArrayReference array) {
        return typeOf(array);
    }

    public static String valueTypeName(Value value) {
        Type type = typeOf(value);
        return type == null ? null : typeName(type);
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
     * The value as the variables window shows it: a string's text in quotes, type name and unique id for other objects.
     */
    public static String describe(Value value) {
        if (value == null) {
            return "null";
        }
        // A string is shown as its text in double quotes, so hi becomes "hi". Quotes and newlines
        // inside the text are not escaped.
        if (value instanceof StringReference) {
            return "\"" + ((StringReference)value).value() + "\"";
        }
        // Other objects, arrays included, go to objectLabel and show as, for example,
        // "java.util.ArrayList (id=42)". Primitives use the mirror's own toString.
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
        // The thread and group queries below go straight to JDI without caching, since thread
        // state changes while the target runs.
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
        // The capability is checked first because JDI throws UnsupportedOperationException on a VM
        // that lacks it. Each empty result is a new list.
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
        // Null covers three cases: no contended monitor, an unsupported VM, and a thread that is
        // not suspended.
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
