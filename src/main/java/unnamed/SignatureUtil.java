/*
 * Converts between JVM type and method descriptor strings and readable Java-style signatures.
 * describeMethod and readType walk a descriptor left to right, and readType hands back the next
 * read position through a one-element int array. parseMethod goes the other way: it splits a
 * written declaration around the compiled pattern, checks names with findClassName and
 * identifierError, and builds a descriptor with toInternalName. Every message, regex and lookup
 * token comes from the strings table. The static initializer fills that table through prepare and
 * decode, and only then compiles pattern from its first entry.
 */
package unnamed;

import java.util.HashMap;
import java.util.Map;
import java.util.Set;
import java.util.regex.Matcher;
import java.util.regex.Pattern;

public class SignatureUtil
{
    /**
     * Compiled once from strings[0]; parseMethod uses the match to split the return type from the
     * method name.
     */
    private static Pattern pattern;

    // decodes the string table
    static
    {
        String sa[] = new String[0x27];
        java.util.Arrays.fill(sa, "");
        int i = 0;
        String s2;
        String s3;
        int j;
        int k;
        s2 = "";
        s3 = "";
        j = s2.length();
        k = 3;
        int l = -1;
        outer:
        do
        {
            int k1 = 100;
            l++;
            // Each chunk spans k chars, and the char right after a chunk gives the next chunk's
            // length. The first source's chunks are decoded with key 100; after the switch to the
            // second source, the key is 96.
            String s4 = s2.substring(l, Math.min(l + k, j));
            int j1 = -1;
            do
            {
                String s5 = decode(k1, prepare(s4));
                switch (j1)
                {
                case 0: // '\0'
                    sa[i++] = s5;
                    l += k;
                    if (l < j)
                    {
                        k = s2.charAt(l);
                        break;
                    }
                    break outer;

                default:
                    sa[i++] = s5;
                    l += k;
                    if (l < j)
                    {
                        k = s2.charAt(l);
                        continue outer;
                    }
                    s2 = s3;
                    j = s2.length();
                    k = 4;
                    l = -1;
                    break;
                }
                k1 = 96;
                l++;
                s4 = s2.substring(l, Math.min(l + k, j));
                j1 = 0;
            } while (true);
        } while (true);
        strings = sa;
        // Must follow the assignment to strings, because the pattern text is read from the table.
        pattern = Pattern.compile(SignatureUtil.strings[0]);
    }

    /**
     * A leading '(' means a method descriptor: argument types are read until ')' or the end,
     * joined with commas, and the return type follows. Otherwise s is one type and the result is
     * "type name". For "(Ljava/lang/String;)Ljava/lang/Object;" with name f, the result is
     * "java.lang.Object f(java.lang.String)". A non-null set receives every type name read,
     * including the return type.
     */
    public static String describeMethod(String s, String s1, Set<String> set)
    {
        s = s.trim();
        int i = 0;
        int j = s.length();
        if (i < j && s.charAt(i) == '(')
        {
            i++;
            StringBuilder stringbuilder = new StringBuilder();
            stringbuilder.append('(');
            int k = 0;
            int ai[] = new int[1];
            do
            {
                if (i >= j || s.charAt(i) == ')')
                {
                    break;
                }
                if (k > 0)
                {
                    stringbuilder.append(',');
                }
                String s2 = readType(s, i, ai);
                if (set != null)
                {
                    set.add(s2);
                }
                stringbuilder.append(s2);
                // readType stored the index just past the type it read, which is where the next
                // argument starts.
                i = ai[0];
                k++;
            } while (true);
            i++;
            stringbuilder.append(')');
            String s3 = readType(s, i, null);
            if (set != null)
            {
                set.add(s3);
            }
            return (new StringBuilder()).append(s3).append(" ").append(s1).append(stringbuilder).toString();
        } else
        {
            String s4 = readType(s, i, null);
            if (set != null)
            {
                set.add(s4);
            }
            return (new StringBuilder()).append(s4).append(" ").append(s1).toString();
        }
    }

    /**
     * Built lazily on the first call without locking. The char is looked up as a one-character
     * string, and null means no entry; readType then appends nothing.
     */
    public static String primitiveName(char c)
    {
        if (primitiveNames == null)
        {
            HashMap hashmap = new HashMap(8);
            hashmap.put("", strings[24]);
            hashmap.put("", strings[18]);
            hashmap.put("", strings[28]);
            hashmap.put("", strings[11]);
            hashmap.put("", strings[26]);
            hashmap.put("", strings[2]);
            hashmap.put("", strings[7]);
            hashmap.put("", strings[6]);
            hashmap.put("", strings[37]);
            primitiveNames = hashmap;
        }
        return (String)primitiveNames.get(String.valueOf(c));
    }

    /**
     * Built lazily like primitiveName. It returns the mapped replacement or null, and on null
     * toInternalName treats the text as a class name.
     */
    public static String keywordName(String s)
    {
        if (keywordNames == null)
        {
            HashMap hashmap = new HashMap(8);
            hashmap.put(strings[15], "");
            hashmap.put(strings[33], "");
            hashmap.put(strings[13], "");
            hashmap.put(strings[4], "");
            hashmap.put(strings[36], "");
            hashmap.put(strings[3], "");
            hashmap.put(strings[29], "");
            hashmap.put(strings[8], "");
            hashmap.put(strings[38], "");
            keywordNames = hashmap;
        }
        return (String)keywordNames.get(s);
    }

    /**
     * Returns null for a valid Java identifier; otherwise it returns a message naming the first
     * bad character, and the empty string gets its own message. For "a-b", the message names '-'.
     */
    public static String identifierError(String s)
    {
        if (s.length() == 0)
        {
            return strings[0x20];
        }
        if (!Character.isJavaIdentifierStart(s.charAt(0)))
        {
            return (new StringBuilder()).append("").append(s.charAt(0)).append(strings[34]).toString();
        }
        for (int i = 1; i < s.length(); i++)
        {
            if (!Character.isJavaIdentifierPart(s.charAt(i)))
            {
                return (new StringBuilder()).append("").append(s.charAt(i)).append(strings[31]).toString();
            }
        }

        return null;
    }

    /**
     * With flag set and a '[' present, trailing "[]" pairs are stripped first: for "a.B[][]", the
     * length drops from 7 to 5 to 3, leaving "a.B". The parts split by the strings[1] regex are
     * then checked in order, and the first error message is returned, or null.
     */
    public static String findClassName(String s, boolean flag)
    {
        String s1 = s;
        int i = s1.indexOf('[');
        if (flag && i >= 0)
        {
            int j = s1.length();
            for (; j > 2 && s1.charAt(j - 1) == ']' && s1.charAt(j - 2) == '['; j -= 2) { }
            s1 = s1.substring(0, j);
        }
        String as[] = s1.split(strings[1]);
        int k = as.length;
        int l = 0;
        while (k > l) 
        {
            String s2 = as[l];
            String s3 = identifierError(s2);
            if (s3 != null)
            {
                return s3;
            }
            l++;
        }
        return null;
    }

    /**
     * Returns the built descriptor at index 0 and the method name at index 1. The return type is
     * the text before the match, the name lies between the match end and '(', and the parameters
     * run to the next ')'. Each failure throws ScopeError.
     */
    public static String[] parseMethod(String s)
        throws ScopeError
    {
        String s1 = s.replaceAll(strings[23], "");
        String as[] = new String[2];
        Matcher matcher = pattern.matcher(s1);
        if (!matcher.find(0))
        {
            throw new ScopeError((new StringBuilder()).append(strings[21]).append(s).append(strings[25]).toString());
        }
        String s2 = s1.substring(0, matcher.start());
        String s3 = findClassName(s2, true);
        if (s3 != null)
        {
            throw new ScopeError((new StringBuilder()).append("").append(s2).append(strings[9]).append(s3).toString());
        }
        int i = matcher.end();
        int j = s1.indexOf('(', i);
        if (j < i + 1)
        {
            throw new ScopeError((new StringBuilder()).append(strings[20]).append(s1.substring(i)).append(strings[27]).toString());
        }
        String s4 = s1.substring(i, j).trim();
        as[1] = s4;
        // The name check is skipped for the names in strings[14] and strings[17]. s3 is still null
        // here, since a non-null result above already threw.
        if (!s4.equals(strings[14]) && !s4.equals(strings[17]))
        {
            s3 = findClassName(s4, false);
        }
        if (s3 != null)
        {
            throw new ScopeError((new StringBuilder()).append("").append(s4).append(strings[12]).append(s3).toString());
        }
        int k = s1.indexOf(')', j + 1);
        if (k < 0)
        {
            throw new ScopeError((new StringBuilder()).append(strings[35]).append(s1.substring(j)).append(strings[27]).toString());
        }
        String as1[] = s1.substring(j + 1, k).split("");
        StringBuilder stringbuilder = new StringBuilder();
        stringbuilder.append('(');
        String as2[] = as1;
        int l = as2.length;
        for (int i1 = 0; l > i1; i1++)
        {
            String s5 = as2[i1];
            // Blank pieces are dropped, so an empty parameter list yields "()" followed by the
            // return type.
            String s6 = s5.trim();
            if (s6.length() == 0)
            {
                continue;
            }
            String s7 = toInternalName(s6);
            stringbuilder.append(s7);
        }

        stringbuilder.append(')');
        String s8 = toInternalName(s2);
        stringbuilder.append(s8);
        as[0] = stringbuilder.toString();
        return as;
    }

    /**
     * Expects a type letter after any leading '[' chars, each of which counts as one dimension. It
     * reads either an L...; class name, with '/' turned into '.', or one primitive letter, then
     * appends strings[30] once per dimension. For "[[Lx/Y;" at index 0, the count is 2, the name
     * is "x.Y" and ai[0] becomes 7.
     */
    public static String readType(String s, int i, int ai[])
    {
        StringBuilder stringbuilder = new StringBuilder();
        int j = 0;
        int k = i;
        int l = s.length();
        while (l > k && s.charAt(k) == '[') 
        {
            k++;
            j++;
        }
        if (k < l && s.charAt(k) == 'L')
        {
            k++;
            int i1 = s.indexOf(';', k);
            if (i1 >= 0)
            {
                stringbuilder.append(s.substring(k, i1).replace('/', '.'));
                k = i1 + 1;
            }
        } else
        {
            String s1 = primitiveName(s.charAt(k));
            k++;
            if (s1 != null)
            {
                stringbuilder.append(s1);
            }
        }

        for (int j1 = 0; j > j1; j1++)
        {
            stringbuilder.append(strings[0x1e]);
        }

        if (ai != null)
        {
            ai[0] = k;
        }
        return stringbuilder.toString();
    }

    /**
     * Counts trailing "[]" pairs as dimensions and rejects a leftover ']'. It then maps the base
     * through keywordName, or validates it and turns '.' into '/', and prefixes one '[' per
     * dimension. For "a.B[]", with no stripped pattern matching and no keyword entry, i goes from
     * 5 to 3 and the result is "[a/B".
     */
    public static String toInternalName(String s)
        throws ScopeError
    {
        String s1 = s.replaceAll(strings[22], "").replaceAll(strings[5], "").replaceAll(strings[10], "");
        int i = s1.length();
        int j = 0;
        do
        {
            if (s.charAt(i - 1) != ']' || s.charAt(i - 2) != '[')
            {
                break;
            }
            i -= 2;
            j++;
        } while (true);
        if (s.charAt(i - 1) == ']')
        {
            throw new ScopeError((new StringBuilder()).append(strings[19]).append(s).append(strings[27]).toString());
        }
        String s2 = s1.substring(0, i);
        String s3 = keywordName(s2);
        String s4;
        if (s3 != null)
        {
            s4 = s3;
        } else
        {
            String s5 = findClassName(s2, false);
            if (s5 != null)
            {
                throw new ScopeError((new StringBuilder()).append("").append(s2).append(strings[16]).append(s5).toString());
            }
            s2 = s2.replace('.', '/');
            s4 = (new StringBuilder()).append(s2).append("").toString();
        }
        if (j == 0)
        {
            return s4;
        }
        StringBuilder stringbuilder = new StringBuilder();
        for (int k = 0; j > k; k++)
        {
            stringbuilder.append('[');
        }

        stringbuilder.append(s4);
        return stringbuilder.toString();
    }

    /**
     * Single-character chunks get one extra XOR with a fixed constant; longer chunks pass through
     * unchanged.
     */
    private static char[] prepare(String s)
    {
        char ac[] = s.toCharArray();
        if (ac.length == 1)
        {
            ac[0] ^= 0xe;
        }
        return ac;
    }

    /**
     * XORs each char with key combined with one of seven constants picked by position modulo 7,
     * then interns the result.
     */
    private static String decode(int key, char ac[])
    {
        for (int i = 0; i < ac.length; i++)
        {
            int k;
            switch (i % 7)
            {
            case 0:
                k = 78;
                break;
            case 1:
                k = 101;
                break;
            case 2:
                k = 55;
                break;
            case 3:
                k = 61;
                break;
            case 4:
                k = 69;
                break;
            case 5:
                k = 89;
                break;
            default:
                k = 14;
                break;
            }
            ac[i] ^= key ^ k;
        }
        return (new String(ac)).intern();
    }

    private static final String strings[];
    /**
     * Both maps stay null until the first call to primitiveName or keywordName fills them.
     */
    private static Map<String, String> primitiveNames;
    private static Map<String, String> keywordNames;

}
