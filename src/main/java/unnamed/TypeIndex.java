/*
 * Holds the lookup state for resolving types and members by name. It keeps a current name, a map
 * from name to type, a set of seen names, and two two-level maps of FieldBinding with their keys
 * nested in opposite orders. Every member is reached through static getters and setters that take
 * the instance, and each setter returns what it stored. The collections start empty and the
 * getters hand out the live objects, so callers fill and read them in place.
 */
package unnamed;

import com.sun.jdi.ReferenceType;

import java.util.HashMap;
import java.util.HashSet;
import java.util.Map;
import java.util.Set;

public class TypeIndex
{
    private String currentName;
    private Map<String, ReferenceType> typesByName = new HashMap<String, ReferenceType>();
    private Set<String> seenNames = new HashSet<String>();
    /**
     * Keyed first by name, then by reference type.
     */
    private Map<String, Map<ReferenceType, FieldBinding>> fieldIndex = new HashMap<String, Map<ReferenceType, FieldBinding>>();
    /**
     * Keyed first by reference type, then by name, the reverse nesting of fieldIndex.
     */
    private Map<ReferenceType, Map<String, FieldBinding>> methodIndex = new HashMap<ReferenceType, Map<String, FieldBinding>>();

    static String setCurrentName(TypeIndex index, String currentName)
    {
        index.currentName = currentName;
        return currentName;
    }

    static String getCurrentName(TypeIndex index)
    {
        return index.currentName;
    }

    static Map<String, ReferenceType> getTypesByName(TypeIndex index)
    {
        return index.typesByName;
    }

    static Set<String> getSeenNames(TypeIndex index)
    {
        return index.seenNames;
    }

    static Map<String, Map<ReferenceType, FieldBinding>> getFieldIndex(TypeIndex index)
    {
        return index.fieldIndex;
    }

    static Map<ReferenceType, Map<String, FieldBinding>> getMethodIndex(TypeIndex index)
    {
        return index.methodIndex;
    }

    /**
     * Replaces the map as a whole; a caller still holding the old map from getTypesByName no
     * longer sees the index's contents.
     */
    static Map<String, ReferenceType> setTypesByName(TypeIndex index, Map<String, ReferenceType> typesByName)
    {
        index.typesByName = typesByName;
        return typesByName;
    }

    static Set<String> setSeenNames(TypeIndex index, Set<String> seenNames)
    {
        index.seenNames = seenNames;
        return seenNames;
    }

    static Map<String, Map<ReferenceType, FieldBinding>> setFieldIndex(TypeIndex index, Map<String, Map<ReferenceType, FieldBinding>> fieldIndex)
    {
        index.fieldIndex = fieldIndex;
        return fieldIndex;
    }

    static Map<ReferenceType, Map<String, FieldBinding>> setMethodIndex(TypeIndex index, Map<ReferenceType, Map<String, FieldBinding>> methodIndex)
    {
        index.methodIndex = methodIndex;
        return methodIndex;
    }
}
