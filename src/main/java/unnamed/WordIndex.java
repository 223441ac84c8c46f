/*
 * Loads an abbreviation index from a file in the library directory once, at class initialization,
 * into maps from abbreviation to candidate words, one map per length group. The first static block
 * decodes STRINGS, which the second static block and rank both read, so the two blocks must stay
 * in this order. suggest and contains turn a target length into the highest group to scan and
 * search every group up to it; suggest merges hits without duplicates and sorts them by rank, then
 * by String order.
 */
package unnamed;

import java.io.File;
import java.nio.charset.StandardCharsets;
import java.util.ArrayList;
import java.util.Collections;
import java.util.HashMap;
import java.util.HashSet;
import java.util.List;
import java.util.Map;
import java.util.Set;

/**
 * Suggests words for an abbreviation from an index file.
 *
 * Indexes are grouped by the length of the target word, from MIN_KEY_LENGTH to MAX_KEY_LENGTH
 * characters. Longer targets use the same groups as MAX_KEY_LENGTH.
 *
 * Result list is ordered by category, then alphabetically.
 */
public class WordIndex {
    /**
     * Shortest target length served; it maps to group 0.
     */
    private static final int MIN_KEY_LENGTH = 5;

    /**
     * Target lengths above this reuse its group, index 8 - 5 = 3.
     */
    private static final int MAX_KEY_LENGTH = 8;

    private static final int MID_KEY_LENGTH = 4;

    /**
     * One map per group, in file order; filled by the second static block and only read
     * afterwards.
     */
    private static List<Map<String, Set<String>>> indexes;

    /**
     * Decoded string table whose entries serve as the index file name, error messages and ranking
     * words or prefixes.
     */
    private static final String[] STRINGS;

    // Decodes the string table of this class.
    static {
        // Reads packed as chunks, each length taken from the char before it, decodes each chunk
        // with the current key and stores it in order; after the first source is used up the loop
        // switches to a second source and key, and the array is published once that one is used up
        // too.
        String[] decoded = new String[16];
        java.util.Arrays.fill(decoded, "");
        int count = 0;
        String packed = "";
        int packedLength = "".length();
        char chunkLength = '\b';
        int pos = -1;
        outer:
        while (true) {
            int key = 17;
            pos++;
            String chunk = packed.substring(pos, Math.min(pos + chunkLength, packedLength));
            int stage = -1;
            while (true) {
                String value = decode(key, toChars(chunk));
                switch (stage) {
                    case 0:
                        decoded[count++] = value;
                        if ((pos += chunkLength) < packedLength) {
                            chunkLength = packed.charAt(pos);
                            break;
                        }
                        STRINGS = decoded;
                        break outer;
                    default:
                        decoded[count++] = value;
                        if ((pos += chunkLength) < packedLength) {
                            chunkLength = packed.charAt(pos);
                            continue outer;
                        }
                        packed = "";
                        packedLength = "".length();
                        chunkLength = '\t';
                        pos = -1;
                        break;
                }
                key = 3;
                pos++;
                chunk = packed.substring(pos, Math.min(pos + chunkLength, packedLength));
                stage = 0;
            }
        }
    }

    /**
     * Returns an empty list for targets shorter than MIN_KEY_LENGTH; otherwise collects the words
     * stored under abbr in groups 0 to groupIndex.
     */
    public static List<String> suggest(String abbr, int targetLength) {
        if (targetLength < MIN_KEY_LENGTH) {
            return Collections.emptyList();
        }

        // Example: targetLength 6 gives group 1, so groups 0 and 1 are searched; 12 is capped at
        // 3, so a longer target sees every word a shorter one would.
        int groupIndex = targetLength <= MAX_KEY_LENGTH
            ? targetLength - MIN_KEY_LENGTH
            : MAX_KEY_LENGTH - MIN_KEY_LENGTH;

        // The HashSet drops a word found in more than one group.
        Set<String> suggestions = new HashSet<>();
        for (int i = 0; i <= groupIndex; i++) {
            Set<String> results = indexes.get(i).get(abbr);
            if (results != null) {
                suggestions.addAll(results);
            }
        }

        List<String> suggestList = new ArrayList<>(suggestions);

        // Lower rank first; equal ranks fall back to String.compareTo, which orders by UTF-16 code
        // units, so uppercase letters sort before lowercase ones.
        suggestList.sort((s0, s1) -> {
            int p0 = rank(s0);
            int p1 = rank(s1);

            if (p0 != p1) {
                return p0 < p1 ? -1 : 1;
            }

            return s0.compareTo(s1);
        });

        return suggestList;
    }

    /**
     * Uses the same group selection as suggest but stops at the first group holding abbr as a key;
     * lengths below MIN_KEY_LENGTH always give false.
     */
    public static boolean contains(String abbr, int targetLength) {
        if (targetLength < MIN_KEY_LENGTH) {
            return false;
        }

        int groupIndex = targetLength <= MAX_KEY_LENGTH
            ? targetLength - MIN_KEY_LENGTH
            : MAX_KEY_LENGTH - MIN_KEY_LENGTH;

        for (int i = 0; i <= groupIndex; i++) {
            if (indexes.get(i).containsKey(abbr)) {
                return true;
            }
        }

        return false;
    }

    /**
     * Gives 0 to 3 for four exact words, 4 to 9 for six prefixes tested in order, and 10
     * otherwise; the first match wins, so a word matching several prefixes takes the smallest
     * rank.
     */
    private static int rank(String s) {
        if (s.equals(STRINGS[14])) {
            return 0;
        }

        if (s.equals(STRINGS[9])) {
            return 1;
        }

        if (s.equals(STRINGS[3])) {
            return 2;
        }

        if (s.equals(STRINGS[10])) {
            return 3;
        }

        if (s.startsWith(STRINGS[4])) {
            return 4;
        }

        if (s.startsWith(STRINGS[12])) {
            return 5;
        }

        if (s.startsWith(STRINGS[0])) {
            return 6;
        }

        if (s.startsWith(STRINGS[1])) {
            return 7;
        }

        if (s.startsWith(STRINGS[5])) {
            return 8;
        }

        if (s.startsWith(STRINGS[7])) {
            return 9;
        }

        return 10;
    }

    static {
        // Reads STRINGS, so it relies on the decoding block above running first, as static blocks
        // run in textual order.
        File indexFile = new File(AppDirectories.getLibDir(), STRINGS[8]);
        indexes = new ArrayList<>();

        TextContents raw = FileUtils.read(indexFile, StandardCharsets.UTF_8);

        // The file is parsed only when getSource() returns null; otherwise indexes stays empty.
        if (raw.getSource() == null) {
            char[] buf = raw.getBuffer();
            int len = raw.getLength();

            int groupIndex = -1;
            Map<String, Set<String>> map = null;
            String sourceWord = null;

            int start = 0;

            // Splits the buffer on '\n' only, so a '\r' before it stays in the line; empty lines
            // are skipped, and a last line without '\n' is still read because end stops at len.
            while (start < len) {
                int end = start;
                while (end < len && buf[end] != '\n') {
                    end++;
                }

                if (end > start) {
                    String line = new String(buf, start, end - start);

                    // A header line opens a new group map; groupIndex starts at -1, so the first
                    // header makes group 0 and a sixth header throws.
                    if (line.startsWith(STRINGS[6])) {
                        groupIndex++;

                        if (groupIndex > 4) {
                            throw new InternalError(STRINGS[13]);
                        }

                        map = new HashMap<>();
                        indexes.add(map);
                    } else if (line.startsWith("")) {
                        if (groupIndex < 0) {
                            throw new InternalError(STRINGS[11]);
                        }

                        sourceWord = line.substring(1);
                    } else {
                        if (groupIndex < 0) {
                            throw new InternalError(STRINGS[15]);
                        }

                        if (sourceWord == null) {
                            throw new InternalError(STRINGS[2]);
                        }

                        Set<String> abbrSet = map.get(line);
                        if (abbrSet == null) {
                            abbrSet = new HashSet<>();
                            map.put(line, abbrSet);
                        }

                        abbrSet.add(sourceWord);
                    }
                }

                // Steps past the newline; after the last line start exceeds len and the loop ends.
                start = end + 1;
            }
        }
    }

    /**
     * Single-character chunks get an extra XOR with 0x3e before decode; longer chunks pass through
     * as they are.
     */
    private static char[] toChars(String s) {
        char[] chars = s.toCharArray();
        if (chars.length == 1) {
            chars[0] ^= 0x3e;
        }
        return chars;
    }

    /**
     * XORs each char with key ^ mask, where mask cycles through seven values by i % 7; with key
     * 17, char 0 is XORed with 17 ^ 11 = 26. The result is interned, so equal strings share one
     * instance.
     */
    private static String decode(int key, char[] chars) {
        for (int i = 0; i < chars.length; i++) {
            int mask;
            switch (i % 7) {
                case 0:
                    mask = 11;
                    break;
                case 1:
                    mask = 91;
                    break;
                case 2:
                    mask = 104;
                    break;
                case 3:
                    mask = 42;
                    break;
                case 4:
                    mask = 98;
                    break;
                case 5:
                    mask = 82;
                    break;
                default:
                    mask = 62;
                    break;
            }
            chars[i] = (char) (chars[i] ^ (key ^ mask));
        }
        return new String(chars).intern();
    }
}
