/*
 * Pairs a JDI field with the type that declares it and a set of methods, all fixed at construction
 * because the class has no setters. The static getters take the binding as their argument.
 */
package unnamed;

import com.sun.jdi.Field;
import com.sun.jdi.Method;
import com.sun.jdi.ReferenceType;

import java.util.Set;

class FieldBinding
{
    private ReferenceType declaringType;
    private Field field;
    private Set<Method> methods;

    FieldBinding(ReferenceType declaringType, Field field, Set<Method> methods)
    {
        this.declaringType = declaringType;
        this.field = field;
        this.methods = methods;
    }

    static Field getField(FieldBinding p)
    {
        return p.field;
    }

    static Set<Method> getMethods(FieldBinding p)
    {
        return p.methods;
    }

    static ReferenceType getDeclaringType(FieldBinding p)
    {
        return p.declaringType;
    }
}
