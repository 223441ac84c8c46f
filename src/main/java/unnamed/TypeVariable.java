package unnamed;

/**
 * Pairs a type variable's identifier with its signature and an optional suffix. SignatureParser
 * matches identifiers when it substitutes signatures.
 */
public class TypeVariable implements Displayable {

    private String identifier;
    private String suffix;
    private String signature;

    public TypeVariable(String identifier, String signature, String suffix) {
        this.identifier = identifier;
        this.signature = signature;
        this.suffix = suffix;
    }

    @Override
    public String getDisplayName() {
        // Adds the suffix after a space only when it is non-empty. For example, identifier T and
        // suffix S give "T S". A null suffix throws NullPointerException.
        return new StringBuilder(identifier).append(suffix.equals("") ? "" : (" " + suffix)).toString();
    }

    public String getIdentifier() {
        return identifier;
    }

    public String getSignature() {
        return signature;
    }

    @Override
    public String toString() {
        // Joins the identifier and the signature with a colon, for example "T:sig".
        return identifier + ":" + signature;
    }

}
