/*
 * Parses a JVM generic class signature such as
 * "<T:Ljava/lang/Object;>Ljava/lang/Object;Ljava/util/List<TT;>;" in one left-to-right pass,
 * moving an index named start. The first phase reads each declared type parameter and its bounds
 * into a TypeVariable; SignatureParser.appendSignature formats each bound and returns the new
 * position. The second phase reads the superclass and then the interfaces as SignatureSegments
 * with dotted names and lists of type-argument strings. getTypeArguments looks up those lists by
 * class name, and toString prints everything using labels from the strings table, which init
 * builds when the class loads.
 */
package unnamed;

import java.util.ArrayList;
import java.util.List;

/**
    Parsed generic class signature: declared type parameters and the
    type arguments of the superclass and interfaces.
*/
public class TypeParameterTable {
    /**
     * Holds thirteen label strings used to build bound details in parse and the text in toString.
     */
    private static final String[] strings = init();

    /** 
        Null unless the signature declares type parameters.
     */
    private List<TypeVariable> typeParams;
    
    /**
        Superclass data, if any.
     */
    private SignatureSegment superClass;

    /**
        Interface data, if any.
     */
    private List<SignatureSegment> interfaces;

    /**
        Parses a generic class signature. Returns null if the signature
        is empty or malformed.
     */
    public static TypeParameterTable parse(String signature) {
        // An empty signature returns null; a null signature throws NullPointerException here.
        int len = signature.length();
        if (len == 0)
            return null;
        
        int start = 0;
        TypeParameterTable ans = new TypeParameterTable();

        // Declared type parameters are present only when the signature starts with '<'.
        if (signature.charAt(0) == '<') {
            // Match declared parameters.
            start++;
            ans.typeParams = new ArrayList<TypeVariable>();

            while (start < len && signature.charAt(start) != '>') {
                // Each parameter name is followed by a ':' and its bounds.
                int nameStart = start;
                // The parameter name runs from nameStart up to its first colon; without a colon
                // the loop ends, and the check after the loop returns null unless the position is
                // at '>'.
                int colon = signature.indexOf(':', start);
                if (colon < 0)
                    break;

                start = colon + 1;
                if (start >= len)
                    // Incomplete or malformed
                    break;

                // May have two colons; test for this case.
                boolean extended = signature.charAt(start) == ':';
                if (extended)
                    start++;

                // flatArgs collects only the bound texts; details also records whether the first
                // bound was a class or interface bound.
                StringBuilder flatArgs = new StringBuilder(strings[1]);
                StringBuilder details = new StringBuilder(strings[0]);
                details.append((extended) ? strings[10] : strings[8]);

                // Each pass formats one bound; another ':' means one more interface bound, and
                // after the first such bound the separator used is always strings[3].
                do {
                    StringBuilder sb = new StringBuilder();
                    start = SignatureParser.appendSignature(signature, start, len,
                                null, sb, null, false, null, 0);

                    details.append(sb);
                    flatArgs.append(sb);
                    
                    if (start >= len || signature.charAt(start) != ':')
                        // Done
                        break;

                    start++;
                    
                    if (!extended)
                        details.append(strings[2]);
                    else
                        details.append(strings[3]);
                    extended = true;

                    flatArgs.append(strings[11]);
                }
                while (true);

                String args = flatArgs.toString();

                String type = details.toString();
                // Bound details equal to strings[5] are stored with empty type and argument text.
                if (type.equals(strings[5])) {
                    type = "";
                    args = "";
                }
                
                String id = signature.substring(nameStart, colon);
                ans.typeParams.add(new TypeVariable(id, type, args));
            }

            // The parameter list must close with '>'; anything else returns null.
            if (start >= len || signature.charAt(start) != '>')
                // Incomplete or malformed
                return null;

            // A signature that ends right after '>' has no superclass and returns null.
            if (++start >= len)
                return null;

            // A ';' right after the parameters returns them with no superclass or interfaces.
            if (signature.charAt(start) == ';')
                return ans;
        }

        // The first segment is the superclass, the rest are interfaces.
        for (int j = 0; start < len; j++) {
            // Each declared parameter is paired with a letter by its position, so for
            // "<K:...;V:...>" K gets "a" and V gets "b"; the list goes to appendSignature when
            // type arguments are read.
            List<TypeVariable> paramList = null;
            if (ans.typeParams != null) {
                paramList = new ArrayList<TypeVariable>(ans.typeParams.size());
                for (int i = 0; i < ans.typeParams.size(); i++) {
                    paramList.add(new TypeVariable
                                (ans.typeParams.get(i).getIdentifier(),
                                "" + (char)('a' + i), ""));
                }
            }
            
            SignatureSegment segment = new SignatureSegment();
            if (j == 0)
                ans.superClass = segment;
            else {
                if (ans.interfaces == null)
                    ans.interfaces = new ArrayList<SignatureSegment>();
                ans.interfaces.add(segment);
            }
            
            StringBuilder mainType = new StringBuilder();

            do {
                // The class name ends at whichever comes first, ';' or '<'.
                int semi = signature.indexOf(';', start);
                int left = signature.indexOf('<', start);
                
                // Stop at a bracket that comes before the semicolon.
                if (left >= 0 && left < semi)
                    semi = left;

                // With no ';' left, semi stays -1 even when a '<' exists, so the parse returns
                // null.
                if (semi < 0)
                    // Malformed or incomplete!
                    return null;
                            
                // Append these classes with periods, not slashes.
                mainType.append(signature.substring(start+1, semi)
                    .replace('/','.'));

                // Each pass replaces the list, so a segment with no type arguments gets an empty
                // list and, for "Outer<...>.Inner<...>", only the last list is kept.
                segment.typeArguments = new ArrayList<String>();

                start = semi;
                if (signature.charAt(start) != '<')
                    // simple
                    break;
                
                // Collect type arguments up to the closing bracket.
                start++;
                // Type arguments are read one by one with appendSignature until the closing '>'.
                while (start < len && signature.charAt(start) != '>') {
                    StringBuilder val = new StringBuilder();
                    start = SignatureParser.appendSignature
                                            (signature, start,
                                            len, null, val, null,
                                            false, paramList, 0);
                    segment.typeArguments.add(val.toString());
                }

                // A '>' with no character after it returns null.
                if (start + 1 >= len)
                    // Incomplete!
                    return null;

                start++;
                char next = signature.charAt(start);
                // ';' ends this segment, '.' starts a nested class name in the next pass, and any
                // other character returns null.
                if (next == ';')
                    // Done        
                    break;
                else if (signature.charAt(start) != '.') {
                    // Malformed
                    return null;
                }
                else {
                    mainType.append("");
                }
            }
            while (true);

            segment.name = mainType.toString();
            // Moves past the ';' so the next segment starts at its 'L'.
            start++;
        }
        
        return ans;
    }

    public List<TypeVariable> getTypeParams() {
        return this.typeParams;
    }

    /**
        Gets type arguments for the named class.
        Returns null if the class is not found.
     */
    public List<String> getTypeArguments(String className) {

        // The superclass is checked first, then the interfaces in order; the name must be in
        // dotted form.
        if (superClass != null && superClass.name.equals(className))
            return superClass.typeArguments;
        if (interfaces != null)
            for (SignatureSegment segment : interfaces)
                if (segment.name.equals(className))
                    return segment.typeArguments;
        
        return null;
    }

    @Override
    public String toString() {
        StringBuilder muddle = new StringBuilder();

        if (typeParams != null) {
            muddle.append(strings[4]);
            for (TypeVariable param : typeParams) {
                muddle.append(strings[6]); 
                muddle.append(param);
                muddle.append("\n");
            }
        }

        if (superClass != null) {
            muddle.append(strings[9]);
            // A class name and its arguments are printed only when typeArguments is not null.
            if (superClass.typeArguments != null) {
                muddle.append(strings[7]); 
                muddle.append(superClass.name);
                muddle.append("\n");
                for (int i = 0; i < superClass.typeArguments.size(); i++) {
                    muddle.append(strings[7]);
                    muddle.append(superClass.typeArguments.get(i));
                    muddle.append("\n");
                }
            }
        }

        if (interfaces != null) {
            for (SignatureSegment segment : interfaces) {
                muddle.append(strings[12]);
                if (segment.typeArguments != null) {
                    muddle.append(strings[7]);
                    muddle.append(segment.name);
                    muddle.append("\n");
                    for (int i = 0; i < segment.typeArguments.size(); i++) {
                        muddle.append(strings[7]);
                        muddle.append(segment.typeArguments.get(i));
                        muddle.append("\n");
                    }
                }
            }
        }

        return muddle.toString();
    }

    private static String[] init() {
        String[] strings = new String[13];
        java.util.Arrays.fill(strings, "");
        int i = 0;
        // Two packed blocks are read, each with its own key and first segment length, into
        // consecutive table slots; each segment is preceded by its length character.
        int xor = 109;
        String tm = "";
        int length = "".length();
        char charAt = 2;
        int index = -1;
        boolean second = false;
        while (true) {
            index++;
            strings[i++] = decode(xor, toXorChars(tm.substring(index, Math.min(index + charAt, length))));
            index += charAt;
            if (index < length) {
                charAt = tm.charAt(index);
                continue;
            }
            if (second)
                return strings;
            // Switch to the second encoded block.
            second = true;
            xor = 111;
            tm = "";
            length = "".length();
            charAt = 3;
            index = -1;
        }
    }

    private static String decode(int xor, char[] b) {
        int len = b.length;
        for (int i = 0; len > i; i++) {
                // Each character is XORed with the key combined with one of seven constants,
                // chosen by its position modulo 7.
                switch (i % 7) {
                case 0:
                        b[i] ^= xor ^ 8;
                        break;
                case 1:
                        b[i] ^= xor ^ 117;
                        break;
                case 2:
                        b[i] ^= xor ^ 97;
                        break;
                case 3:
                        b[i] ^= xor ^ 24;
                        break;
                case 4:
                        b[i] ^= xor ^ 108;
                        break;
                case 5:
                        b[i] ^= xor ^ 35;
                        break;
                default:
                        b[i] ^= xor ^ 66;
                }
        }
                
        return new String(b).intern();
    }

    private static char[] toXorChars(String str) {
        char[] b = str.toCharArray();
        // A segment of length one gets an extra XOR before decode.
        if (b.length == 1)
            b[0] ^= 66;
        return b;
    }
}
