/*
 * Reformats a character array under a parallel source map of encoded instructions and returns a
 * ScanBuffer holding the tagged output text, one output-line index per source line and one flag
 * byte per output line. format creates a fresh instance and calls formatPass. formatPass copies
 * source characters one at a time into the text buffer and runs each position's instruction chain
 * through applyRule before and after the character. It re-indents each line at its first visible
 * character from a prefix kept in a separate line buffer. applyRule keeps a stack of nesting
 * levels in parallel arrays that grow or restore that prefix. A first pass gathers indentation
 * histograms and may hand over to a second pass with a different indentation step.
 */
package unnamed;

import java.util.Arrays;

// Formats source text for display and returns the result with per-line metadata.
public class SourceFormatter {

    public static final byte TOKEN_BOLD = (byte) 1;
    public static final byte TOKEN_ITALIC = (byte) 2;

    // Option indices queried on the AppState
    public static final int FMT_PRESERVE_BLANK = 0;
    /**
     * formatPass maps these indices to fields: 0 to keepBlankLines, 1 to compactMode, 2 to
     * insertNewlines, 3 to wrapEnabled, 4 to trimTrailing (which also needs
     * TypeRegistry.isEnabled) and 5 to breakAfterBlock.
     */
    public static final int FMT_COMPACT_INDENT = 1;
    public static final int FMT_BLANK_LINE_COLLAPSE = 2;
    public static final int FMT_LINE_WRAP = 3;
    public static final int FMT_STRIP_INDENT = 4;
    public static final int FMT_BLOCK_INDENT = 5;

    public static final int FLAG_REPLACE_UNDERSCORE = 128;
    public static final int FLAG_REPLACE_APOSTROPHE = 64;
    /**
     * Bits stored in the per-output-line byte array returned as ScanBuffer.data. FLAG_SOFT_INDENT
     * is set on lines that keep their source indentation and on lines that begin while a bracket
     * is open. FLAG_CONTINUE_COL is added only in the bracket case.
     */
    public static final int FLAG_SOFT_INDENT = 1;
    public static final int FLAG_CONTINUE_COL = 2;
    public static final int FLAG_PRESERVE_OFFSET = 4;
    public static final int FLAG_RAW_TEXT = 8;
    public static final int FLAG_TOGGLE_ITALIC = 16;
    public static final int FLAG_UNDO_BOLD = 32;

    public static final int LINK_FLAG_COMMENT_GUARD = 128;
    public static final int LINK_FLAG_SECONDARY = 64;
    // Set on every source map entry that holds an instruction
    public static final int LINK_ENTRY_BIT = -2147483648;

    private static final int MAX_LINE_LENGTH = 500; // initial capacity of the line buffer

    private static final int MODE_AUTO_FORMAT = 1;
    private static final int MODE_TAB_STYLE = 2;
    private static final int MODE_COMPACT = 4;
    private static final int MODE_INLINE_COMMENTS = 8;

    /**
     * Columns per tab stop when applyRule measures the current output column. A tab moves column
     * col to (col / 3 + 1) * 3, so column 4 becomes 6 and column 0 becomes 3. formatPass uses
     * indentStep for later tabs in source indentation but starts at this value when the first
     * blank is a tab.
     */
    private static int tabSpaces = 3; // number of columns per tab stop

    /**
     * Both are filled by the static initializer. TOKEN_NAMES has 18 entries indexed by the
     * secondary field of a block-open instruction. TOKEN_CODES holds a three-character form of
     * each name: CharCodec.encode applied to its first character, followed by its second
     * character.
     */
    private static String[] TOKEN_NAMES;
    private static String[] TOKEN_CODES;

    // Primary rule indices that are swapped for another rule in a nested context
    private static final int SWAP_SOURCE_1 = 10;
    /**
     * The 150994944 case performs the swap when the current level is flagged 0x40: primary 11
     * becomes 22 and primary 10 becomes 7. Any other primary index instead gets secondary rule 3
     * appended to the prefix.
     */
    private static final int SWAP_SOURCE_2 = 11;
    private static final int SWAP_TARGET_1 = 7;
    private static final int SWAP_TARGET_2 = 22;

    /**
     * Six entries each, indexed by the primary field that a block open pushes on pendingStack.
     * OPEN_MARKERS is written at the open when insertNewlines is set. END_MARKERS is written by
     * the 33554432 close, and CLOSE_MARKERS by the 50331648 case.
     */
    private static String[] OPEN_MARKERS;
    private static String[] CLOSE_MARKERS;
    private static String[] END_MARKERS;

    /**
     * These powers of two act as bit masks on rule offsets read through TextSpan3.offsetOf and on
     * character tags. Most characters the formatter inserts carry CAP_512 (0x200) in their tag,
     * while characters copied from the source get tag 0, which is how matchesIgnoringSpace tells
     * them apart.
     */
    private static final int CAP_256  = 256;
    private static final int CAP_512  = 512;
    private static final int CAP_1024 = 1024;
    private static final int CAP_2048 = 2048;
    private static final int CAP_4096 = 4096;
    /**
     * 31 rules indexed by the primary field in the 134217728 and 150994944 cases. Offset bits:
     * CAP_256 skips replacement when the line buffer already ends in the secondary text; CAP_1024
     * suppresses tag 0x10; CAP_2048 keeps a pending line pending after the rule text; CAP_512
     * affects breakFlag. The low eight bits name a substitute rule used outside compact mode.
     */
    private static TextSpan3[] PRIMARY_RULES;
    private static final int STATE_ONE  = 1;
    private static final int STATE_TWO  = 2;
    private static final int STATE_FOUR = 4;
    /**
     * 13 rules indexed by the secondary field. In the 150994944 case, offset bits 1 and 2 decide
     * breakFlag and keepFlag, bit 4 sets level state 8, and CAP_4096 makes the new level one
     * deeper. Entry 3 supplies the text appended when a level flagged 0x40 is consumed.
     */
    private static TextSpan3[] SECONDARY_RULES;

    /**
     * Option switches read from the AppState at the start of each formatPass; they do not change
     * during a pass.
     */
    private boolean wrapEnabled;
    private boolean keepBlankLines;
    private boolean compactMode;
    private boolean breakAfterBlock;
    private boolean trimTrailing;
    private boolean insertNewlines;
    private char[] sourceChars; // source array of characters
    private int sourceLength; // length of the source
    /**
     * Each source position holds 0 or the index of its first entry. An entry at index e keeps its
     * instruction code at e and the next entry's index at e + 1, and a next index of 0 ends the
     * chain.
     */
    private int[] sourceLinks; // source map with the formatting instructions
    /**
     * Index of the innermost level in the four block arrays. Level 0 is the base that formatPass
     * resets.
     */
    private int nestLevel; // current block nesting level
    /**
     * atLineStart and atBlockStart are used as booleans. They are set to 1 when an output line is
     * started or reset and cleared by writes to the text. adjustBlockEnd reads them to avoid
     * inserting a second line break.
     */
    private int atLineStart;
    private int atBlockStart;
    /**
     * Right after a line break this holds the line buffer length plus one, so lineStartPos +
     * pendingIndent is the text position just past the copied prefix. It becomes -1 once the line
     * gets a visible source character or an appended token. Any value of 0 or more means the line
     * still holds only its prefix and copied blanks.
     */
    private int pendingIndent;
    /**
     * Set true at every line break. It is cleared by any source character other than a space (a
     * tab included) and by appended tokens. adjustBlockEnd uses it to choose histogram buckets,
     * and formatPass uses it to decide whether leading columns may be skipped.
     */
    private boolean lineHasContent;
    private int outLength; // number of characters in the line buffer
    /**
     * Counted by appendChar, appendToken and appendChars; formatPass adds it to altLineIndex so
     * that output line numbers include inserted breaks.
     */
    private int newlineCount; // newlines written since the last source line break
    /**
     * Index of the '\n' that ends the previous output line, or -1 before the first. Line buffer
     * character j is copied to lineStartPos + j + 1, so lineStartPos + outLength addresses the
     * last prefix character on the current line.
     */
    private int lineStartPos; // output position just before the current line
    /**
     * While false, appendToken, appendChars, replaceOutput, consumeIndent and copyTrailingChars
     * return at once, and adjustBlockEnd stops after trimming the line buffer, so only the line
     * buffer and level state change.
     */
    private boolean formatting; // false while instructions are only replayed for the line buffer
    private int outPos; // write position in the output text
    private int srcPos; // current source position

    // Block nesting metadata — each level shares the same index across all arrays
    private int[] blockStarts = new int[1500]; // line buffer offset where each block's content begins
    /**
     * Bits per level: 0x80 marks levels pushed by the block-open case. 0x40 is set by the
     * 369098752 dedent and consumed by the 150994944, 218103808, 201326592, 419430400 and
     * 553648128 cases. 0x20 makes closes and cuts rewrite characters into joined forms. The
     * 385875968 case sets or clears arbitrary bits.
     */
    private int[] blockFlags = new int[1500];
    /**
     * State bits per level: 1 is set by 83886080 and cleared by 134217728. 2 means secondary rule
     * 3 was appended. 4 means three fillers were trimmed at the open, so closing appends a
     * three-character token back. 8 comes from secondary offset bit 4 and makes cut searches step
     * one level further down.
     */
    private int[] blockStates = new int[1500];
    /**
     * Depth counter per level. It is copied from the parent on push, raised by the 50331648 case
     * and by CAP_4096 rules, and lowered by dedents. adjustBlockEnd divides measured indentation
     * by it for the histograms.
     */
    private int[] blockDepths = new int[1500];

    private char[] outChars; // line buffer characters
    private char[] outTags; // line buffer tags for each character
    /**
     * Sized (inputLength + 10) * 3 / 2 per pass, grown by ensureTextCapacity, and handed to the
     * ScanBuffer at the end.
     */
    private char[] textChars; // output text characters
    private char[] textTags; // output text tags for each character
    /**
     * pendingStack[1..pendingCount] holds the primary index of each open block. Index 0 keeps the
     * -1 stored by the constructor, and the close cases ignore an instruction when they pop it.
     */
    private int pendingCount;
    private int[] pendingStack = new int[1500]; // marker indices of the open blocks
    /**
     * Assigned only at block opens: true when keepBlankLines is on and the instruction names a
     * secondary token (field not 255). Close and mid-block cases read the value left by the most
     * recent open.
     */
    private boolean inlineBlock;
    private char[] scratchChars; // scratch buffer used for copying text
    /**
     * Adjusted by the paired cases 436207616 to 520093696. formatPass copies parenDepth and
     * bracketDepth at each newline to decide how the next line is indented. braceDepth must be 0
     * for a line to enter the histograms.
     */
    private int parenDepth;
    private int bracketDepth;
    private int braceDepth;
    /**
     * Eleven buckets each, allocated only when formatPass runs with indentDelta and skipColumns
     * both 0. Bucket k counts indented lines whose extra indentation divided by the depth
     * (lengthHistogram) or by the depth plus one (indentHistogram) is exactly k. The last bucket
     * collects lines that divide unevenly.
     */
    private int[] lengthHistogram;
    private int[] indentHistogram;
    /**
     * Every decoded string in decoding order. The marker, name and rule tables copy entries out of
     * it by fixed index, and applyRule appends some entries directly.
     */
    private static final String[] TOKEN_TABLE;

    static {
        // Decodes in two phases that each walk a source string in chunks. A chunk is cut at pos
        // with the current width, decoded through toXorChars and decipherString with the phase
        // key, and stored in tokens. The character right after the chunk gives the next width, and
        // decoding resumes one past it. Phase one uses key 42 and the default branch. Phase two
        // uses key 74, an initial width of 11 and case 0, whose end builds the derived tables.
        String[] tokens = new String[86];
        java.util.Arrays.fill(tokens, "");
        int tokenCount = 0;
        String source = "";
        int srcLength = source.length();
        char width = 2;
        int pos = -1;
        outer:
        while (true) {
            int key = 42;
            pos++;
            String piece = source.substring(pos, Math.min(pos + width, srcLength));
            int mode = -1;
            while (true) {
                String decoded = decipherString(key, toXorChars(piece));
                switch (mode) {
                    case 0: {
                        tokens[tokenCount++] = decoded;
                        if ((pos += width) < srcLength) {
                            width = source.charAt(pos);
                            break;
                        }
                        TOKEN_TABLE = tokens;
                        tabSpaces = 3;

                        // Every derived table below picks references out of TOKEN_TABLE by fixed
                        // index, so a change in decoding order would change all markers, names and
                        // rules.
                        String[] names = new String[18];
                        java.util.Arrays.fill(names, "");
                        String[] tokenTable = TOKEN_TABLE;
                        names[0] = tokenTable[22];
                        names[1] = tokenTable[36];
                        names[2] = tokenTable[33];
                        names[3] = tokenTable[81];
                        names[4] = tokenTable[54];
                        names[5] = tokenTable[46];
                        names[6] = tokenTable[82];
                        names[7] = tokenTable[25];
                        names[8] = tokenTable[58];
                        names[9] = tokenTable[28];
                        names[10] = tokenTable[10];
                        names[11] = tokenTable[52];
                        names[12] = tokenTable[12];
                        names[13] = tokenTable[59];
                        names[14] = tokenTable[34];
                        names[15] = tokenTable[0];
                        names[16] = tokenTable[61];
                        names[17] = tokenTable[43];

                        TOKEN_NAMES = names;

                        // Each code is the name's first character encoded as two characters,
                        // followed by the name's second character.
                        TOKEN_CODES = new String[TOKEN_NAMES.length];
                        java.util.Arrays.fill(TOKEN_CODES, "");
                        char[] in = new char[1];
                        char[] out = new char[2];
                        // The loop guard also ends at the first name shorter than two characters,
                        // leaving that code and all later ones at their Arrays.fill value.
                        for (int i = 0; i < TOKEN_NAMES.length && TOKEN_NAMES[i].length() > 1; i++) {
                            in[0] = TOKEN_NAMES[i].charAt(0);
                            // encode writes two characters into out from the single input
                            // character; only out[0] and out[1] are used, so every built code has
                            // exactly three characters.
                            CharCodec.encode(in, out);
                            char[] code = new char[3];
                            code[0] = out[0];
                            code[1] = out[1];
                            code[2] = TOKEN_NAMES[i].charAt(1);
                            TOKEN_CODES[i] = new String(code);
                        }

                        String[] open = new String[6];
                        java.util.Arrays.fill(open, "");
                        String[] tokenTableAgain = TOKEN_TABLE;
                        open[0] = tokenTableAgain[63];
                        open[1] = tokenTableAgain[16];
                        open[2] = tokenTableAgain[84];
                        open[3] = tokenTableAgain[77];
                        open[4] = tokenTableAgain[35];
                        open[5] = tokenTableAgain[62];
                        OPEN_MARKERS = open;

                        CLOSE_MARKERS = new String[]{
                            tokenTableAgain[5],
                            tokenTableAgain[78],
                            tokenTableAgain[31],
                            tokenTableAgain[73],
                            tokenTableAgain[42],
                            tokenTableAgain[2]
                        };

                        END_MARKERS = new String[]{
                            tokenTableAgain[74],
                            tokenTableAgain[23],
                            tokenTableAgain[44],
                            tokenTableAgain[68],
                            tokenTableAgain[4],
                            tokenTableAgain[51]
                        };

                        // Thirty-one primary rules; positions 7, 10, 11 and 22 are the ones
                        // referenced by the swap constants.
                        PRIMARY_RULES = new TextSpan3[]{
                                new TextSpan3(tokenTableAgain[65], CAP_1024),
                                new TextSpan3(tokenTableAgain[75]),
                                new TextSpan3(tokenTableAgain[17], STATE_FOUR),
                                new TextSpan3(tokenTableAgain[47], STATE_FOUR),
                                new TextSpan3(tokenTableAgain[38]),
                                new TextSpan3(tokenTableAgain[45]),
                                new TextSpan3(tokenTableAgain[79]),
                                new TextSpan3(tokenTableAgain[67]),
                                new TextSpan3(tokenTableAgain[15]),
                                new TextSpan3(tokenTableAgain[3]),
                                new TextSpan3(tokenTableAgain[53]),
                                new TextSpan3(tokenTableAgain[83]),
                                new TextSpan3(tokenTableAgain[64]),
                                new TextSpan3(tokenTableAgain[49]),
                                new TextSpan3(tokenTableAgain[50]),
                                new TextSpan3(tokenTableAgain[26]),
                                new TextSpan3(tokenTableAgain[55]),
                                new TextSpan3(tokenTableAgain[39]),
                                new TextSpan3(tokenTableAgain[6]),
                                new TextSpan3(tokenTableAgain[21]),
                                new TextSpan3(""),
                                new TextSpan3(tokenTableAgain[1], STATE_ONE),
                                new TextSpan3(tokenTableAgain[32]),
                                new TextSpan3(tokenTableAgain[71]),
                                new TextSpan3(tokenTableAgain[13]),
                                new TextSpan3(tokenTableAgain[29], CAP_256),
                                new TextSpan3("", CAP_512),
                                new TextSpan3(tokenTableAgain[69]),
                                new TextSpan3(tokenTableAgain[37], CAP_2048),
                                new TextSpan3(tokenTableAgain[85]),
                                new TextSpan3(tokenTableAgain[30])
                        };

                        // Thirteen secondary rules; entry 3 is appended whenever a level flagged
                        // 0x40 is consumed.
                        SECONDARY_RULES = new TextSpan3[]{
                                new TextSpan3(tokenTableAgain[7], CAP_4096),
                                new TextSpan3(tokenTableAgain[72], CAP_4096 + STATE_ONE),
                                new TextSpan3(tokenTableAgain[38], CAP_4096 + STATE_ONE),
                                new TextSpan3(tokenTableAgain[56], CAP_4096),
                                new TextSpan3(tokenTableAgain[14], CAP_4096),
                                new TextSpan3(tokenTableAgain[60], CAP_4096),
                                new TextSpan3(tokenTableAgain[18], CAP_4096),
                                new TextSpan3(tokenTableAgain[27], CAP_4096),
                                new TextSpan3("", STATE_TWO | STATE_ONE),
                                new TextSpan3(tokenTableAgain[38], CAP_4096 + STATE_TWO + STATE_ONE),
                                new TextSpan3("", 0),
                                new TextSpan3(tokenTableAgain[38], CAP_4096),
                                new TextSpan3("", STATE_FOUR | STATE_TWO | STATE_ONE)
                            };
                            // The only normal exit from both loops, reached after every table is
                            // built.
                            break outer;
                        }
                        default: {
                            tokens[tokenCount++] = decoded;
                            if ((pos += width) < srcLength) {
                                width = source.charAt(pos);
                                continue outer;
                            }
                            // The first phase is exhausted: switch to the second source with width
                            // 11 and fall through to the phase-two setup below.
                            source = "";
                            srcLength = source.length();
                            width = 11;
                            pos = -1;
                            break;
                        }
                    }
                    // Reached after every phase-two chunk and once at the switch, so key 74 and
                    // case 0 apply to all later chunks.
                    key = 74;
                    pos++;
                    piece = source.substring(pos, Math.min(pos + width, srcLength));
                    mode = 0;
                }
            }
    }

    /**
     * The -1 sentinel at the bottom of pendingStack lets unmatched closes be ignored. scratchChars
     * is the copy buffer for appendText, appendToken and the replace methods, so their text length
     * must not exceed 50.
     */
    public SourceFormatter() {
        pendingStack[0] = -1;
        scratchChars = new char[50];
    }

    /**
     * Uses a fresh instance per call and starts with indentDelta and skipColumns at 0, which
     * enables the histograms and a possible second pass. links must have an entry for every
     * position below length.
     */
    public static ScanBuffer format(AppState appState, char[] chars, int length, int[] links) {
        return new SourceFormatter().formatPass(appState, chars, length, links, 0, 0);
    }


    /**
     * Compares text with pattern while treating whitespace loosely. Pattern characters tagged
     * CAP_512 and all characters up to ' ' are skipped, and each run of visible pattern characters
     * must appear verbatim in text. A whitespace gap in pattern matches any text whitespace,
     * including none, but text whitespace inside a pattern run fails: pattern "a b" matches "ab"
     * and "a   b", but pattern "ab" rejects "a b".
     */
    public static boolean matchesIgnoringSpace(char[] text, int textLen, char[] pattern, char[] patternTags, int patternLen, boolean allowContinuation) {
        int t = 0;
        int p = 0;
        while (t < textLen && p < patternLen) {
            while (p < patternLen && ((patternTags[p] & CAP_512) != 0 || pattern[p] <= ' ')) {
                p++;
            }
            while (t < textLen && text[t] <= ' ') {
                t++;
            }
            while (pattern[p] > ' ' && (patternTags[p] & CAP_512) == 0) {
                if (pattern[p++] != text[t++]) {
                    return false;
                }
            }
            // Both sides end a line with a backslash: consume the newline and require the
            // following spaces and tabs to be identical, stopping at a newline or a tagged pattern
            // character.
            if (allowContinuation && pattern[p] == '\n' && text[t] == '\n' && p > 0 && t > 0 && pattern[p-1] == '\\' && text[t-1] == '\\') {
                t++;
                p++;
                while (p < patternLen && t < textLen && pattern[p] <= ' ' && pattern[p] != '\n' && (patternTags[p] & CAP_512) == 0) {
                    if (pattern[p++] != text[t++]) {
                        return false;
                    }
                }
            } else if (pattern[p] == '\n' && text[t] == '\n') {
                t++;
                p++;
            }
        }
        while (t < textLen && text[t] <= ' ') {
            t++;
        }
        while (p < patternLen && ((patternTags[p] & CAP_512) != 0 || pattern[p] <= ' ')) {
            p++;
        }
        // True only if both sides were consumed after dropping trailing whitespace and tagged
        // pattern characters.
        return t >= textLen && p >= patternLen;
    }

    // Append a token to the line buffer
    private void appendText(String text, int len) {
        // Characters go into the line buffer tagged 0x200, so when the prefix is copied after a
        // newline they count as inserted text.
        ensureOutCapacity(len);
        text.getChars(0, len, scratchChars, 0);
        for (int k = 0; k < len; k++) {
            outChars[outLength] = scratchChars[k];
            outTags[outLength++] = '\u0200';
        }
        // Keeps a '\0' after the last character; ensureOutCapacity leaves a free slot for it.
        outChars[outLength] = '\0';
    }

    // Step the output position back by n characters
    private void consumeIndent(int n) {
        // Used by the close cases before writing a marker, to step back three characters from the
        // prefix end. It is ignored when formatting is off or fewer than n characters exist.
        if (!formatting) {
            return;
        } else if (outPos < n) {
            return;
        } else {
            outPos -= n;
        }
    }

    // Overwrite the last len characters of the output text
    private void replaceOutput(String text, int len) {
        // Writes text over the len characters just before outPos without moving outPos; the open
        // case uses it to swap the tail of the token it appended for a name or code.
        if (!formatting) {
            return;
        } else if (outPos < len) {
            return;
        } else {
            text.getChars(0, len, scratchChars, 0);
            if (len >= 0) System.arraycopy(scratchChars, 0, textChars, outPos - len, len);
        }
    }

    // Overwrite the last len characters of the line buffer
    private void replaceOutputTail(String text, int len) {
        // Same overwrite on the line buffer tail. It also runs when formatting is off, and later
        // lines that copy the prefix carry the new characters.
        if (outLength < len) {
            return;
        } else {
            text.getChars(0, len, scratchChars, 0);
            if (len >= 0) System.arraycopy(scratchChars, 0, outChars, outLength - len, len);
        }
    }

    // Grow the text buffer so it can hold at least size characters
    private void ensureTextCapacity(int size) {
        // Grows to 1.5 times the requested size plus 10, e.g. size 100 needs 160. Nothing changes
        // if the array already holds that many.
        int need = (size * 3) / 2 + 10;
        if (need <= textChars.length) {
            return;
        } else {
            char[] newChars = new char[need];
            char[] newTags = new char[need];
            System.arraycopy(textChars, 0, newChars, 0, textChars.length);
            System.arraycopy(textTags, 0, newTags, 0, textTags.length);
            textChars = newChars;
            textTags = newTags;
        }
    }

    // Grow the line buffer so we have room for at least size more characters
    private void ensureOutCapacity(int size) {
        // Returns while outLength + size stays below the array length, which keeps one slot free
        // for the terminator. Otherwise it doubles both arrays once, e.g. from 500 to 1000.
        if ((outLength + size) < outChars.length) {
            return;
        }
        char[] newOut = new char[outChars.length * 2];
        System.arraycopy(outChars, 0, newOut, 0, outChars.length);
        char[] newTags = new char[outChars.length * 2];
        System.arraycopy(outTags, 0, newTags, 0, outChars.length);
        outChars = newOut;
        outTags = newTags;
    }

    // Shorthand for adjustBlockEnd(false, false)
    private void flushPendingSpace() {
        // Ends the current output line or resets a pending one, without trimming fillers or
        // recording statistics.
        adjustBlockEnd(false, false);
    }

    // Collapse pending indentation at a block boundary and record indentation statistics
    private boolean adjustBlockEnd(boolean closing, boolean resetNeeded) {
        // The result is true only when three trailing fillers were trimmed. The open case then
        // adds 3 to its shift and sets state 4 on the new level, so the close case appends a
        // three-character token back.
        int removed = 0;
        if (closing && nestLevel >= 1 && blockStarts[nestLevel] > blockStarts[nestLevel - 1] + 2) {
            for (removed = 0; removed < 3 && outChars[(outLength - removed) - 1] == '\u00cf' && outTags[(outLength - removed) - 1] == '\u0200'; removed++) ;
            if (removed == 3) {
                outLength -= removed;
                blockStarts[nestLevel] = blockStarts[nestLevel] - removed;
            }
        }
        // Without formatting, only the line buffer trim above takes effect.
        if (!formatting) {
            return removed > 0;
        } else if (atLineStart != 0) {
            outPos -= removed;
            if (lengthHistogram != null) {
                if ((outPos == lineStartPos + 1) && resetNeeded && blockDepths[nestLevel] == 0 && braceDepth == 0) {
                    indentHistogram[0]++;
                }
            }
            return removed > 0;
        } else if (pendingIndent >= 0) {
            // span is how far the copied source blanks reach past the prefix. Example: span 8 at
            // depth 2 adds to lengthHistogram[4] because 4 * 2 == 8, while 8 / 3 = 2 leaves a
            // remainder, so the last indentHistogram bucket is counted instead.
            int span = ((outPos - lineStartPos) - pendingIndent);
            if (lengthHistogram != null && span >= 0) {
                if (resetNeeded && blockDepths[nestLevel] > 0 && braceDepth == 0) {
                    if (lineHasContent) {
                        int step = blockDepths[nestLevel];
                        int index = span / step;
                        if ((index * step) == span) {
                            if (index >= lengthHistogram.length) {
                                index = lengthHistogram.length - 1;
                            }
                            lengthHistogram[index]++;
                        } else {
                            lengthHistogram[lengthHistogram.length - 1]++;
                        }
                        int index2 = span / (step + 1);
                        if ((index2 * (step + 1)) == span) {
                            if (index2 >= indentHistogram.length) {
                                index2 = indentHistogram.length - 1;
                            }
                            indentHistogram[index2]++;
                        } else {
                            indentHistogram[indentHistogram.length - 1]++;
                        }
                    } else {
                        // A tab among the blanks clears lineHasContent, so such lines count as
                        // irregular in both histograms.
                        lengthHistogram[lengthHistogram.length - 1]++;
                        indentHistogram[indentHistogram.length - 1]++;
                    }
                }
            }
            // Discards the blanks copied after the prefix, together with any trimmed fillers, and
            // marks the line as started so that no further break is added.
            outPos = lineStartPos + pendingIndent;
            outPos -= removed;
            atLineStart = 1;
            atBlockStart = 1;
            return removed > 0;
        } else if (atBlockStart != 0) {
            return removed > 0;
        } else {
            if (outPos != 0 && textChars[outPos - 1] != '\n') {
                lineStartPos = outPos;
                appendChar('\n');
            }
            appendChars(outChars, outTags, outLength);
            atLineStart = 1;
            atBlockStart = 1;
            pendingIndent = outLength + 1;
            lineHasContent = true;
            return removed > 0;
        }
    }

    // Applies one encoded formatting instruction from the source map
    private void applyRule(int code, int arg) {
        // An instruction packs four fields: bits 24-30 select the case, bits 16-23 hold the
        // primary index, bits 8-15 the secondary index and bits 0-7 the flags; bit 31
        // (LINK_ENTRY_BIT) is masked off. For example, 0x81050302 gives kind 16777216, primary 5,
        // secondary 3 and flags 2. Each case reads the fields in its own way.
        int kind = code & 0x7f000000;
        int primaryIdx = code >> 16 & 0xff;
        int secondaryIdx = code >> 8 & 0xff;
        int flags = code & 0xff;
        // arg is this entry's index in sourceLinks; only the replay case 318767104 reads it.
        int argCopy = arg;

        switch (kind) {
            case 16777216:
            case 536870912: {
                // Block open (16777216 and 536870912). The new level's prefix grows by indentShift
                // fillers. It is normally -3, which adds none; for 536870912 on a pending line it
                // is the current column minus the prefix length, so content inside the block
                // aligns with the current output column.
                int indentShift = -3;
                if (kind == 536870912 && pendingIndent >= 0) {
                    int scanPos;
                    // Scans back to the start of the current output line, then measures its width
                    // with tabs advanced to multiples of tabSpaces. Example: two characters, a tab
                    // and one more character reach columns 2, 3 and 4.
                    for (scanPos = outPos - 1; scanPos > 0 && textChars[scanPos] != '\n'; scanPos--) ;
                    if (scanPos >= 0 && textChars[scanPos] == '\n') {
                        scanPos++;
                    }
                    int col = 0;
                    for (; scanPos < outPos; scanPos++) {
                        if (textChars[scanPos] == '\t') {
                            col = (col / tabSpaces + 1) * tabSpaces;
                        } else {
                            col++;
                        }
                    }
                    indentShift = col - outLength;
                }
                // Closing-style adjust: ends or resets the line, and records statistics only for
                // 16777216. When it trims three fillers, 3 is added back to indentShift.
                boolean adjusted = adjustBlockEnd(true, kind != 536870912);
                if (adjusted) {
                    indentShift += 3;
                }
                int tagIdx = primaryIdx;
                pendingStack[++pendingCount] = tagIdx;  // popped again when the block closes
                if (indentShift > 0) {
                    ensureOutCapacity(indentShift);
                    for (int p = 0; p < indentShift; p++) {
                        appendToken("", CAP_512);
                        outChars[outLength + p] = '\u00cf';
                        outTags[outLength + p] = '\u0200';
                    }
                    outLength += indentShift;
                }
                inlineBlock = keepBlankLines && secondaryIdx != 255;
                int plain = secondaryIdx != 255 && TOKEN_NAMES[secondaryIdx].charAt(0) != '\u0011' || !formatting ? 0 : 1;
                // Line buffer length before any opener text, used below to tag the opener's
                // position.
                int outStart = outLength;

                // Write the block-open marker and a newline
                if (insertNewlines) {
                    // With insertNewlines the opener gets its own output line: the marker and a
                    // newline are written, then a fresh copy of the prefix, and the line is left
                    // pending.
                    appendToken(OPEN_MARKERS[tagIdx], CAP_512 + 1);
                    appendToken("\n", 0);
                    if (formatting) {
                        textTags[lineStartPos + outLength + 3] |= 4;
                    }
                    lineStartPos = outPos - 1;
                    appendChars(outChars, outTags, outLength);
                    atLineStart = 1;
                    atBlockStart = 1;
                    pendingIndent = outLength + 1;
                    lineHasContent = true;
                }
                // When the preceding output character was inserted, it is switched to its
                // CharMapper open form, and then to its close form if the enclosing level has
                // state bit 1.
                if (plain != 0 && outPos > 0 && (textTags[outPos - 1] & CAP_512) != 0) {
                    textChars[outPos - 1] = CharMapper.toOpenForm(textChars[outPos - 1]);
                    if ((blockStates[nestLevel] & 1) != 0 && outPos > 0) {
                        if (formatting) {
                            textChars[outPos - 1] = CharMapper.toCloseForm(textChars[outPos - 1]);
                        }
                        replaceOutputTail("", 1);
                    }
                }
                if (inlineBlock && !insertNewlines) {
                    if (plain != 0) {
                        appendToken("", CAP_512);
                    } else {
                        appendToken("", CAP_512);
                    }
                }
                if (plain != 0) {
                    if (insertNewlines) {
                        appendToken(TOKEN_TABLE[66], CAP_512);
                    } else {
                        appendToken(TOKEN_TABLE[24], CAP_512);
                    }
                } else {
                    appendToken(TOKEN_TABLE[48], CAP_512);
                }

                // Marker openers appended to the line buffer
                if (insertNewlines) {
                    // The three-character opener appended to the prefix is chosen by the tagIdx
                    // groups {1, 4}, {2, 5} and the rest under insertNewlines, and otherwise by
                    // inlineBlock; appendText takes exactly 3, so each chosen entry needs at least
                    // three characters.
                    if (tagIdx == 1 || tagIdx == 4) {
                        appendText(TOKEN_TABLE[40], 3);
                    } else if (tagIdx == 2 || tagIdx == 5) {
                        appendText(TOKEN_TABLE[8], 3);
                    } else {
                        appendText(TOKEN_TABLE[41], 3);
                    }
                } else if (inlineBlock) {
                    appendText(TOKEN_TABLE[70], 3);
                } else {
                    appendText(TOKEN_TABLE[9], 3);
                }
                // Overwrites the tail of the token just written to the text. An inline block
                // without newlines replaces its last three characters with the secondary name,
                // moving outPos back by 3 minus the name length, so a two-character name leaves
                // the text one shorter. An inline block with newlines writes the three-character
                // code. Otherwise, under insertNewlines, two characters are chosen by tagIdx and
                // plain.
                if (inlineBlock) {
                    if (!insertNewlines) {
                        outPos -= (3 - TOKEN_NAMES[secondaryIdx].length());
                        replaceOutput(TOKEN_NAMES[secondaryIdx], TOKEN_NAMES[secondaryIdx].length());
                    } else {
                        replaceOutput(TOKEN_CODES[secondaryIdx], TOKEN_CODES[secondaryIdx].length());
                    }
                } else if (!insertNewlines) {
                    if (plain == 0) {
                        replaceOutput("", 1);
                    }
                } else if (tagIdx == 2 || tagIdx == 5) {
                    if (plain != 0) {
                        replaceOutput(TOKEN_TABLE[11], 2);
                    } else {
                        replaceOutput(TOKEN_TABLE[19], 2);
                    }
                } else if (tagIdx == 1 || tagIdx == 4) {
                    replaceOutput(TOKEN_TABLE[20], 2);
                } else if (plain != 0) {
                    replaceOutput(TOKEN_TABLE[76], 2);
                } else {
                    replaceOutput(TOKEN_TABLE[80], 2);
                }
                if (formatting) {
                    textTags[lineStartPos + outStart + 3] |= 4;
                    outTags[outLength - 1] |= 4;
                }
                // Pushes the level: its prefix ends at the current line buffer length, flag 0x80
                // marks it as opened here, state 4 records trimmed fillers, and the depth is
                // inherited from the parent.
                blockStarts[++nestLevel] = outLength;
                blockFlags[nestLevel] = flags | 0x80;
                blockStates[nestLevel] = adjusted ? 4 : 0;
                blockDepths[nestLevel] = blockDepths[nestLevel - 1];
                break;
            }

            case 33554432: {
                // Block close (33554432). It pops the opener's marker index and does nothing when
                // no block is open or the sentinel is popped.
                if (pendingCount <= 0) {
                    break;
                } else {
                    int openIdx = pendingStack[pendingCount--];
                    if (openIdx == -1) {
                        break;
                    }
                    boolean hadExtra = (blockStates[nestLevel] & 4) != 0;
                    // Without insertNewlines the close is marked in place. The inserted character
                    // at this line's prefix end gets its close form; for inline blocks, so does
                    // the one before it when the prefix is more than one character longer than the
                    // parent's. Then the prefix is cut back to the parent level.
                    if (!insertNewlines) {
                        if (!inlineBlock) {
                            if ((lineStartPos + outLength) >= 0 && formatting && (textTags[lineStartPos + outLength] & CAP_512) != 0) {
                                textChars[lineStartPos + outLength] = CharMapper.toCloseForm(textChars[lineStartPos + outLength]);
                            }
                        } else if ((lineStartPos + outLength) >= 0 && formatting) {
                            if ((textTags[lineStartPos + outLength] & CAP_512) != 0) {
                                textChars[lineStartPos + outLength] = CharMapper.toCloseForm(textChars[lineStartPos + outLength]);
                            }
                            if (((lineStartPos + outLength) - 1) >= 0 && (textTags[(lineStartPos + outLength) - 1] & CAP_512) != 0 && outLength > blockStarts[nestLevel - 1] + 1) {
                                textChars[(lineStartPos + outLength) - 1] = CharMapper.toCloseForm(textChars[(lineStartPos + outLength) - 1]);
                            }
                        }
                        outLength = blockStarts[--nestLevel];
                        outChars[outLength] = '\0';
                        // A level that trimmed three fillers when opened (state 4) puts a
                        // three-character token back onto the parent prefix.
                        if (hadExtra) {
                            appendText(TOKEN_TABLE[56], 3);
                        }
                    } else {
                        // With insertNewlines, the rest of the source line up to the next
                        // instruction is copied first. Then the line is ended, and the end marker
                        // is written three characters back from the prefix end.
                        copyTrailingChars();
                        flushPendingSpace();
                        consumeIndent(3);
                        appendToken(END_MARKERS[openIdx], CAP_512 + STATE_TWO);
                        outLength = blockStarts[--nestLevel];
                        outChars[outLength] = '\0';
                        if (hadExtra) {
                            appendText(TOKEN_TABLE[38], 3);
                            blockStarts[nestLevel] = outLength;
                        }
                        // More source follows on this line, so another break is inserted and that
                        // source continues on a fresh line after the marker.
                        if (formatting && srcPos + 1 < sourceLength && sourceChars[srcPos + 1] != '\n') {
                            flushPendingSpace();
                        }
                    }
                }
                break;
            }

            case 50331648: {
                // Mid-block marker (50331648). It pops the opener's index like a close but keeps
                // the level, then moves the level's start to the current prefix end and adds one
                // to its depth.
                int closeIdx = pendingStack[pendingCount--];
                if (closeIdx == -1) {
                    break;
                }
                if (!insertNewlines) {
                    if (inlineBlock && outLength > 1 && outChars[outLength - 2] == '\u0012') {
                        outChars[outLength - 2] = '\u00cf';
                        outChars[outLength - 1] = '\u00a7';
                    }
                    if (formatting && ((lineStartPos + outLength) >= 0)) {
                        // Tag bits 0x24 mark the prefix end in the text. The last line buffer
                        // character gets 0x20 with bit 4 cleared, so lines copied later carry 0x20
                        // without 0x04.
                        textTags[lineStartPos + outLength] |= 0x24;
                    }
                    if (outLength > 0) {
                        outTags[outLength - 1] |= 0x20;
                        outTags[outLength - 1] &= 0xfffb;
                    }
                } else {
                    // Same sequence as a close with newlines, using CLOSE_MARKERS; the marker's
                    // third character is tagged 0x24.
                    copyTrailingChars();
                    flushPendingSpace();
                    consumeIndent(3);
                    int tagPos = outPos;
                    appendToken(CLOSE_MARKERS[closeIdx], CAP_512 + STATE_TWO);
                    if (formatting) {
                        textTags[(tagPos + 2)] |= 0x24;
                    }
                    replaceOutputTail(TOKEN_TABLE[57], 2);
                    if (outLength > 0) {
                        outTags[outLength - 1] |= 0x20;
                        outTags[outLength - 1] &= 0xfffb;
                    }
                    if (sourceChars[srcPos + 1] != '\n' && formatting) {
                        flushPendingSpace();
                    }
                }
                blockStarts[nestLevel] = outLength;
                blockDepths[nestLevel]++;
                break;
            }

            case 67108864: {
                // Switches the inserted character at this line's prefix end to its close form. In
                // a level flagged 0x20 whose previous text character is '6', it is then joined and
                // the '6' becomes 'F'.
                if (lineStartPos + outLength >= 0 && formatting && (textTags[lineStartPos + outLength] & CAP_512) != 0) {
                    textChars[lineStartPos + outLength] = CharMapper.toCloseForm(textChars[lineStartPos + outLength]);
                }
                if (formatting && ((blockFlags[nestLevel] & 0x20) != 0)) {
                    if (((lineStartPos + outLength) > 1) && textChars[(lineStartPos + outLength) - 1] == '6') {
                        textChars[lineStartPos + outLength] = CharMapper.toJoinedForm(textChars[lineStartPos + outLength]);
                        textChars[(lineStartPos + outLength) - 1] = 'F';
                    }
                }
                replaceOutputTail("", 1);
                break;
            }

            case 83886080: {
                // Sets state bit 1 only on levels not pushed by the block-open case; the
                // block-open case reads it on the enclosing level, and 134217728 clears it.
                if ((blockFlags[nestLevel] & 0x80) == 0) {
                    blockStates[nestLevel] |= 1;
                }
                break;
            }

            case 100663296:
            case 117440512:
            case 251658240: {
                // Level pop (100663296, 117440512, and 251658240 only with wrapEnabled); it does
                // nothing at level 0.
                if (nestLevel < 1 || kind == 251658240 && !wrapEnabled) {
                    break;
                } else {
                    // When the level added to the prefix and this line's prefix has already been
                    // written, its last inserted character, and the one before it when the prefix
                    // is over one character longer than the parent's, gets its close form. For
                    // 117440512, three specific characters are then mapped to alternatives.
                    if (((lineStartPos + outLength) - 1 >= 0 || outLength >= 1) && formatting && blockStarts[nestLevel - 1] < outLength && (lineStartPos + outLength) < outPos) {
                        if ((textTags[lineStartPos + outLength] & CAP_512) != 0) {
                            textChars[lineStartPos + outLength] = CharMapper.toCloseForm(textChars[lineStartPos + outLength]);
                            if (kind == 117440512) {
                                if (textChars[lineStartPos + outLength] == '\u00b0') {
                                    textChars[lineStartPos + outLength] = '\u00f2';
                                } else if (textChars[lineStartPos + outLength] == '$') {
                                    textChars[lineStartPos + outLength] = '%';
                                } else if (textChars[lineStartPos + outLength] == '"') {
                                    textChars[lineStartPos + outLength] = '&';
                                }
                            }
                        }
                        if ((textTags[(lineStartPos + outLength) - 1] & CAP_512) != 0 && (outLength > blockStarts[nestLevel - 1] + 1)) {
                            textChars[(lineStartPos + outLength) - 1] = CharMapper.toCloseForm(textChars[(lineStartPos + outLength) - 1]);
                        }
                    }
                    // Before the pop, every text character between the parent's prefix end and
                    // this prefix end that is already tagged 0x24 also gets bit 8.
                    boolean hadExtraPre = (blockStates[nestLevel] & 4) != 0;
                    for (int k = lineStartPos + blockStarts[nestLevel - 1] + 1; k < (lineStartPos + outLength) + 1 && k < outPos; k++) {
                        if ((textTags[k] & 0x24) != 0) {
                            textTags[k] |= 8;
                        }
                    }
                    outLength = blockStarts[--nestLevel];
                    outChars[outLength] = '\0';
                    if (hadExtraPre) {
                        appendText(TOKEN_TABLE[38], 3);
                        blockStarts[nestLevel] = outLength;
                    }
                    break;
                }
            }

            case 134217728: {
                // Rule replacement (134217728). After the line is ended or reset, a non-empty
                // primary text overwrites the last three characters of the freshly written prefix,
                // and the secondary text overwrites the tail of the line buffer so later lines
                // inherit it.
                boolean hasLead = TextSpan3.lengthOf(PRIMARY_RULES[primaryIdx]) > 0;
                if (hasLead) {
                    flushPendingSpace();
                }
                int rlen = TextSpan3.lengthOf(SECONDARY_RULES[secondaryIdx]);
                String text = TextSpan3.textOf(SECONDARY_RULES[secondaryIdx]);
                boolean emit = true;
                // With CAP_256 on the primary rule, nothing is overwritten when the line buffer
                // already ends with the secondary text. Example: a three-character secondary text
                // equal to the buffer's last three characters leaves both buffers as they are.
                if ((TextSpan3.offsetOf(PRIMARY_RULES[primaryIdx]) & CAP_256) != 0) {
                    emit = false;
                    for (int k = 0; k < rlen; k++) {
                        if ((outChars[(outLength - rlen) + k] != text.charAt(k))) {
                            emit = true;
                            break;
                        }
                    }
                }
                if (emit && hasLead) {
                    replaceOutput(TextSpan3.textOf(PRIMARY_RULES[primaryIdx]), 3);
                }
                // Tag bit 0x10 goes on the last written character unless the primary rule carries
                // CAP_1024; this does not depend on emit.
                if (formatting && hasLead && (TextSpan3.offsetOf(PRIMARY_RULES[primaryIdx]) & CAP_1024) == 0) {
                    textTags[outPos - 1] |= 0x10;
                }
                if (emit) {
                    replaceOutputTail(text, rlen);
                }
                blockStates[nestLevel] &= 0xfe;
                break;
            }

            case 150994944: {
                // Nested rule (150994944). breakFlag requests a line break first: under
                // trimTrailing or on a pending line when the primary rule lacks CAP_512, or
                // whenever the secondary rule lacks offset bit 1. keepFlag is true when the
                // secondary rule lacks offset bit 2, and it adds the 0x24 and 0x20 tags below.
                boolean breakFlag = (trimTrailing && (TextSpan3.offsetOf(PRIMARY_RULES[primaryIdx]) & CAP_512) == 0) || (TextSpan3.offsetOf(SECONDARY_RULES[secondaryIdx]) & 1) == 0 || (pendingIndent >= 0 && (TextSpan3.offsetOf(PRIMARY_RULES[primaryIdx]) & CAP_512) == 0);
                boolean keepFlag = (TextSpan3.offsetOf(SECONDARY_RULES[secondaryIdx]) & 2) == 0;
                if (breakFlag) {
                    adjustBlockEnd(false, true);
                }
                // A level flagged 0x40 consumes the flag. Primary 11 and 10 are swapped for 22 and
                // 7. Any other index instead appends secondary rule 3 to the prefix, sets state
                // bit 2 and moves the level start past it. Nothing happens when the secondary text
                // is empty and its bit 1 is set.
                if ((blockFlags[nestLevel] & 0x40) != 0) {
                    blockFlags[nestLevel] -= 64;
                    if ((TextSpan3.lengthOf(SECONDARY_RULES[secondaryIdx]) != 0 || (TextSpan3.offsetOf(SECONDARY_RULES[secondaryIdx]) & 1) == 0)) {
                        if (primaryIdx == SWAP_SOURCE_2) {
                            primaryIdx = SWAP_TARGET_2;
                        } else if (primaryIdx == SWAP_SOURCE_1) {
                            primaryIdx = SWAP_TARGET_1;
                        } else {
                            if (breakFlag) {
                                appendToken(TextSpan3.textOf(PRIMARY_RULES[5]), CAP_512);
                            }
                            appendText(TextSpan3.textOf(SECONDARY_RULES[3]), TextSpan3.lengthOf(SECONDARY_RULES[3]));
                            blockStates[nestLevel] |= 2;
                            blockStarts[nestLevel] = outLength;
                        }
                    }
                }
                if (TextSpan3.lengthOf(PRIMARY_RULES[primaryIdx]) > 0 && (TextSpan3.textOf(PRIMARY_RULES[primaryIdx]).charAt(0) == '\u00b9' || TextSpan3.textOf(PRIMARY_RULES[primaryIdx]).charAt(0) == '\u00ea')) {
                    if (formatting && outPos > 0) {
                        if (((lineStartPos + outLength) > 0 && (textTags[lineStartPos + outLength] & CAP_512) != 0)) {
                            textChars[lineStartPos + outLength] = CharMapper.toOpenForm(textChars[lineStartPos + outLength]);
                        }
                        if ((blockStates[nestLevel] & 1) != 0 && outPos > 0) {
                            if ((textTags[lineStartPos + outLength] & CAP_512) != 0) {
                                textChars[lineStartPos + outLength] = CharMapper.toCloseForm(textChars[lineStartPos + outLength]);
                            }
                            replaceOutputTail("", 1);
                        }
                    }
                }
                int emitLen = 0;
                boolean extraFlag = false;
                if (breakFlag) {
                    // CAP_256 - 1 is evaluated first, so sub is the low eight bits of the primary
                    // offset. Outside compactMode a non-zero sub writes PRIMARY_RULES[sub] instead
                    // of the rule itself; for example, a low byte of 4 writes rule 4's text.
                    int sub = TextSpan3.offsetOf(PRIMARY_RULES[primaryIdx]) & CAP_256 - 1;
                    if (compactMode || sub == 0) {
                        int savedIndent = pendingIndent;
                        int savedAtLineStart = atLineStart;
                        boolean savedHasContent = lineHasContent;
                        // With CAP_2048 on a pending line, the written rule text counts as part of
                        // the prefix: pendingIndent grows by its length and the line-start state
                        // is restored, so the next visible character is still re-indented.
                        extraFlag = (TextSpan3.offsetOf(PRIMARY_RULES[primaryIdx]) & CAP_2048) != 0;
                        appendToken(TextSpan3.textOf(PRIMARY_RULES[primaryIdx]), CAP_512);
                        emitLen = TextSpan3.lengthOf(PRIMARY_RULES[primaryIdx]);
                        if (savedIndent > 0) {
                            if (extraFlag) {
                                pendingIndent = savedIndent + emitLen;
                                atLineStart = savedAtLineStart;
                                lineHasContent = savedHasContent;
                            }
                        }
                    } else {
                        appendToken(TextSpan3.textOf(PRIMARY_RULES[sub]), CAP_512);
                        emitLen = TextSpan3.lengthOf(PRIMARY_RULES[sub]);
                    }
                    if (keepFlag) {
                        textTags[outPos - 1] |= 0x24;
                    }
                }
                int startOut = outLength;
                // The secondary text becomes part of the new level's prefix, so it is copied onto
                // every following line until the level is popped.
                appendText(TextSpan3.textOf(SECONDARY_RULES[secondaryIdx]), TextSpan3.lengthOf(SECONDARY_RULES[secondaryIdx]));
                if (keepFlag && emitLen != 0 && ((startOut + emitLen) - 1 < outLength)) {
                    outTags[(startOut + emitLen) - 1] |= 0x20;
                }
                // Pushes the level. With empty secondary text it inherits the parent's 0x40 and
                // 0x80 flags. Secondary offset bit 4 sets state 8. CAP_4096 makes it one level
                // deeper unless CAP_2048 applied.
                blockStarts[++nestLevel] = outLength;
                if (TextSpan3.lengthOf(SECONDARY_RULES[secondaryIdx]) == 0) {
                    flags |= blockFlags[nestLevel - 1] & 0xc0;
                }
                blockFlags[nestLevel] = flags;
                blockStates[nestLevel] = 0;
                if ((TextSpan3.offsetOf(SECONDARY_RULES[secondaryIdx]) & 4) != 0) {
                    blockStates[nestLevel] = 8;
                }
                if (extraFlag || (TextSpan3.offsetOf(SECONDARY_RULES[secondaryIdx]) & CAP_4096) == 0) {
                    blockDepths[nestLevel] = blockDepths[nestLevel - 1];
                } else {
                    blockDepths[nestLevel] = blockDepths[nestLevel - 1] + 1;
                }
                break;
            }

            case 167772160:
            case 184549376:
            case 201326592:
            case 218103808:
            case 419430400: {
                // Cases 167772160, 184549376, 201326592, 218103808 and 419430400 rewrite text
                // characters around a cut position, only while formatting. Flags 0 ends or resets
                // the current line first.
                if (formatting) {
                    if (flags == 0) {
                        flushPendingSpace();
                    }
                    int blockIdx = 0;
                    int cut;
                    // A secondary field of 128 cuts at the line start (plus 3, except for
                    // 167772160), and 64 cuts at the prefix end; any other value is a flag mask
                    // searched below.
                    if (secondaryIdx == 128) {
                        cut = lineStartPos + (kind == 167772160 ? 0 : 3);
                    } else if (secondaryIdx == 64) {
                        cut = lineStartPos + outLength;
                    } else {
                        // Walks down from the innermost level to the (primaryIdx + 1)-th level
                        // whose flags share a bit with the mask; for example, primaryIdx 1 picks
                        // the second matching level. State 8 moves one level further down, and
                        // reaching level 0 abandons the instruction.
                        int need = primaryIdx + 1;
                        for (blockIdx = nestLevel; blockIdx > 0 && ((blockFlags[blockIdx] & secondaryIdx) == 0 || --need != 0); blockIdx--) ;
                        if (blockIdx <= 0 || (blockStates[blockIdx] & 8) != 0 && --blockIdx <= 0) {
                            break;
                        }
                        // Moves up past levels that start where their parent starts, so the cut
                        // lands at a level with its own prefix part. 167772160 and 419430400 cut
                        // three characters earlier, and 167772160 three more under state bit 2.
                        while (blockStarts[blockIdx] == blockStarts[blockIdx - 1] && blockIdx < nestLevel) {
                            blockIdx++;
                        }
                        cut = lineStartPos + blockStarts[blockIdx];
                        if (kind == 167772160 || kind == 419430400) {
                            cut -= 3;
                        }
                        if (kind == 167772160 && (blockStates[blockIdx] & 2) != 0) {
                            cut -= 3;
                        }
                    }
                    // For 167772160 and 184549376, every level flagged 0x20 whose start lies past
                    // the cut has the text characters at its start rewritten; the line buffer
                    // character before that start may be set to '='.
                    if (kind == 167772160 || kind == 184549376) {
                        for (blockIdx = nestLevel; (lineStartPos + blockStarts[blockIdx]) > cut; blockIdx--) {
                            if ((blockFlags[blockIdx] & 0x20) != 0) {
                                int abs = lineStartPos + blockStarts[blockIdx];
                                if (outChars[blockStarts[blockIdx] - 2] == '6') {
                                    textChars[abs] = CharMapper.toJoinedForm(textChars[abs]);
                                    textChars[abs - 1] = 'F';
                                } else if (outChars[blockStarts[blockIdx] - 1] == '=') {
                                    textChars[abs] = '@';
                                } else {
                                    textChars[abs] = 'A';
                                    outChars[blockStarts[blockIdx] - 1] = '=';
                                }
                                textChars[abs + 1] = CharMapper.toJoinedForm(textChars[abs + 1]);
                            }
                        }
                    }
                    // 184549376 rewrites the character at the cut only when it lies within this
                    // line's prefix. 167772160 and 419430400 rewrite the three characters after
                    // the cut when they fit before the prefix end.
                    if (kind != 167772160 && kind != 419430400) {
                        if (kind == 184549376) {
                            if (cut > lineStartPos + outLength || cut <= lineStartPos) {
                                break;
                            }
                            if (textChars[cut] != '5' && textChars[cut] != '7' && textChars[cut] != '\u00c7') {
                                if (textChars[cut] == '\u00b0' || textChars[cut] == '\u00d0' || textChars[cut] == '\u00d2') {
                                    textChars[cut] = '\u00e1';
                                }
                            } else {
                                textChars[cut] = '\u00d4';
                            }
                            if (cut + 1 < outPos) {
                                textChars[cut + 1] = CharMapper.toJoinedForm(textChars[cut + 1]);
                            }
                        }
                    } else {
                        if (cut + 3 > lineStartPos + outLength) {
                            break;
                        }
                        if (textChars[cut + 1] == '\u00cf' || textChars[cut + 1] == '\u00b9') {
                            textChars[cut + 1] = '\u00c2';
                        }
                        textChars[cut + 2] = CharMapper.toJoinedForm(textChars[cut + 2]);
                        textChars[cut + 3] = CharMapper.toJoinedForm(textChars[cut + 3]);
                    }
                    // Only 201326592 and 419430400 continue past this block. 167772160, 184549376
                    // and 218103808 stop here, and 218103808 first consumes a 0x40 flag and
                    // rewrites characters at the cut and at the prefix end.
                    if (kind != 201326592 && kind != 419430400) {
                        if (kind == 218103808) {
                            if ((blockStates[blockIdx] & 2) != 0) {
                                cut -= 3;
                            }
                            boolean opened = false;
                            // Consuming 0x40 writes primary rule 12 to the text, appends secondary
                            // rule 3 to the prefix and deepens the level; when that happens, the
                            // rewrite at the prefix end below is skipped.
                            if ((blockFlags[nestLevel] & 0x40) != 0) {
                                blockFlags[nestLevel] -= 64;
                                if (formatting) {
                                    appendToken(TextSpan3.textOf(PRIMARY_RULES[12]), CAP_512);
                                }
                                appendText(TextSpan3.textOf(SECONDARY_RULES[3]), TextSpan3.lengthOf(SECONDARY_RULES[3]));
                                opened = true;
                                blockStates[nestLevel] |= 2;
                                blockStarts[nestLevel] = outLength;
                                blockDepths[nestLevel]++;
                            }
                            if (cut + 1 < outPos && cut > lineStartPos) {
                                textChars[cut] = '\u00f7';
                                textChars[cut + 1] = CharMapper.toJoinedForm(textChars[cut + 1]);
                                if (cut == lineStartPos + outLength - 3) {
                                    textTags[cut] |= 0x10;
                                }
                                int linePos = cut - lineStartPos;
                                if (linePos < outLength) {
                                    outChars[linePos - 1] = '6';
                                }
                                if (opened) {
                                    break;
                                }
                                int lineEnd = lineStartPos + outLength;
                                if (lineEnd - 2 <= lineStartPos) {
                                    break;
                                }
                                if (textChars[lineEnd] == '5') {
                                    textChars[lineEnd] = '!';
                                } else if (textChars[lineEnd] == '\u00ab') {
                                    textChars[lineEnd] = '8';
                                } else {
                                    textChars[lineEnd] = '\u00c3';
                                }
                                textChars[lineEnd - 1] = CharMapper.toJoinedForm(textChars[lineEnd - 1]);
                                textChars[lineEnd - 2] = CharMapper.toJoinedForm(textChars[lineEnd - 2]);
                            }
                        }
                        break;
                    }
                    // 419430400 always works at the prefix end; a consumed 0x40 flag moves the cut
                    // three characters on, past the appended secondary text.
                    if (kind == 419430400) {
                        cut = lineStartPos + outLength;
                    }
                    boolean opened = false;
                    if ((blockFlags[nestLevel] & 0x40) != 0) {
                        blockFlags[nestLevel] -= 64;
                        if (formatting) {
                            appendToken(TextSpan3.textOf(PRIMARY_RULES[12]), CAP_512);
                        }
                        appendText(TextSpan3.textOf(SECONDARY_RULES[3]), TextSpan3.lengthOf(SECONDARY_RULES[3]));
                        blockStates[nestLevel] |= 2;
                        blockStarts[nestLevel] = outLength;
                        opened = true;
                        cut += 3;
                    }
                    // Nothing is rewritten unless at least two characters of this line lie before
                    // the cut. A non-zero primaryIdx also rewrites the third character back when
                    // it is still on this line.
                    if (cut - 2 <= lineStartPos) {
                        break;
                    }
                    if (opened) {
                        textChars[cut] = '8';
                    } else if (textChars[cut] == '5') {
                        textChars[cut] = '!';
                    } else if (textChars[cut] == '\u00ab') {
                        textChars[cut] = '8';
                    } else if (textChars[cut] == '\u00a7' || textChars[cut] == '4' || textChars[cut] == '\u00c0' || textChars[cut] == '\u00c4') {
                        textChars[cut] = '\u00c3';
                    }
                    textChars[cut - 1] = CharMapper.toJoinedForm(textChars[cut - 1]);
                    textChars[cut - 2] = CharMapper.toJoinedForm(textChars[cut - 2]);
                    if (primaryIdx != 0 && ((cut - 3) > lineStartPos)) {
                        textChars[cut - 3] = '\u00b3';
                    }
                }
                break;
            }

            case 234881024: {
                // Wrap indent (234881024), only with wrapEnabled. It pushes a level whose prefix
                // grows by indentCount fillers, clamped to at least primaryIdx and at most 18. On
                // a pending line, trailing blanks are dropped and primaryIdx is the base.
                // Otherwise the count is the current column minus the prefix length, e.g. column
                // 10 with a 4-character prefix gives 6. Without formatting the count is 3.
                if (wrapEnabled) {
                    int indentCount;
                    if (formatting) {
                        if (pendingIndent >= 0) {
                            int scan;
                            for (scan = outPos - 1; scan > 0 && (textChars[scan] == ' ' || textChars[scan] == '\t'); scan--) ;
                            outPos = scan + 1;
                            indentCount = primaryIdx;
                            for (int p = 0; p < indentCount; p++) {
                                appendToken("", CAP_512);
                            }
                        } else {
                            int scan;
                            for (scan = outPos - 1; scan > 0 && textChars[scan] != '\n'; scan--) ;
                            if (scan > 0 && textChars[scan] == '\n') {
                                scan++;
                            }
                            int col = 0;
                            for (; scan < outPos; scan++) {
                                if (textChars[scan] == '\t') {
                                    col = (col / tabSpaces + 1) * tabSpaces;
                                } else {
                                    col++;
                                }
                            }
                            indentCount = col - outLength;
                        }
                    } else {
                        indentCount = 3;
                    }
                    if (indentCount < 0) {
                        indentCount = 0;
                    }
                    if (indentCount < primaryIdx) {
                        indentCount = primaryIdx;
                    }
                    if (indentCount > 18) {
                        indentCount = 18;
                    }
                    if (indentCount > 0) {
                        ensureOutCapacity(indentCount);
                        for (int k = 0; k < indentCount; k++) {
                            outChars[outLength + k] = '\u00cf';
                            outTags[outLength + k] = '\u0200';
                        }
                        outLength += indentCount;
                        outChars[outLength] = '\0';
                    }
                    blockStarts[++nestLevel] = outLength;
                    blockFlags[nestLevel] = 0;
                    blockStates[nestLevel] = 0;
                    blockDepths[nestLevel] = blockDepths[nestLevel - 1];
                }
                break;
            }

            case 268435456:
            case 402653184: {
                // Acts only while formatting: a pending line is reset to just after its prefix.
                // With breakAfterBlock, 268435456 then writes TOKEN_TABLE[38]; on a started line
                // it does so only when nothing but the prefix follows the line start and the last
                // character was inserted.
                if (!formatting) {
                    break;
                }
                if (pendingIndent < 0) {
                    if (breakAfterBlock) {
                        if (kind == 268435456) {
                            if ((((outPos - lineStartPos) - 1) == outLength) && (textTags[outPos - 1] & CAP_512) != 0) {
                                appendToken(TOKEN_TABLE[38], CAP_512);
                            }
                        }
                    }
                    break;
                } else {
                    outPos = lineStartPos + pendingIndent;
                    atLineStart = 1;
                    atBlockStart = 1;
                    if (breakAfterBlock && kind == 268435456) {
                        appendToken(TOKEN_TABLE[38], CAP_512);
                    }
                    break;
                }
            }

            case 301989888:
                flushPendingSpace();
                break;

            case 318767104: {
                // Replay the nested instruction list; only its first entry is written to the output
                int start = argCopy + 2;
                // sourceLinks[arg + 2] is a counter, and the slots from arg + 3 to arg + 2 +
                // counter - 1 each hold a chain head; for example, arg 100 with counter 4 replays
                // slots 103, 104 and 105. formatting is switched off after the first slot and
                // restored afterwards, so a nested replay returns to its caller's setting.
                int end = start + sourceLinks[start];
                start = start + 1;
                boolean savedFormatting = formatting;
                for (int k = start; k < end; k++) {
                    int link;
                    if ((link = sourceLinks[k]) != 0) {
                        while (link != 0) {
                            applyRule(sourceLinks[link], link);
                            link = sourceLinks[link + 1];
                        }
                    }
                    if (k == start) {
                        formatting = false;
                    }
                }
                formatting = savedFormatting;
                break;
            }

            case 335544320: {
                // Under trimTrailing the line is ended or reset; otherwise only a pending line
                // loses its copied blanks.
                if (trimTrailing) {
                    flushPendingSpace();
                    break;
                }
                if (pendingIndent >= 0) {
                    outPos = lineStartPos + pendingIndent;
                    atLineStart = 1;
                    atBlockStart = 1;
                }
                break;
            }

            case 352321536:
            case 369098752: {
                // Dedent (352321536 and 369098752). The prefix loses its last three characters and
                // the level loses one depth, unless the prefix would then end at or before three
                // past the parent's start. 369098752 also requires state bit 2 and then flags the
                // level 0x40. It may replace a fixed three-character text sequence at the prefix
                // end.
                if (kind == 369098752 && (blockStates[nestLevel] & 2) == 0 || outLength - 3 <= blockStarts[nestLevel - 1]) {
                    break;
                }
                if ((textTags[lineStartPos + outLength] & CAP_512) != 0) {
                    textChars[lineStartPos + outLength] = CharMapper.toCloseForm(textChars[lineStartPos + outLength]);
                }
                outLength -= 3;
                outChars[outLength] = '\0';
                blockDepths[nestLevel]--;
                if (kind != 369098752) {
                    break;
                }
                blockFlags[nestLevel] |= 0x40;
                if (outLength < 2) {
                    break;
                }
                int tail = lineStartPos + outLength;
                if ((textChars[tail] & 0xff) == 189 && (textChars[tail - 1] & 0xff) == 185 && (textChars[tail - 2] & 0xff) == 194) {
                    textChars[tail] = '6';
                    textChars[tail - 2] = '\u00cf';
                    textChars[tail - 1] = '\u00cf';
                }
                break;
            }

            case 385875968:
                // Sets the primary bits and clears the secondary bits in the current level's
                // flags; for example, primary 0x20 and secondary 0x40 turn 0xC0 into 0xA0.
                blockFlags[nestLevel] |= primaryIdx;
                blockFlags[nestLevel] &= ~secondaryIdx;
                break;
            case 436207616:
                parenDepth++;
                break;
            case 452984832:
                parenDepth--;
                break;
            case 469762048:
                bracketDepth++;
                break;
            case 486539264:
                bracketDepth--;
                break;
            case 503316480:
                braceDepth++;
                break;
            case 520093696:
                braceDepth--;
                break;

            case 553648128: {
                // Acts only on a level in state 2 that is still flagged 0x40. Like 268435456, it
                // writes TOKEN_TABLE[38], twice with breakAfterBlock, either after resetting a
                // pending line or when only the prefix is on the line.
                if (!formatting || (blockStates[nestLevel] & 2) == 0 || (blockFlags[nestLevel] & 0x40) == 0) {
                    break;
                }
                if (pendingIndent < 0) {
                    if ((((outPos - lineStartPos) - 1) == outLength) && (textTags[outPos - 1] & CAP_512) != 0) {
                        appendToken(TOKEN_TABLE[38], CAP_512);
                        if (breakAfterBlock) {
                            appendToken(TOKEN_TABLE[38], CAP_512);
                        }
                    }
                } else {
                    outPos = lineStartPos + pendingIndent;
                    atLineStart = 1;
                    atBlockStart = 1;
                    appendToken(TOKEN_TABLE[38], CAP_512);
                    if (breakAfterBlock) {
                        appendToken(TOKEN_TABLE[38], CAP_512);
                    }
                }
                break;
            }

            case 570425344: {
                if (formatting) {
                    textTags[lineStartPos + outLength] |= 0x10;
                }
                break;
            }

            default:
                break;
        }
    }

    /**
     * Runs one full pass. Setup resets the line buffer, levels and counters. The loop copies each
     * source character between the instruction chains for its position and re-indents lines, and
     * the tail pads the last line and packs the ScanBuffer. A first pass (indentDelta and
     * skipColumns both 0) collects histograms and may return a second pass's result instead of its
     * own.
     */
    private ScanBuffer formatPass(AppState appState, char[] input, int inputLength, int[] sourceMap, int indentDelta, int skipColumns) {
        int ch;
        if (indentDelta == 0 && skipColumns == 0) {
            lengthHistogram = new int[11];
            indentHistogram = new int[11];
        } else {
            lengthHistogram = null;
            indentHistogram = null;
        }

        // Columns per tab when stepping over source indentation. Example: a dominant histogram
        // bucket of 4 reruns with indentDelta 1, giving indentStep 4.
        int indentStep = (3 + indentDelta);
        wrapEnabled = appState.isOptionSet(FMT_LINE_WRAP);
        boolean continuations = TypeRegistry.isNumeric(appState.getType());
        // Width the prefix area must reach: a shorter prefix is padded with fillers, e.g.
        // maxLength 6 and a 2-character prefix add 4 fillers.
        int maxLength = TypeRegistry.getLength(appState.getType());
        keepBlankLines = appState.isOptionSet(FMT_PRESERVE_BLANK);
        compactMode = appState.isOptionSet(FMT_COMPACT_INDENT);
        breakAfterBlock = appState.isOptionSet(FMT_BLOCK_INDENT);
        trimTrailing = appState.isOptionSet(FMT_STRIP_INDENT) && TypeRegistry.isEnabled(appState.getType());
        insertNewlines = appState.isOptionSet(FMT_BLANK_LINE_COLLAPSE);
        sourceChars = input;
        sourceLength = inputLength;
        sourceLinks = sourceMap;
        outChars = new char[MAX_LINE_LENGTH];
        outTags = new char[MAX_LINE_LENGTH];
        nestLevel = 0;
        pendingCount = 0;
        blockStarts[0] = 0;
        blockFlags[0] = 0;
        blockStates[0] = 0;
        // The text starts as a pending line with an empty prefix; pendingIndent 1 with
        // lineStartPos -1 places the prefix end at position 0.
        atLineStart = 1;
        atBlockStart = 0;
        pendingIndent = 1;
        lineHasContent = true;
        outChars[0] = '\0';
        outLength = 0;

        int altLineIndex = 0;
        int sourceIndex = 0;
        int altLineCount = 0;

        newlineCount = 0;
        int lineCount = 1;
        for (int k = 0; k < inputLength; k++) {
            if (sourceChars[k] == '\n') {
                lineCount++;
            }
        }
        // One entry per newline plus one written after the loop, exactly lineCount entries.
        int[] sourceIndices = new int[lineCount];
        // One flag byte per output line, starting at 1.5 times the source line count and grown to
        // 1.5 times altLineIndex when that index runs past the end.
        byte[] pos1 = new byte[(lineCount * 3) / 2];
        // The main formatting loop
        formatting = true;
        lineStartPos = -1;
        int continued = 0;
        outPos = 0;
        // Starts at 1.5 times the input length plus 15; e.g. 100 input characters give 165.
        textChars = new char[(inputLength + 10) * 3 / 2];
        textTags = new char[textChars.length];
        int parenSaved = 0;
        int bracketSaved = 0;
        for (srcPos = 0; srcPos < inputLength; srcPos++) {
            int pre;
            // Entries carrying LINK_ENTRY_BIT run before the character is copied. Two sweeps make
            // the brace-depth increments (503316480) of the whole leading run take effect before
            // the other instructions, and each sweep stops at the first entry without the bit.
            if ((pre = sourceLinks[srcPos]) != 0) {
                while (pre != 0 && ((ch = sourceLinks[pre]) & LINK_ENTRY_BIT) != 0) {
                    if ((ch & 0x7f000000) == 503316480) {
                        applyRule(ch, pre);
                    }
                    pre = sourceLinks[pre + 1];
                }
            }
            int post;
            // After this sweep, post points at the first entry without the bit, or is 0; those
            // entries run at the bottom of the loop, after the character and any line break.
            if ((post = sourceLinks[srcPos]) != 0) {
                while (post != 0 && ((ch = sourceLinks[post]) & LINK_ENTRY_BIT) != 0) {
                    if ((ch & 0x7f000000) != 503316480) {
                        applyRule(ch, post);
                    }
                    post = sourceLinks[post + 1];
                }
            }
            if (outPos >= textChars.length) {
                ensureTextCapacity(outPos + 1);
            }
            textTags[outPos] = 0;
            textChars[outPos++] = sourceChars[srcPos];
            // Every copied character clears the line-start state; a space leaves lineHasContent
            // unchanged.
            atLineStart = 0;
            atBlockStart = 0;
            boolean prevHasContent = lineHasContent;
            if (sourceChars[srcPos] != ' ') {
                lineHasContent = false;
            }
            if (pendingIndent >= 0) {
                // First visible character of the line: re-indent the line
                if ((sourceChars[srcPos] != ' ') && (sourceChars[srcPos] != '\t')) {
                    if (altLineIndex >= pos1.length) {
                        byte[] newOut = new byte[(altLineIndex * 3) / 2];
                        System.arraycopy(pos1, 0, newOut, 0, pos1.length);
                        pos1 = newOut;
                    }
                    // Re-indents unless the previous source line ended in a backslash continuation
                    // or left a parenthesis open with no bracket open; such lines keep their own
                    // indentation in the else branch.
                    if (continued == 0 && (parenSaved <= 0 || bracketSaved > 0)) {
                        // Takes back the just-copied character and the blanks before it; lineEnd
                        // keeps the old position, so lineEnd - outPos is the number of blanks
                        // removed.
                        outPos--;
                        int lineEnd = outPos;
                        while (outPos != 0 && (textChars[outPos - 1] == ' ' || textChars[outPos - 1] == '\t')) {
                            outPos--;
                        }
                        int indentCol = 1;
                        int scanIdx = outPos;
                        // On a second pass, skipColumns of source indentation are dropped: a
                        // leading tab counts as one unit. Otherwise up to skipColumns leading
                        // spaces are dropped, once enough blanks were removed or a tab had cleared
                        // lineHasContent.
                        if (skipColumns > 0) {
                            if (textChars[scanIdx] == '\t') {
                                scanIdx++;
                            } else {
                                int trimCount = lineEnd - outPos;
                                if (!prevHasContent || trimCount >= skipColumns) {
                                    for (int s = 0; s < skipColumns; s++) {
                                        if (textChars[scanIdx] == ' ') {
                                            scanIdx++;
                                        }
                                    }
                                }
                            }
                        }
                        // padCount is the prefix length minus maxLength, negative when the prefix
                        // is too short. On a second pass each depth level adds indentDelta, capped
                        // at the blanks removed. A negative value is filled with up to maxLength -
                        // prefix fillers and any remainder with spaces; a positive value is taken
                        // out of the source blanks below.
                        int padCount = (pendingIndent - maxLength) - 1;
                        if (indentDelta != 0 && prevHasContent && (lineEnd - outPos) > 0) {
                            padCount += (blockDepths[nestLevel] * indentDelta);
                            if (padCount > lineEnd - outPos) {
                                padCount = lineEnd - outPos;
                            }
                        }
                        if (padCount < 0 && (outPos - padCount) >= textChars.length) {
                            ensureTextCapacity(outPos - padCount);
                        }
                        int extraPad = maxLength - (pendingIndent - 1);
                        while (padCount < 0 && extraPad > 0) {
                            textTags[outPos] = '\u0200';
                            textChars[outPos++] = '\u00cf';
                            padCount++;
                            extraPad--;
                        }
                        while (padCount < 0) {
                            textTags[outPos] = 0;
                            textChars[outPos++] = ' ';
                            padCount++;
                        }
                        // srcCopy starts at the first kept source blank. The loop drops padCount
                        // columns from there, a tab spanning to the next multiple of indentStep,
                        // and the blanks that remain are copied before the visible character.
                        int srcCopy = srcPos - (lineEnd - scanIdx);
                        if (srcCopy < srcPos && sourceChars[srcCopy] == '\t') {
                            indentCol = tabSpaces;
                        }
                        for (int k = 0; k < padCount && srcCopy < srcPos; k++) {
                            if (k + 1 >= indentCol) {
                                srcCopy++;
                                if (srcCopy < srcPos && sourceChars[srcCopy] == '\t') {
                                    indentCol = (indentCol / indentStep + 1) * indentStep;
                                } else {
                                    indentCol++;
                                }
                            }
                        }
                        if ((outPos + Math.max(srcPos - srcCopy, 0)) >= textChars.length) {
                            ensureTextCapacity(outPos + Math.max(srcPos - srcCopy, 0) + 1);
                        }
                        while (srcCopy < srcPos) {
                            textTags[outPos] = 0;
                            textChars[outPos++] = sourceChars[srcCopy++];
                        }
                        textTags[outPos] = 0;
                        textChars[outPos++] = sourceChars[srcPos];
                        // A line that begins while a bracket is open gets both the soft-indent and
                        // the continue-column flags.
                        if (bracketSaved > 0) {
                            pos1[altLineIndex] |= (byte) FLAG_SOFT_INDENT;
                            pos1[altLineIndex] |= (byte) FLAG_CONTINUE_COL;
                        }
                    } else {
                        // Kept indentation: fillers pad the prefix to maxLength + 1 in front of
                        // the original blanks, e.g. maxLength 6 and a 2-character prefix
                        // (pendingIndent 3) add 4.
                        if (pendingIndent <= maxLength) {
                            int fillCount = (maxLength - pendingIndent) + 1;
                            if (outPos + fillCount >= textChars.length) {
                                ensureTextCapacity(outPos + fillCount);
                            }
                            outPos--;
                            int lineEnd = outPos;
                            while (outPos != 0 && (textChars[outPos - 1] == ' ' || textChars[outPos - 1] == '\t')) {
                                outPos--;
                            }
                            int srcStart = srcPos - (lineEnd - outPos);
                            for (int p = 0; p < fillCount; p++) {
                                textTags[outPos] = '\u0200';
                                textChars[outPos++] = '\u00cf';
                            }
                            while (srcStart < srcPos) {
                                textTags[outPos] = 0;
                                textChars[outPos++] = sourceChars[srcStart++];
                            }
                            textTags[outPos] = 0;
                            textChars[outPos++] = sourceChars[srcPos];
                        }
                        pos1[altLineIndex] |= (byte) FLAG_SOFT_INDENT;
                    }
                    pendingIndent = -1;
                }
            }
            // At a newline: the paren and bracket depths are saved for the next line, and the
            // source line is mapped to the output line reached so far. altLineIndex moves past
            // this line and any breaks inserted on it. A trailing backslash marks a continuation
            // when the type is numeric, and the next line starts with the prefix copied and its
            // re-indent pending.
            if (sourceChars[srcPos] == '\n') {
                parenSaved = parenDepth;
                bracketSaved = bracketDepth;
                sourceIndices[sourceIndex++] = altLineCount;
                altLineIndex += newlineCount + 1;
                newlineCount = 0;
                continued = continuations && srcPos != 0 && sourceChars[srcPos - 1] == '\\' ? 1 : 0;
                lineStartPos = outPos - 1;
                appendChars(outChars, outTags, outLength);
                atLineStart = 1;
                atBlockStart = 1;
                pendingIndent = outLength + 1;
                lineHasContent = true;
            }
            altLineCount = altLineIndex + newlineCount;
            // The remaining entries, those without LINK_ENTRY_BIT, run after the character; after
            // a newline they therefore act on the new pending line.
            while (post != 0) {
                applyRule(sourceLinks[post], post);
                post = sourceLinks[post + 1];
            }
        }

        // Trailing blanks are dropped unless the text ends in a continuation.
        if (continued == 0) {
            while (outPos > 0 && (textChars[outPos - 1] == ' ' || textChars[outPos - 1] == '\t')) {
                outPos--;
            }
        }
        // A pending or empty last line is padded with fillers until it holds more than maxLength
        // characters after its start; e.g. lineStartPos 40, outPos 42 and maxLength 6 add five
        // fillers, ending at 47.
        if ((maxLength > 0 && (outPos == 0 || atLineStart > 0) && ((outPos - lineStartPos) <= maxLength))) {
            if (outPos + maxLength - (outPos - lineStartPos) + 1 >= textChars.length) {
                ensureTextCapacity(outPos + maxLength - (outPos - lineStartPos) + 1);
            }
            while ((outPos - lineStartPos) <= maxLength) {
                textTags[outPos] = '\u0200';
                textChars[outPos++] = '\u00cf';
            }
        }
        // The '\0' terminator is written, but count (outPos - 1) excludes it.
        appendChar('\0');
        sourceIndices[sourceIndex] = altLineIndex;
        outChars = null;
        sourceChars = null;
        ScanBuffer result = new ScanBuffer();
        result.chars = textChars;
        textChars = null;
        result.altChars = textTags;
        textTags = null;
        result.count = outPos - 1;
        result.indices = sourceIndices;
        // pos1 must have a slot for the last output line, so it is extended to altLineIndex +
        // newlineCount + 1 when shorter.
        if (altLineIndex + newlineCount >= pos1.length) {
            byte[] exact = new byte[altLineIndex + newlineCount + 1];
            System.arraycopy(pos1, 0, exact, 0, pos1.length);
            pos1 = exact;
        }
        result.data = pos1;


        // Only a first pass has histograms, and both reruns pass a non-zero indentDelta or
        // skipColumns, so a single format call runs at most two passes.
        if (lengthHistogram != null) {
            // Run again with the indentation step that dominates the statistics
            int total = 0;
            for (int bucket : lengthHistogram) {
                total += bucket;
            }
            // bestLen is the first bucket from 1 to 9 holding over 85% of all counts; e.g. 90 of
            // 100 counts in bucket 4 give bestLen 4 and a rerun with indentDelta 1. A bestLen of 3
            // keeps this result.
            int bestLen = 0;
            for (int k = 1; k < lengthHistogram.length - 1; k++) {
                if (lengthHistogram[k] > total * 0.85) {
                    bestLen = k;
                    break;
                }
            }
            int indentTotal = 0;
            for (int j = 0; j < lengthHistogram.length; j++) {
                indentTotal += indentHistogram[j];
            }
            // bestIndent needs a 75% share in indentHistogram and is used only when no bucket
            // reached 85%; its rerun also skips bestIndent leading columns per line.
            int bestIndent = 0;
            for (int idx = 1; idx < indentHistogram.length - 1; idx++) {
                if (indentHistogram[idx] > indentTotal * 0.75) {
                    bestIndent = idx;
                    break;
                }
            }
            if (bestLen > 0 && bestLen != 3) {
                return formatPass(appState, input, inputLength, sourceMap, bestLen - 3, 0);
            }
            if (bestIndent > 0 && bestLen != 3) {
                return formatPass(appState, input, inputLength, sourceMap, bestIndent - 3, bestIndent);
            }
            return result;
        }
        return result;
    }

    // Write a single raw char to the text buffer (no tag annotation)
    private void appendChar(char c) {
        // Writes even when formatting is off; newline characters feed newlineCount, so inserted
        // breaks shift the output line numbers.
        if (outPos >= textChars.length) {
            ensureTextCapacity(outPos + 1);
        }
        textTags[outPos] = 0;
        textChars[outPos++] = c;
        if (c == '\n') {
            newlineCount++;
        }
        atLineStart = 0;
        atBlockStart = 0;
    }

    // Write a string with one tag for all its characters — only when formatting
    private void appendToken(String text, int flags) {
        // Besides writing, this marks the line as started (pendingIndent -1), so a later visible
        // character is not re-indented. A tag equal to CAP_512 with neither low bit keeps
        // atBlockStart: CAP_512 keeps it, but CAP_512 + 1 and tag 0 clear it.
        int length = text.length();
        if (!formatting || length <= 0) {
            return;
        }
        if ((outPos + length) >= textChars.length) {
            ensureTextCapacity(outPos + length);
        }
        text.getChars(0, length, scratchChars, 0);
        Arrays.fill(textTags, outPos, outPos + length, (char) flags);
        for (int k = 0; k < length; k++) {
            textChars[outPos++] = scratchChars[k];
            if (scratchChars[k] == '\n') {
                newlineCount++;
            }
        }
        atLineStart = 0;
        pendingIndent = -1;
        lineHasContent = false;
        if ((flags & 0x203) != CAP_512) {
            atBlockStart = 0;
        }
    }

    // Write a slice of already-formatted chars+tags to the text buffer
    private void appendChars(char[] chars, char[] tags, int n) {
        // Copies n characters with their own tags, typically the prefix after a break; each
        // character's tag goes through the same atBlockStart test as in appendToken.
        if (!formatting || n <= 0) {
            return;
        }
        if ((outPos + n) >= textChars.length) {
            ensureTextCapacity(outPos + n);
        }
        for (int k = 0; k < n; k++) {
            textTags[outPos] = tags[k];
            if ((tags[k] & 0x203) != CAP_512) {
                atBlockStart = 0;
            }
            textChars[outPos++] = chars[k];
            if (chars[k] == '\n') {
                newlineCount++;
            }
        }
        atLineStart = 0;
        pendingIndent = -1;
        lineHasContent = false;
    }

    // Copy remaining source characters to output until a newline, the end of input,
    // or a position that carries other instructions
    private void copyTrailingChars() {
        // Advances srcPos so the main loop skips the copied characters, and stops at a newline, a
        // '\0', or a position whose chain holds any kind other than 268435456 or 402653184.
        // Positions with only those two kinds are copied without running their instructions.
        if (!formatting) {
            return;
        }
        while (sourceChars[srcPos + 1] != '\n' && sourceChars[srcPos + 1] != '\0') {
            for (int link = sourceLinks[srcPos + 1]; link != 0; link = sourceLinks[link + 1]) {
                int kindBits = sourceLinks[link] & 0x7f000000;
                if (kindBits != 268435456 && kindBits != 402653184) {
                    return;
                }
            }
            appendChar(sourceChars[srcPos + 1]);
            srcPos++;
        }
    }

    /**
     * One-character pieces get an extra XOR with 0x6b before decipherString; longer pieces pass
     * through as a fresh array.
     */
    private static char[] toXorChars(String s) {
        char[] chars = s.toCharArray();
        if (chars.length == 1) {
            chars[0] ^= 0x6b;
        }
        return chars;
    }

    /**
     * XORs each character with key XOR a mask chosen by its index modulo 7, so index 7 reuses
     * index 0's mask, and returns the interned string.
     */
    private static String decipherString(int key, char[] chars) {
        int length = chars.length;

        for (int index = 0; length > index; ++index) {
            int mask;
            switch (index % 7) {
                case 0:
                    mask = 126;
                    break;
                case 1:
                    mask = 93;
                    break;
                case 2:
                    mask = 23;
                    break;
                case 3:
                    mask = 78;
                    break;
                case 4:
                    mask = 106;
                    break;
                case 5:
                    mask = 115;
                    break;
                default:
                    mask = 107;
            }

            char keyChar = (char) (key ^ mask);
            chars[index] = (char) (chars[index] ^ keyChar);
        }

        return (new String(chars)).intern();
    }
}
