package unnamed;

import java.util.ArrayList;
import java.util.List;

public class SignatureParser {

    public static final int SIMPLE_NAME_FLAG = 4;
    public static final int QUALIFIED_FLAG = 1;
    public static final int SKIP_ARGUMENTS_FLAG = 2;
    private static final int NESTED_FLAG = 8;

    private static final String TOKENS[];

    static {
        String[] tokens = new String[24];
        java.util.Arrays.fill(tokens, "");
        int count = 0;
        String encoded = "";
        int length = ""
                .length();
        char segmentLength = '\u0005';
        int offset = -1;
        outer: while (true) {
            int key = 125;
            offset++;
            String segment = encoded.substring(offset, Math.min(offset + segmentLength, length));
            int pass = -1;
            while (true) {
                String decoded = decodeString(key, toCharBuffer(segment));
                switch (pass) {
                    case 0:
                        tokens[count++] = decoded;
                        if ((offset += segmentLength) < length) {
                            segmentLength = encoded.charAt(offset);
                            break;
                        }
                        TOKENS = tokens;
                        break outer;
                    default:
                        tokens[count++] = decoded;
                        if ((offset += segmentLength) < length) {
                            segmentLength = encoded.charAt(offset);
                            continue outer;
                        }
                        encoded = "";
                        length = "".length();
                        segmentLength = '\u0006';
                        offset = -1;
                        break;
                }
                key = 34;
                offset++;
                segment = encoded.substring(offset, Math.min(offset + segmentLength, length));
                pass = 0;
            }
        }
    }

    /*******************************************************************************************************************
     * Parses and appends a human-readable signature.
     *
     *@param rawSig the signature string to parse
     *@param startIndex the start of the segment of {@code rawSig} to parse
     *@param endIndex the end of the segment of {@code rawSig} to parse
     *@param id the identifier to append after type information; may
     *be null
     *@param out  the buffer to write to, or null
     *@param typeParameters a second buffer that receives class names without
     *packages and type variable names, or null
     *@param qualified whether to append only the identifier in place of the
     *type following an argument list
     *@param outerTypeParameters  the type variables in scope, or null
     *@param flags the flag bits controlling the output
     *@return the index after the signature
     */
    public static int appendSignature(String rawSig, int startIndex, int endIndex, String id, StringBuilder out,
            StringBuilder typeParameters, boolean qualified, List<TypeVariable> outerTypeParameters,
            int flags) {
        if (startIndex >= endIndex) {
            return startIndex;
        }
        int index;
        String sig = rawSig;
        int end = endIndex;
        List<TypeVariable> outerTypeParams = outerTypeParameters;
        StringBuilder typeParams = typeParameters;
        StringBuilder b = out;
        String identifier = id;

        /*
         *A signature starting with '|' at the start is appended as literal text.
         */
        index = startIndex;
        if (index == 0 && sig.charAt(index) == '|') {
            appendString(b, typeParams, sig.substring(index + 1));
            index = end;
            return index;
        }
        if ((flags & (NESTED_FLAG | SKIP_ARGUMENTS_FLAG)) == SKIP_ARGUMENTS_FLAG) {
            if (sig.charAt(index) != '(') {
                appendString(b, typeParams, identifier);
                index = end;
                return index;
            }
        }

        /*
         *Type parameter handling.
         */
        List<TypeVariable> innerTypeParameters = outerTypeParams;
        if (sig.charAt(index) == '<') {
            ParseResult3 result = parseTypeParameters(sig, index);
            if (result == null) {
                appendString(b, typeParams, TOKENS[17]); //(17)
            } else {
                index = result.getEndIndex();
                List<TypeVariable> ownTypeParameters = result.getTypeParameters();
                if (outerTypeParams == null) {
                    innerTypeParameters = ownTypeParameters;
                } else {
                    innerTypeParameters = new ArrayList<TypeVariable>(ownTypeParameters);
                    innerTypeParameters.addAll(outerTypeParams);
                }
            }
        }

        /*
         *Mark all further parsing as nested.
         */
        flags |= NESTED_FLAG;

        if (sig.charAt(index) == '(') {
            /*
             *Parse a list of arguments.
             */
            StringBuilder scratch1 = null;
            if (b != null) {
                scratch1 = new StringBuilder();
            }
            StringBuilder scratch2 = null;
            if (typeParams != null) {
                scratch2 = new StringBuilder();
            }
            appendChar(scratch1, scratch2, '(');
            index++;
            boolean firstArg = true;
            while (index < end && sig.charAt(index) != ')') {
                if (!firstArg) {
                    appendString(scratch1, scratch2, TOKENS[11]); //(11)
                }
                firstArg = false;
                index = appendSignature(sig, index, end, null, scratch1, scratch2, false,
                        innerTypeParameters, flags);
            }
            index++;
            if (index >= end) {
                return index;
            }

            /*
             *Rewrite a trailing array argument in variable arity form.
             */
            if ((flags & SIMPLE_NAME_FLAG) != 0) {
                if (scratch1 != null && scratch1.length() > 2) {
                    String lastType = scratch1.substring(scratch1.length() - 2);
                    if (lastType.equals(TOKENS[14])) { //(14)
                        scratch1.setLength(scratch1.length() - 2);
                        scratch1.append(TOKENS[12]); //(12)
                    }
                }
                if (scratch2 != null && scratch2.length() > 2) {
                    String lastType = scratch2.substring(scratch2.length() - 2);
                    if (lastType.equals(TOKENS[13])) { //(13)
                        scratch2.setLength(scratch2.length() - 2);
                        scratch2.append(TOKENS[23]); //(23)
                    }
                }
            }

            appendChar(scratch1, scratch2, ')');
            if (qualified) {
                appendString(b, typeParams, identifier);
            } else if ((flags & SKIP_ARGUMENTS_FLAG) == 0) {
                index = appendSignature(sig, index, end, identifier, b, typeParams, false,
                        innerTypeParameters, flags);
            } else {
                if (b != null && identifier != null) {
                    b.append(identifier);
                }
            }
            if (b != null) {
                b.append(scratch1);
            }
            if (typeParams != null) {
                typeParams.append(scratch2);
            }
            index = end;
            return index;
        }

        int arrayDepth = 0;
        while (index < end && sig.charAt(index) == '[') {
            arrayDepth++;
            index++;
        }
        if (index < end) {
            char sigTypeChar = sig.charAt(index);
            switch (sigTypeChar) {
            case '*':
                appendString(b, typeParams, "");
                break;
            case '+':
            case '-':
                index++;
                appendString(b, typeParams, sigTypeChar == '+' ? TOKENS[3] : TOKENS[16]);
                return appendSignature(sig, index, end, null, b, typeParams, false,
                        innerTypeParameters, flags);
            case 'L':
                object: while (true) {
                    int c = sig.indexOf(';', index);
                    int d = sig.indexOf('<', index);
                    if (d >= 0 && d < c) {
                        c = d;
                    }
                    if (c >= 0) {
                        String s = sig.substring(index + 1, c).replace('/', '.');
                        if (b != null) {
                            b.append(s);
                        }
                        if (typeParams != null) {
                            typeParams.append(stripPackage(s));
                        }
                        index = c;
                        if (sig.charAt(index) == '<') {
                            StringBuilder b2 = null;
                            if ((flags & SKIP_ARGUMENTS_FLAG) == 0) {
                                b2 = b;
                            }
                            appendChar(b2, typeParams, '<');
                            index++;
                            boolean firstArg = true;
                            while (index < end && sig.charAt(index) != '>') {
                                if (!firstArg) {
                                    appendString(b2, typeParams, TOKENS[18]); //(18)
                                }
                                firstArg = false;
                                index = appendSignature(sig, index, end, null, b2, typeParams, false,
                                        innerTypeParameters, flags);
                            }
                            if (index >= end || sig.charAt(index) != '>') {
                                appendString(b2, typeParams, TOKENS[15]); //(15)
                                return end;
                            }
                            appendChar(b2, typeParams, '>');
                            index++;
                        }
                        if (index >= end || sig.charAt(index) == ';') {
                            break object;
                        }
                        if (sig.charAt(index) != '.') {
                            appendString(b, typeParams, TOKENS[10]); //(10)
                            return end;
                        }
                        appendChar(b, typeParams, '$');
                        continue object;
                    }
                    appendString(b, typeParams, TOKENS[19]); //(19)
                    return end;
                }
                break;
            case 'T':
                int c = sig.indexOf(';', index);
                if (c < 0) {
                    appendString(b, typeParams, TOKENS[2]); //(2)
                    return end;
                }
                String typeVariableName = sig.substring(index + 1, c);
                String typeVariableSignature = typeVariableName;
                if (innerTypeParameters != null) {
                    for (TypeVariable tp : innerTypeParameters) {
                        if (tp.getIdentifier().equals(typeVariableSignature)) {
                            if ((flags & QUALIFIED_FLAG) != 0) {
                                typeVariableSignature += "" + tp.getSignature();
                            } else {
                                typeVariableSignature = tp.getSignature();
                            }
                            break;
                        }
                    }
                }
                if (b != null) {
                    b.append(typeVariableSignature);
                }
                if (typeParams != null) {
                    typeParams.append(typeVariableName);
                }
                index = c;
                break;
            case 'B':
                appendString(b, typeParams, TOKENS[21]); //(21)
                break;
            case 'C':
                appendString(b, typeParams, TOKENS[5]); //(5)
                break;
            case 'D':
                appendString(b, typeParams, TOKENS[22]); //(22)
                break;
            case 'F':
                appendString(b, typeParams, TOKENS[0]); //(0)
                break;
            case 'I':
                appendString(b, typeParams, TOKENS[6]); //(6)
                break;
            case 'J':
                appendString(b, typeParams, TOKENS[20]); //(20)
                break;
            case 'S':
                appendString(b, typeParams, TOKENS[8]); //(8)
                break;
            case 'V':
                appendString(b, typeParams, TOKENS[9]); //(9)
                break;
            case 'Z':
                appendString(b, typeParams, TOKENS[1]); //(1)
                break;
            default:
                appendString(b, typeParams, TOKENS[4]); //(4)
                break;
            }
        } else {
            appendString(b, typeParams, TOKENS[7]); //(7)
            return index;
        }
        if (b != null || typeParams != null) {
            for (int i = 0; i < arrayDepth; i++) {
                appendString(b, typeParams, TOKENS[13]); //(13)
            }
        }
        if (identifier != null) {
            appendString(b, typeParams, "");
            appendString(b, typeParams, identifier);
        }
        return index + 1;
    }

    public static ParseResult3 parseTypeParameters(String signature, int startPosition) {
        int position = startPosition;
        if (signature.charAt(position) != '<') {
            return null;
        }
        int depth = 1;
        position++;
        int end = signature.length();
        while (position < end && depth > 0) {
            switch (signature.charAt(position)) {
            case '<':
                depth++;
                break;
            case '>':
                depth--;
                break;
            }
            position++;
        }
        if (depth != 0) {
            return null; // signature malformed
        }
        String typeParameterBody = signature.substring(startPosition, position) + "";
        TypeParameterTable table = TypeParameterTable.parse(typeParameterBody);
        if (table == null) {
            return new ParseResult3(position, null);
        }
        return new ParseResult3(position, table.getTypeParams());
    }
    /*******************************************************************************************************************
     * Appends the given character to {@code out} and {@code typeParameters}.
     */
    private static void appendChar(StringBuilder out, StringBuilder typeParameters, char c) {
        if (out != null) {
            out.append(c);
        }
        if (typeParameters != null) {
            typeParameters.append(c);
        }
    }

    /*******************************************************************************************************************
     * Appends the given string to {@code out} and {@code typeParameters}.
     */
    private static void appendString(StringBuilder out, StringBuilder typeParameters, String s) {
        if (out != null) {
            out.append(s);
        }
        if (typeParameters != null) {
            typeParameters.append(s);
        }
    }

    /*******************************************************************************************************************
     * Strips the package from a class name.
     */
    private static String stripPackage(String s) {
        int pos = s.lastIndexOf('.');
        if (pos >= 0) {
            return s.substring(pos + 1);
        }
        return s;
    }

    private static char[] toCharBuffer(String str) {
        char[] buf = str.toCharArray();
        if (buf.length == 1) {
            buf[0] ^= 39;
        }
        return buf;
    }

    private static String decodeString(int key, char[] buf) {
        for (int i = 0; i < buf.length; i++) {
            int k = key;
            switch (i % 7) {
                case 0: {
                    k ^= 49;
                    break;
                }
                case 1: {
                    k ^= 120;
                    break;
                }
                case 2: {
                    k ^= 114;
                    break;
                }
                case 3: {
                    k ^= 43;
                    break;
                }
                case 4: {
                    k ^= 25;
                    break;
                }
                case 5: {
                    k ^= 123;
                    break;
                }
                default: {
                    k ^= 39;
                    break;
                }
            }
            buf[i] = (char) (buf[i] ^ k);
        }

        return new String(buf).intern();
    }
}
