package unnamed;

import java.util.List;

/**
    A class name with its type arguments, as parsed from a signature.
 */
public class SignatureSegment {
    /**
        Dotted class name.
     */
    public String name;

    /**
        May be null.
     */
    public List<String> typeArguments;

    public SignatureSegment() {
        name = "";
    }
}
