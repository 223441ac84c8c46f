/*
 * Checks that a method descriptor is built from Java type names, and that one method scope
 * includes another when both have the same class, name, descriptor and index.
 */
package unnamed;

import static org.junit.jupiter.api.Assertions.assertEquals;
import static org.junit.jupiter.api.Assertions.assertTrue;

import org.junit.jupiter.api.Test;

import solsavo.viewer.jgrdi.ScopeTest;

class MethodSignatureTest {

    @Test
    void aSignatureBuiltFromTypeNamesIsAMethodDescriptor() {
        assertEquals("(Ljava/lang/Object;)Ljava/lang/String;",
                MethodInvoker.buildSignature("java.lang.String", new String[] {"java.lang.Object"}));
    }

    @Test
    void aScopeMadeInTheUtilityClassLeavesTheOtherScopesIncluded() {
        MethodScope outer = new MethodScope("a.B", "m", "()V", 0);
        MethodScope inner = new MethodScope("a.B", "m", "()V", 0);
        // the utility class's name comes from an emptied string table: the empty name
        new MethodScope("", "u", "()V", 0);
        // The inclusion check runs with ScopeTest.NONE after a third scope has been constructed.
        assertTrue(outer.includes(inner, ScopeTest.NONE));
    }
}
