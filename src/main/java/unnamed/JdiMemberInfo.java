package unnamed;

import com.sun.jdi.AbsentInformationException;
import com.sun.jdi.ClassType;
import com.sun.jdi.InterfaceType;
import com.sun.jdi.LocalVariable;
import com.sun.jdi.Method;
import com.sun.jdi.ReferenceType;

import java.lang.reflect.Modifier;
import java.util.ArrayList;
import java.util.List;

/**
 * A method or constructor of a class in the debugged program, as the member dialog lists it: seen from the class
 * the dialog was opened for.
 */
public class JdiMemberInfo implements MemberInfo2 {
    private final Method method;
    private final ReferenceType viewed;

    public JdiMemberInfo(Method method, ReferenceType viewed) {
        this.method = method;
        this.viewed = viewed;
    }

    public Method getMethod() {
        return method;
    }

    /** Whether the member takes texts that can be remembered: arguments or type arguments. */
    @Override
    public boolean isAvailable() {
        // Parses the generic signature on each call through getCount.
        return getSize() > 0 || getCount() > 0;
    }

    @Override
    public int compareOrder(MemberInfo2 member) {
        int order = getName().compareTo(member.getName());
        // Same name: fewer arguments first, so foo(int) comes before foo(int, int).
        return order != 0 ? order : Integer.compare(getSize(), member.getSize());
    }

    /** Members of the class itself first, then those of its superclasses by distance, those of interfaces last. */
    @Override
    public int compareScope(MemberInfo2 member) {
        // Members of another kind tie on scope and are ordered by name only.
        int order = member instanceof JdiMemberInfo ? Integer.compare(distance(), ((JdiMemberInfo)member).distance()) : 0;
        return order != 0 ? order : compareOrder(member);
    }

    /**
     * Steps from the viewed class up its superclasses to the declaring type: 0 for its own
     * members, 1 for its superclass's.
     */
    private int distance() {
        int steps = 0;
        for (ClassType type = viewed instanceof ClassType ? (ClassType)viewed : null; type != null; type = type.superclass()) {
            if (type.equals(method.declaringType())) {
                return steps;
            }
            steps++;
        }
        // Interface methods, and any class where the viewed type is not a class, sort after all
        // superclasses.
        return Integer.MAX_VALUE;
    }

    @Override
    public Displayable getNamedEntry(int index) {
        // "int count" where the class carries local variable information, just "int" where it does
        // not.
        String type = method.argumentTypeNames().get(index);
        try {
            List<LocalVariable> arguments = method.arguments();
            String text = type + " " + arguments.get(index).name();
            return () -> text;
        } catch (AbsentInformationException e) {
            return () -> type;
        }
    }

    @Override
    public int getSize() {
        return method.argumentTypeNames().size();
    }

    @Override
    public ThemeColor getItem(int index) {
        // index is taken as a modifier mask: NOT_APPLICABLE where the method has none of those
        // modifiers.
        if (!hasModifier(index)) {
            return ThemeColor.NOT_APPLICABLE;
        }
        if (method.declaringType().equals(viewed)) {
            return ThemeColor.CLASS;
        }
        // Inherited members: from an interface or from a superclass.
        return method.declaringType() instanceof InterfaceType ? ThemeColor.INTERFACE : ThemeColor.SUPER;
    }

    @Override
    public String getName() {
        return method.isConstructor() ? simpleName(method.declaringType().name()) : method.name();
    }

    private static String simpleName(String className) {
        // "java.util.Map$Entry" gives "Entry"; a name with no dot or '$' stays whole.
        return className.substring(Math.max(className.lastIndexOf('.'), className.lastIndexOf('$')) + 1);
    }

    /** The declaring class, the name and the argument types: pkg.Type.name(int,java.lang.String). */
    @Override
    public String getSignature() {
        return getSourceName() + "." + getName() + "(" + String.join(",", method.argumentTypeNames()) + ")";
    }

    /** The declaration: modifiers, result type, name and arguments. */
    @Override
    public String getDescription() {
        // The mask keeps only source method modifiers: class-file flags such as bridge or varargs
        // would else print as "volatile" or "transient".
        StringBuilder text = new StringBuilder(Modifier.toString(method.modifiers() & Modifier.methodModifiers()));
        if (text.length() > 0) {
            text.append(' ');
        }
        // Constructors have no result type.
        if (!method.isConstructor()) {
            text.append(method.returnTypeName()).append(' ');
        }
        text.append(getLabel());
        return text.toString();
    }

    /** The type parameters of a generic method, from its generic signature (<T:...U:...>). */
    private List<String> typeParameters() {
        List<String> names = new ArrayList<>();
        String generic = method.genericSignature();
        // Non-generic methods have no signature or one that does not start with '<'.
        if (generic == null || !generic.startsWith("<")) {
            return names;
        }
        int depth = 0;
        int start = 1;
        // "<T:Ljava/lang/Object;U::Ljava/lang/Comparable<TU;>;>" gives T and U. The loop ends at
        // the '>' that closes the list, where depth drops below zero.
        for (int i = 1; i < generic.length() && depth >= 0; i++) {
            char c = generic.charAt(i);
            if (c == '<') {
                depth++;
            } else if (c == '>') {
                depth--;
            } else if (c == ':' && depth == 0 && start >= 0) {
                names.add(generic.substring(start, i));
                start = -1;
            } else if (c == ';' && depth == 0) {
                // A ';' at depth 0 ends a bound; a ':' right after it starts another interface
                // bound of the same name, not a new name.
                start = generic.charAt(i + 1) == ':' ? -1 : i + 1;
            }
        }
        return names;
    }

    @Override
    public Displayable getEntryByIndex(int index) {
        String name = typeParameters().get(index);
        return () -> name;
    }

    @Override
    public int getCount() {
        // Parses the generic signature again on each call.
        return typeParameters().size();
    }

    @Override
    public String getOwnerName() {
        return viewed.name();
    }

    @Override
    public String getSourceName() {
        return method.declaringType().name();
    }

    /** The source file of the declaring class; null where the class file does not name it. */
    @Override
    public String getPath() {
        // Null where the class file does not name its source file.
        try {
            return method.declaringType().sourceName();
        } catch (AbsentInformationException e) {
            return null;
        }
    }

    @Override
    public String getLabel() {
        return getName() + "(" + String.join(", ", getArgumentTexts()) + ")";
    }

    private List<String> getArgumentTexts() {
        List<String> texts = new ArrayList<>();
        for (int i = 0; i < getSize(); i++) {
            texts.add(getNamedEntry(i).getDisplayName());
        }
        return texts;
    }

    @Override
    public String getTypeName() {
        return method.returnTypeName();
    }

    /** Name and argument types: the same for a method and the ones it overrides. */
    @Override
    public String getKey() {
        // The descriptor is cut after ')', dropping the result type, so an override with a
        // narrower return type gets the same key: "compare(Ljava/lang/Object;Ljava/lang/Object;)".
        return method.name() + method.signature().substring(0, method.signature().indexOf(')') + 1);
    }

    /** Whether the member is inherited: declared in another type than the one it is seen from. */
    @Override
    public boolean isResolved() {
        return !method.declaringType().equals(viewed);
    }

    @Override
    public boolean hasFlag(int mask) {
        // All the bits in mask must be set; hasModifier needs only one.
        return (method.modifiers() & mask) == mask;
    }

    @Override
    public boolean isPublic() {
        return method.isPublic();
    }

    @Override
    public boolean isProtected() {
        return method.isProtected();
    }

    @Override
    public boolean isPrivate() {
        return method.isPrivate();
    }

    @Override
    public boolean isStatic() {
        return method.isStatic();
    }

    @Override
    public boolean isFinal() {
        return method.isFinal();
    }

    @Override
    public boolean isAbstract() {
        return method.isAbstract();
    }

    /** Whether the member has one of the modifiers a context asks for (none asked: every member). */
    @Override
    public boolean hasModifier(int mask) {
        return mask == 0 || (method.modifiers() & mask) != 0;
    }

    @Override
    public boolean isInContext(int context) {
        // The context is used as a modifier mask.
        return hasModifier(context);
    }

    @Override
    public String getDetailText() {
        // A constructor shows the viewed class where a method shows its result type.
        return method.isConstructor() ? viewed.name() : method.returnTypeName();
    }

    @Override
    public int compareTo(MemberInfo2 member) {
        int order = getKey().compareTo(member.getKey());
        // The same key in different declaring types stays apart, ordered by class name.
        return order != 0 ? order : getSourceName().compareTo(member.getSourceName());
    }

    @Override
    public String toString() {
        return getDescription();
    }
}
