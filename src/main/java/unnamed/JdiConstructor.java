/*
 * Wraps a JDI constructor method as the viewer API's Constructor, exposing it through
 * getNativeConstructor.
 */
package unnamed;

import solsavo.viewer.jgrdi.Constructor;

/**
 * The viewer API's Constructor over a JDI constructor method.
 */
public class JdiConstructor implements Constructor {

    private com.sun.jdi.Method nativeConstructor;

    public JdiConstructor(com.sun.jdi.Method constructor) {
        nativeConstructor = constructor;
    }

    @Override
    public Object getNativeConstructor() {
        return nativeConstructor;
    }

    @Override
    public boolean equals(Object other) {
        // Two wrappers are equal when ArrayUtil.sameMethod matches their methods, not by comparing
        // the wrappers themselves.
        return other instanceof JdiConstructor
            && ArrayUtil.sameMethod(nativeConstructor, ((JdiConstructor)other).nativeConstructor);
    }

    @Override
    public int hashCode() {
        // Uses the wrapped method's own hash, and 0 when none was given.
        return nativeConstructor == null ? 0 : nativeConstructor.hashCode();
    }
}
