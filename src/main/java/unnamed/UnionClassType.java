/*
 * Presents a superclass together with a set of interfaces as one JDI ClassType. Its name,
 * signature and text are one key built in the constructor from the context's description of each
 * member type. Queries over inherited members merge the superclass's answer with each interface's,
 * while queries about declared members, nested types, instances and line locations answer empty.
 * Calls that need a real loaded class, such as invoking, instantiating, setting fields or getting
 * the class object, throw an Error, and source queries throw AbsentInformationException.
 */
package unnamed;

import com.sun.jdi.AbsentInformationException;
import com.sun.jdi.ClassLoaderReference;
import com.sun.jdi.ClassObjectReference;
import com.sun.jdi.ClassType;
import com.sun.jdi.Field;
import com.sun.jdi.InterfaceType;
import com.sun.jdi.Location;
import com.sun.jdi.Method;
import com.sun.jdi.ObjectReference;
import com.sun.jdi.ReferenceType;
import com.sun.jdi.ThreadReference;
import com.sun.jdi.Value;
import com.sun.jdi.VirtualMachine;

import java.lang.reflect.Modifier;
import java.util.ArrayList;
import java.util.Collections;
import java.util.HashMap;
import java.util.HashSet;
import java.util.List;
import java.util.Map;
import java.util.Set;

class UnionClassType implements ClassType {
    private String typeKey;
    final EvalContext context;
    private ClassType superClass;
    private Set<InterfaceType> interfaces;
    private static final String[] STRINGS;

    // Decodes the class's string table from two encoded blobs.
    static {
        // All six slots start as empty strings so an entry that neither loop fills is never null;
        // count carries on from the first loop into the second.
        String[] strings = new String[6];
        java.util.Arrays.fill(strings, "");
        int count = 0;
        String blob = "";
        int length = "".length();
        char chunk = '\u0012';
        int pos = -1;
        // The first chunk is 18 chars long; after each chunk the next char gives the following
        // chunk's length and is skipped by pos++, so with pos starting at -1 the first substring
        // is 0 to 18, the length char at 18 is read, and the next chunk starts at 19.
        while (length > 0) {
            pos++;
            strings[count++] = decode(98, toChars(blob.substring(pos, pos + chunk)));
            if ((pos += chunk) >= length) {
                break;
            }
            chunk = blob.charAt(pos);
        }
        blob = "";
        length = "".length();
        chunk = '\u0012';
        pos = -1;
        while (length > 0) {
            pos++;
            strings[count++] = decode(101, toChars(blob.substring(pos, pos + chunk)));
            if ((pos += chunk) >= length) {
                break;
            }
            chunk = blob.charAt(pos);
        }
        STRINGS = strings;
    }

    UnionClassType(EvalContext context, ClassType superClass,
                   Set interfaces, Span2 span) {
        this.context = context;
        this.superClass = superClass;
        this.interfaces = interfaces;

        StringBuilder stringBuilder = new StringBuilder();
        // The key begins with the superclass's description and then adds each interface's in the
        // set's iteration order, so its text follows that order.
        stringBuilder.append(context.describeType(superClass, span));
        for (InterfaceType i: this.interfaces) {
            stringBuilder.append("");
            stringBuilder.append(context.describeType(i, span));
        }
        this.typeKey = stringBuilder.toString();
    }

    public List<Field> allFields() {
        // Superclass fields come first, and fields reached through several types are kept more
        // than once.
        List<Field> fields = new ArrayList<>(superClass.allFields());
        for (InterfaceType intf: interfaces)
            fields.addAll(intf.allFields());
        return fields;
    }

    public List<InterfaceType> allInterfaces() {
        // A HashSet removes interfaces reached by more than one path, so the returned list has no
        // fixed order.
        Set<InterfaceType> intfs = new HashSet<>(ArrayUtil.interfacesOf(superClass));
        for (InterfaceType i: interfaces) {
            intfs.add(i);
            intfs.addAll(context.superInterfaces(i, null));
        }
        return new ArrayList<>(intfs);
    }

    public List<Location> allLineLocations() throws AbsentInformationException {
        // Line locations are never available, so both overloads throw with the same message from
        // the string table.
        throw new AbsentInformationException(STRINGS[0]);
    }

    public List<Location> allLineLocations(String stratum, String sourceFileName)
            throws AbsentInformationException {
        throw new AbsentInformationException(STRINGS[0]);
    }

    public List<Method> allMethods() {
        List<Method> methods = new ArrayList<>(superClass.allMethods());
        for (InterfaceType i: interfaces)
            methods.addAll(i.allMethods());
        return methods;
    }

    public List<String> availableStrata() {
        return superClass.availableStrata();
    }

    public ClassLoaderReference classLoader() {
        return superClass.classLoader();
    }

    public ClassObjectReference classObject() {
        throw new Error(STRINGS[4]);
    }

    public int compareTo(ReferenceType other) {
        // Only superclasses are compared, so two unions with the same superclass compare as 0
        // whatever their interfaces, and this type always sorts before any non-union type.
        if (other instanceof UnionClassType) {
            return superClass.compareTo(((UnionClassType) other).superClass);
        }
        return -1;
    }

    public Method concreteMethodByName(String name, String signature) {
        throw new Error(STRINGS[2]);
    }

    public byte[] constantPool() {
        return new byte[0];
    }

    public int constantPoolCount() {
        return 0;
    }

    public String defaultStratum() {
        return superClass.defaultStratum();
    }

    public boolean equals(Object object) {
        if (!(object instanceof UnionClassType)) {
            return false;
        }
        UnionClassType other = (UnionClassType) object;
        // Equality needs an equal superclass and an equal interface set; set equality ignores
        // order.
        return superClass.equals(other.superClass) &&
                interfaces.equals(other.interfaces);
    }

    public boolean failedToInitialize() {
        return false;
    }

    public Field fieldByName(String fieldName) {
        // A field name must resolve to exactly one type: if both the superclass and an interface,
        // or two interfaces, have it, the result is null; e.g. a superclass hit followed by an
        // interface hit returns null at once.
        Field field = superClass.fieldByName(fieldName);
        for (InterfaceType i : interfaces) {
            Field field2 = i.fieldByName(fieldName);
            if (field2 == null) {
                continue;
            }
            if (field != null) {
                return null;
            }
            field = field2;
        }
        return field;
    }

    public List<Field> fields() {
        return Collections.emptyList();
    }

    public String genericSignature() {
        return null;
    }

    /**
     * The superclass is tried first, then each interface in set order; the first lookup that does
     * not reject the field with IllegalArgumentException gives the value, and if all reject it the
     * exception is thrown here.
     */
    public Value getValue(Field field) {
        try {
            return superClass.getValue(field);
        } catch (IllegalArgumentException e){
        }
        for (InterfaceType intf: interfaces) {
            try {
                return intf.getValue(field);
            } catch (IllegalArgumentException e){
            }
        }
        throw new IllegalArgumentException();
    }

    public Map<Field,Value> getValues(List<? extends Field> field) {
        Map<Field,Value> m = new HashMap<Field,Value>();
        for(Field f : field) {
            // An unknown field makes getValue throw, which aborts building the whole map.
            m.put(f, getValue(f));
        }
        return m;
    }

    public int hashCode() {
        // Summing both hash codes stays consistent with equals, which compares the same two parts.
        return superClass.hashCode() + interfaces.hashCode();
    }

    public List<ObjectReference> instances(long maxInstances) {
        return Collections.emptyList();
    }

    public List<InterfaceType> interfaces() {
        // A new list is returned so callers cannot change the stored set through it.
        return new ArrayList<>(interfaces);
    }

    public Value invokeMethod(ThreadReference thread,
                              Method method, List<? extends Value> arguments,
                              int options) {
        throw new Error(STRINGS[3]);
    }

    public boolean isAbstract() {
        return true;
    }

    public boolean isEnum() {
        return false;
    }

    public boolean isFinal() {
        return true;
    }

    public boolean isInitialized() {
        return true;
    }

    public boolean isPackagePrivate() {
        return false;
    }

    public boolean isPrepared() {
        return true;
    }

    public boolean isPrivate() {
        return false;
    }

    public boolean isProtected() {
        return false;
        }

    public boolean isPublic() {
        return true;
    }

    public boolean isStatic() {
        return false;
    }

    public boolean isVerified() {
        return true;
    }

    public List<Location> locationsOfLine(int lineNumber) {
        return Collections.emptyList();
    }

    public List<Location> locationsOfLine(String stratum,
                                          String sourceName,
                                          int lineNumber) {
        return Collections.emptyList();
    }

    public int majorVersion() {
        return 0;
    }

    public List<Method> methods() {
        return Collections.emptyList();
    }

    public List<Method> methodsByName(String name) {
        // Matches from the superclass come first, followed by each interface's, without removing
        // duplicates.
        List<Method> methods = new ArrayList<>(superClass.methodsByName(name));
        for (InterfaceType intf: interfaces) {
            methods.addAll(intf.methodsByName(name));
        }
        return methods;
    }

    public List<Method> methodsByName(String name, String signature) {
        List<Method> methods = new ArrayList<>(superClass.methodsByName(name, signature));
        for (InterfaceType intf: interfaces) {
            methods.addAll(intf.methodsByName(name, signature));
        }
        return methods;
    }

    public int minorVersion() {
        return 0;
    }

    public int modifiers() {
        return Modifier.PUBLIC | Modifier.FINAL;
    }

    public String name() {
        // name(), signature() and toString() all return the key built in the constructor.
        return typeKey;
    }

    public List<ReferenceType> nestedTypes() {
        return Collections.emptyList();
    }

    public ObjectReference newInstance(ThreadReference thread,
                                       Method method, List<? extends Value> arguments,
                                       int options) {
        throw new Error(STRINGS[1]);
    }

    public void setValue(Field field, Value value) {
        throw new Error(STRINGS[5]);
    }

    public String signature() {
        return typeKey;
    }

    public String sourceDebugExtension() throws AbsentInformationException {
        throw new AbsentInformationException();
    }

    public String sourceName() throws AbsentInformationException {
        throw new AbsentInformationException();
    }

    public List<String> sourceNames(String stratum) throws AbsentInformationException {
        throw new AbsentInformationException();
    }

    public List<String> sourcePaths(String stratum) throws AbsentInformationException {
        throw new AbsentInformationException();
    }

    public List<ClassType> subclasses() {
        return Collections.emptyList();
    }

    public ClassType superclass() {
        return superClass;
    }

    public String toString() {
        return typeKey;
    }

    public VirtualMachine virtualMachine() {
        // The VM, class loader and strata all come from the superclass.
        return superClass.virtualMachine();
    }

    public List<Field> visibleFields() {
        List<Field> fields = new ArrayList<>(superClass.visibleFields());
        for(InterfaceType intf: interfaces) {
            fields.addAll(intf.visibleFields());
        }
        // Every field whose key occurs more than once is dropped, all copies of it: if the
        // superclass and one interface both have key x, neither appears in the result.
        Set<String> nameSet = new HashSet<>();
        Set<String> duplicated = new HashSet<>();
        for (Field f: fields) {
            String name = context.fieldKey(f);
            if (nameSet.contains(name)) {
                duplicated.add(name);
            }
            nameSet.add(name);
        }
        if (duplicated.size() == 0) {
            // With no repeated key the concatenated list is returned as built.
            return fields;
        }
        List<Field> fields2 = new ArrayList<>();
        for (Field f: fields) {
            String name = context.fieldKey(f);
            if (!duplicated.contains(name)) {
                fields2.add(f);
            }
        }
        return fields2;
    }

    public List<Method> visibleMethods() {
        // Unlike visibleFields, methods are concatenated without any check for repeated keys.
        List<Method> methods = new ArrayList<>(superClass.visibleMethods());
        for(InterfaceType intf: interfaces) {
            methods.addAll(intf.visibleMethods());
        }
        return methods;
    }

    private static char[] toChars(String s) {
        char[] c = s.toCharArray();
        if (c.length == 1) {
            c[0] = (char) (c[0] ^ 3);
        }
        return c;
    }

    /**
     * Each char is XORed with the key and a constant that depends on its position modulo 7;
     * toChars first applies an extra XOR with 3 only to one-char inputs.
     */
    private static String decode(int key, char[] c) {
        for (int i = 0; i < c.length; i++) {
            c[i] = (char)(c[i] ^ key ^ switch (i % 7) {
                case 1 -> 83;
                case 2 -> 19;
                case 3 -> 87;
                case 4 -> 126;
                case 5 -> 102;
                case 0 -> 65;
                default -> 3;
            });
        }
        return new String(c).intern();
    }
}
