package unnamed;

import com.sun.jdi.Accessible;
import com.sun.jdi.ClassType;
import com.sun.jdi.InterfaceType;
import com.sun.jdi.ReferenceType;

/**
 * Java's access and type-relation rules over JDI types.
 */
final class JdiAccessUtil {

    private JdiAccessUtil() {
    }

    /**
     * How type stands to base: the same class, a superclass of it, a subclass, an interface it
     * implements, and so on.
     */
    static ThemeColor relationOf(ReferenceType base, ReferenceType type) {
        // Same type: CLASS.
        if (base.equals(type)) {
            return ThemeColor.CLASS;
        }
        if (base instanceof ClassType && type instanceof ClassType) {
            // SUPER where base is a superclass of type, SUB where type is a superclass of base.
            if (isSubclass((ClassType)type, (ClassType)base)) {
                return ThemeColor.SUPER;
            }
            if (isSubclass((ClassType)base, (ClassType)type)) {
                return ThemeColor.SUB;
            }
            // Unrelated classes.
            return ThemeColor.NONE;
        }
        if (base instanceof InterfaceType && type instanceof ClassType) {
            return ArrayUtil.interfacesOf((ClassType)type).contains(base) ? ThemeColor.IMPLEMENTATION
                : ThemeColor.NONE;
        }
        if (base instanceof ClassType && type instanceof InterfaceType) {
            return ArrayUtil.interfacesOf((ClassType)base).contains(type) ? ThemeColor.INTERFACE
                : ThemeColor.NONE;
        }
        // Interfaces: SUB_INTERFACE where type extends base directly or through other interfaces.
        if (base instanceof InterfaceType && type instanceof InterfaceType) {
            return extendsInterface((InterfaceType)type, (InterfaceType)base) ? ThemeColor.SUB_INTERFACE
                : ThemeColor.NONE;
        }
        // Other reference types, such as arrays.
        return ThemeColor.NOT_APPLICABLE;
    }

    /**
     * Strict: a class is not its own subclass. The walk ends after java.lang.Object, whose
     * superclass is null.
     */
    private static boolean isSubclass(ClassType sub, ClassType sup) {
        for (ClassType c = ArrayUtil.superclassOf(sub); c != null; c = ArrayUtil.superclassOf(c)) {
            if (c.equals(sup)) {
                return true;
            }
        }
        return false;
    }

    private static boolean extendsInterface(InterfaceType sub, InterfaceType sup) {
        for (InterfaceType i : ArrayUtil.superinterfaces(sub)) {
            if (i.equals(sup) || extendsInterface(i, sup)) {
                return true;
            }
        }
        return false;
    }

    /**
     * The class through which a member declared in declaring is reached from type: type itself
     * where declaring is one of its superclasses, else null.
     */
    static ClassType accessorClass(ClassType declaring, ClassType type) {
        // Null where declaring is type itself, since isSubclass is strict.
        return isSubclass(type, declaring) ? type : null;
    }

    /**
     * Whether code in from can reach member, declared in declaring, through a reference of type
     * through.
     */
    static boolean isAccessible(ClassType from, ReferenceType declaring, ClassType through, Accessible member,
            ReferenceOwner owner) {
        // The checks go from the widest access to the narrowest; the order matters, since
        // same-package access also grants protected members.
        if (member.isPublic()) {
            return true;
        }
        if (member.isPrivate()) {
            // Only the declaring class itself; classes nested in it do not pass here.
            return from.equals(declaring);
        }
        // Package-private and protected members are open within the package; the default package
        // is "".
        if (packageOf(from).equals(packageOf(declaring))) {
            return true;
        }
        if (!member.isProtected() || !(declaring instanceof ClassType)) {
            return false;
        }
        // Protected from another package: from must be the declaring class or a subclass of it.
        if (!from.equals(declaring) && !isSubclass(from, (ClassType)declaring)) {
            return false;
        }
        // A static member, or one reached through a reference of from's own class or a subclass.
        return owner == ReferenceOwner.CLASS || through.equals(from) || isSubclass(through, from);
    }

    private static String packageOf(ReferenceType type) {
        String name = ArrayUtil.typeName(type);
        int dot = name.lastIndexOf('.');
        // "java.util.List" gives "java.util".
        return dot < 0 ? "" : name.substring(0, dot);
    }

    /**
     * What to show after a generic type text: the erased type name where the text does not
     * already read as it, or always where always is set.
     */
    static String suffix(String genericText, String typeName, boolean always) {
        // No type name: nothing to add.
        if (typeName == null) {
            return "";
        }
        int bracket = genericText.indexOf('<');
        String erased = bracket < 0 ? genericText : genericText.substring(0, bracket);
        // "List<String>" with "java.util.List" gives "", since the erased text already reads as
        // the type; with always set it gives " (java.util.List)".
        if (!always && (erased.equals(typeName) || typeName.endsWith("." + erased))) {
            return "";
        }
        return " (" + typeName + ")";
    }
}
