/*
 * Holds public hash maps keyed by JDI types, type members, methods and fields, each mapping a key
 * to a value derived from it, such as a signature, name, owning type, supertype or member list. No
 * method here reads or writes the maps, so callers fill and consult them directly. Lookups rely on
 * the equals and hashCode of the JDI objects used as keys, and a HashMap does no locking, so
 * shared use across threads needs outside synchronization.
 */
package unnamed;

import com.sun.jdi.ArrayType;
import com.sun.jdi.ClassType;
import com.sun.jdi.Field;
import com.sun.jdi.InterfaceType;
import com.sun.jdi.Method;
import com.sun.jdi.ReferenceType;
import com.sun.jdi.TypeComponent;

/**
 * Caches the results of queries to the JDI virtual machine.
 */
class JdiCache {

    /**
     * Holds a Set per class, so an interface reached by more than one path is stored once, unlike
     * the List values in interfacesByClass.
     */
    public java.util.Map<ClassType, java.util.Set<InterfaceType>>
            implementedInterfaces
                = new java.util.HashMap<ClassType, java.util.Set<InterfaceType>>();

    public java.util.Map<ArrayType, com.sun.jdi.Type> arrayComponentTypes
            = new java.util.HashMap<ArrayType, com.sun.jdi.Type>();

    public java.util.Map<ArrayType, String> arrayTypeSignatures
            = new java.util.HashMap<ArrayType, String>();

    /**
     * Maps a field or method to the reference type that owns it.
     */
    public java.util.Map<TypeComponent, ReferenceType> componentOwners
            = new java.util.HashMap<TypeComponent, ReferenceType>();

    public java.util.Map<ReferenceType, java.util.List<Field>> fieldsByType
            = new java.util.HashMap<ReferenceType, java.util.List<Field>>();

    public java.util.Map<ReferenceType, java.util.List<Method>> methodsByType
            = new java.util.HashMap<ReferenceType, java.util.List<Method>>();

    /**
     * Kept apart from methodsByType so that the two kinds of method list for one type are never
     * mixed under a single key.
     */
    public java.util.Map<ReferenceType, java.util.List<Method>>
            allMethodsByType = new java.util.HashMap<ReferenceType, java.util.List<Method>>();

    public java.util.Map<ReferenceType, String> typeSignatures
            = new java.util.HashMap<ReferenceType, String>();

    public java.util.Map<TypeComponent, String> memberNames
            = new java.util.HashMap<TypeComponent, String>();

    public java.util.Map<TypeComponent, String> memberSignatures
            = new java.util.HashMap<TypeComponent, String>();

    /**
     * A HashMap accepts null values, so get returning null cannot tell an absent class from one
     * stored with no superclass; use containsKey to tell them apart.
     */
    public java.util.Map<ClassType, ClassType> superclassByType
            = new java.util.HashMap<ClassType, ClassType>();

    public java.util.Map<ReferenceType, java.util.List<Field>> allFieldsByType
            = new java.util.HashMap<ReferenceType, java.util.List<Field>>();

    public java.util.Map<ClassType, java.util.List<InterfaceType>>
            interfacesByClass
                = new java.util.HashMap<ClassType, java.util.List<InterfaceType>>();

    /**
     * get returns null for a class not yet recorded, and unboxing that null into a boolean throws
     * NullPointerException.
     */
    public java.util.Map<ClassType, Boolean> classPrepared
            = new java.util.HashMap<ClassType, Boolean>();

    public java.util.Map<TypeComponent, String> memberDescriptions
            = new java.util.HashMap<TypeComponent, String>();

    public java.util.Map<Method, com.sun.jdi.Type> methodReturnTypes
            = new java.util.HashMap<Method, com.sun.jdi.Type>();

    public java.util.Map<Method, String> methodSignatures
            = new java.util.HashMap<Method, String>();

    public java.util.Map<TypeComponent, String> memberLabels
            = new java.util.HashMap<TypeComponent, String>();

    public java.util.Map<InterfaceType, java.util.List<InterfaceType>>
            superinterfacesByInterface
                = new java.util.HashMap<InterfaceType, java.util.List<InterfaceType>>();

    public java.util.Map<Field, com.sun.jdi.Type> fieldTypes
            = new java.util.HashMap<Field, com.sun.jdi.Type>();

    public java.util.Map<Field, String> fieldSignatures
            = new java.util.HashMap<Field, String>();

    public java.util.Map<com.sun.jdi.Type, String> typeNamesByType
            = new java.util.HashMap<com.sun.jdi.Type, String>();

    public java.util.Map<TypeComponent, String> memberTexts
            = new java.util.HashMap<TypeComponent, String>();

    public java.util.Map<TypeComponent, String> memberDisplayNames
            = new java.util.HashMap<TypeComponent, String>();

    public java.util.Map<Method, java.util.List<com.sun.jdi.Type>>
            methodArgumentTypes = new java.util.HashMap<Method, java.util.List<com.sun.jdi.Type>>();

    private JdiCache() {
    }

    /**
     * The maps are created by their field initializers before this body runs, so every map starts
     * empty and non-null.
     */
    JdiCache(CacheOwner owner) {
        this();
    }
}
