/*
 * Checks the parsing of JVM generic signatures. A class signature is read into a
 * TypeParameterTable holding its type parameters with their bounds and the type arguments of each
 * supertype. A method signature is rendered by SignatureParser as Java-like text, with the return
 * type first and the name and arguments after it.
 */
package unnamed;

import static org.junit.jupiter.api.Assertions.assertEquals;
import static org.junit.jupiter.api.Assertions.assertTrue;

import java.util.List;
import org.junit.jupiter.api.Test;

class SignatureParserTest {
    @Test
    void genericClassSignatureIsSplitIntoParametersSuperclassAndInterfaces() {
        // V has an empty class bound and Comparable as its interface bound, which the double colon
        // marks; the supertypes follow the closing angle bracket.
        String signature = "<K:Ljava/lang/Object;V::Ljava/lang/Comparable<TV;>;>"
                + "Ljava/util/AbstractMap<TK;TV;>;Ljava/io/Serializable;";
        TypeParameterTable table = TypeParameterTable.parse(signature);

        List<TypeVariable> parameters = table.getTypeParams();
        assertEquals(List.of("K", "V"), parameters.stream().map(TypeVariable::getIdentifier).toList());
        assertEquals("java.lang.Object", parameters.get(0).getSignature());
        assertEquals("java.lang.Comparable<V>", parameters.get(1).getSignature());
        assertEquals(List.of("a", "b"), table.getTypeArguments("java.util.AbstractMap"));
        assertEquals(List.of(), table.getTypeArguments("java.io.Serializable"));
        // A type that is not a supertype gives null, while Serializable, a supertype without
        // arguments, gives an empty list.
        assertEquals(null, table.getTypeArguments("java.util.List"));
    }

    @Test
    void methodSignatureListsItsArgumentsAfterTheName() {
        String signature = "(Ljava/util/List<Ljava/lang/String;>;)Ljava/util/Map<TK;TV;>;";
        StringBuilder out = new StringBuilder();
        int end = SignatureParser.appendSignature(signature, 0, signature.length(), "lookup", out, null, false, null, 0);

        // The returned index is where parsing stopped, so equal to the length means the whole
        // signature was consumed.
        assertEquals(signature.length(), end);
        String text = out.toString();
        assertTrue(text.startsWith("java.util.Map<K"), text);
        assertTrue(text.endsWith("lookup(java.util.List<java.lang.String>)"), text);
    }
}
