package unnamed;

import com.sun.jdi.ClassType;
import com.sun.jdi.ReferenceType;

/**
 * Orders the declaring types of fields: superclasses before their subclasses, classes before
 * interfaces, then by name.
 */
final class TypeOrder {

    private TypeOrder() {
    }

    static int compare(ReferenceType a, ReferenceType b) {
        // Identical types return 0 without walking their superclasses.
        if (a.equals(b)) {
            return 0;
        }
        // Depth counts superclasses: a type with no superclass is 0 and its subclass is 1.
        // Interfaces get MAX_VALUE, so they sort after every class.
        int result = Integer.compare(depth(a), depth(b));
        // Equal depths fall back to name order.
        return result != 0 ? result : a.name().compareTo(b.name());
    }

    private static int depth(ReferenceType type) {
        if (!(type instanceof ClassType)) {
            return Integer.MAX_VALUE;
        }
        int depth = 0;
        for (ClassType c = ArrayUtil.superclassOf((ClassType)type); c != null; c = ArrayUtil.superclassOf(c)) {
            depth++;
        }
        return depth;
    }
}
