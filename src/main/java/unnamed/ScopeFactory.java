/*
 * Resolves method scopes for a ScopeResolver, either from an XML element or from three strings:
 * class name, method signature and a 1-based argument number. resolveScope checks the input count,
 * turns the argument number into a 0-based index clamped at -1, parses the signature and validates
 * the class name through SignatureUtil, and only then builds a MethodScope. hasScope,
 * getDisplayName and getQualifiedName answer name queries through SignatureUtil and
 * ExcludedPrefixes. All fixed message text comes from the messages table, which me builds when the
 * class loads.
 */
package unnamed;

import java.util.List;

import solsavo.viewer.jgrdi.Scope;

import org.w3c.dom.Element;

/**
    Creates method scopes from XML elements or from string inputs.
 */
public class ScopeFactory implements ScopeResolver {
    /**
     * Holds seven message strings, indexed 0 to 6 by resolveScope and getQualifiedName.
     */
    private static final String[] messages = me();
    
    /**
        Loads a method scope from an XML element.
     */
    @Override
    public Scope loadScope(Element properties)
                            throws XmlException {

        // The parsing and its failures happen in the MethodScope constructor.
        return new MethodScope(properties);
    }

    /**
        Creates a Method scope from the given input parameters.
        The parameters must be given as follows:<br>
        <ol value="0" type="1">
        <li>String name of containing class</li>
        <li>String method signature</li>
        <li>String argument number, starting at 1.
        </ol><br>
        An empty argument number gives an internal index of -1.
     */
    @Override
    public Scope resolveScope(List<String> inputs)
                        throws ScopeException {
        // A wrong count throws InternalError, which is an Error, so callers that catch only
        // ScopeException do not see it.
        if (inputs.size() != 3)
            throw new InternalError(messages[1]); 
        String className = inputs.get(0);
        int argument = -1;
        {
            // Trailing and leading spaces are ignored, and an empty string or the text of
            // messages[3] leaves the index at -1.
            String indexString = inputs.get(2).trim();
            if (indexString.length() != 0 &&
                                !indexString.equals(messages[3]))
                try {
                    argument = Integer.parseInt(indexString);
                    // For example "3" becomes 2, "0" becomes -1, and "-5" becomes -6 and is then
                    // clamped to -1; text that is not a number, such as "abc", throws
                    // ScopeException with the input appended.
                    argument--; // Internal numbering starts at 0
                    if (argument < -1)
                        argument = -1;
                }
                catch (NumberFormatException e) {
                    throw new ScopeException(messages[4] +
                                            indexString + "");
                }
        }

        String signature = inputs.get(1).trim();
        String methodSignature [] = null;

        try {
            // A ScopeError from parsing is turned into a ScopeException whose text comes from
            // ExceptionMessages.
            methodSignature = SignatureUtil.parseMethod(signature);
        }
        catch (ScopeError err) {
            throw new ScopeException(ExceptionMessages.getErrorMessage(err));
        }

        // Reject class names that fail validation.
        String errormsg = SignatureUtil.findClassName(className, false);
        if (errormsg != null)
            throw new ScopeException(messages[2] +
                                     className +
                                     messages[6] + errormsg);

        // Element 1 of the parsed signature comes before element 0 in the MethodScope arguments.
        return new MethodScope(className, methodSignature[1],
                               methodSignature[0], argument);
    }

    @Override
    public int getScopeCount() {
        // The count matches the three inputs that resolveScope requires.
        return 3;
    }

    @Override
    public List<String> getScopeNames() {
        return MethodScope.getLabels();
    }

    @Override
    public boolean hasScope(String scopeName) {

        // Accept a supported prefix or a keyword.
        if (! ExcludedPrefixes.matchesPrefix(scopeName)) {
            // A name passes if it matches a prefix known to ExcludedPrefixes or if keywordName has
            // an entry for it; otherwise it fails.
            if (SignatureUtil.keywordName(scopeName) == null) {
                return false;
            }
        }

        return true;
    }

    /**
        Returns the parse error for the given signature, or null if it
        parses.
     */
    @Override
    public String getDisplayName(String fullPath) {
        // The parse is run only for its error; its result is discarded.
        try {
            SignatureUtil.parseMethod(fullPath);
            return null;
        }
        catch (ScopeError err) {
            return ExceptionMessages.getErrorMessage(err);
        }
    }

    @Override
    public String getQualifiedName(String signature) {
        // There are three outcomes: no class name and a keyword gives messages[0]; no class name
        // and no keyword gives null; a class name that fails the second, stricter lookup gives
        // messages[5], and otherwise the class name is returned.
        String className = SignatureUtil.findClassName(signature, false);
        if (className == null) {
            if (SignatureUtil.keywordName(signature) != null) {
                String errormsg = messages[0];
                return errormsg;
            }
        }
        else {
            // The same text is checked again with the second flag set to true.
            if (SignatureUtil.findClassName(signature, true) == null) {
                String errormsg = messages[5];
                return errormsg;
            }
            return className;
        }

        return null;
    }

    private static NumberFormatException unwrap
                                            (NumberFormatException e) {
        return e;
    }

    private static String[] me() {
        String[] f = new String[7];
        java.util.Arrays.fill(f, "");
        int i = 0;
        // Two packed blocks are read, each with its own key and first segment length; each segment
        // is preceded by its length character.
        int key = 120;
        String s = "";
        int ll = "".length();
        char c = 37;
        int x = -1;
        boolean second = false;
        while (ll > 0) {
            x++;
            f[i++] = decode(key, toXorChars(s.substring(x, x + c)));
            x += c;
            if (x < ll) {
                c = s.charAt(x);
                continue;
            }
            // After the first block runs out, the loop switches to the second block, and it
            // returns when that block runs out too.
            if (second)
                return f;
            // Switch to the second encoded block.
            second = true;
            key = 123;
            s = "";
            ll = "".length();
            c = 28;
            x = -1;
        }
        return f;
    }

    private static String decode(int key, char[] b) {
        int len = b.length;
        for (int i = 0; len > i; i++) {
                // Each character is XORed with the key combined with one of seven constants,
                // chosen by its position modulo 7.
                switch (i % 7) {
                case 0:
                        b[i] ^= key ^ 95;
                        break;
                case 1:
                        b[i] ^= key ^ 125;
                        break;
                case 2:
                        b[i] ^= key ^ 48;
                        break;
                case 3:
                        b[i] ^= key ^ 44;
                        break;
                case 4:
                        b[i] ^= key ^ 29;
                        break;
                case 5:
                        b[i] ^= key ^ 98;
                        break;
                default:
                        b[i] ^= key ^ 33;
                }
        }
                
        return new String(b).intern();
    }

    private static char[] toXorChars(String str) {
        char[] b = str.toCharArray();
        // A segment of length one gets an extra XOR before decode.
        if (b.length == 1)
            b[0] ^= 33;
        return b;
    }
}
