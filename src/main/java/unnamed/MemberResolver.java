/*
 * Looks up a JDI member of type T by name in a given reference type, using the evaluation context.
 */
package unnamed;

import com.sun.jdi.Accessible;
import com.sun.jdi.ReferenceType;

interface MemberResolver<T extends Accessible>
{
    T resolve(ReferenceType type, String name, EvaluationContext context) throws AbortException;
}
