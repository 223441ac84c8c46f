package unnamed;

import com.sun.jdi.Accessible;
import com.sun.jdi.ReferenceType;

/**
 * Creates an accessible member of a reference type by name.
 * @param <T> Accessible type
 */
interface AccessibleFactory<T extends Accessible> {

    /**
     * Return an accessible
     * @param type the type that contains the accessible
     * @param name the name of the accessible
     * @param evalContext the {@link EvalContext}
     * @return new instance of the accessible
     */
    T create(ReferenceType type, String name, EvalContext evalContext);
}
