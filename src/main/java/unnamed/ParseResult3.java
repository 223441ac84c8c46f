/*
 * Holds the two results of SignatureParser.parseTypeParameters: the index just past the closing
 * '>', and the parsed type variables.
 */
package unnamed;

import java.util.List;

public class ParseResult3 {

    private int endIndex;

    /**
     * Null when the type parameter table could not be parsed, even though the end index is still
     * valid.
     */
    private List<TypeVariable> typeParameters;

    public ParseResult3(int endIndex, List<TypeVariable> typeParameters) {
        this.endIndex = endIndex;
        this.typeParameters = typeParameters;
    }

    public int getEndIndex() {
        return endIndex;
    }

    public List<TypeVariable> getTypeParameters() {
        return typeParameters;
    }
}
