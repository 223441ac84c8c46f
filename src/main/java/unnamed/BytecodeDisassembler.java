package unnamed;

import java.util.ArrayList;
import java.util.Arrays;
import java.util.HashSet;
import java.util.List;
import java.util.Set;

public class BytecodeDisassembler {

    private static final int FLAG_TEXT = 1;
    private static final int FLAG_SET = 2;
    private static final int FLAG_LIST = 4;

    private static final int OPERAND_BYTE = 1;
    private static final int OPERAND_SHORT = 2;
    private static final int OPERAND_POOL_BYTE = 3;
    private static final int OPERAND_POOL_SHORT = 4;
    private static final int OPERAND_LOCAL = 5;
    private static final int OPERAND_LOCAL_0 = 6;
    private static final int OPERAND_LOCAL_1 = 7;
    private static final int OPERAND_LOCAL_2 = 8;
    private static final int OPERAND_LOCAL_3 = 9;
    private static final int OPERAND_IINC = 10;
    private static final int OPERAND_BRANCH_SHORT = 11;
    private static final int OPERAND_BRANCH_INT = 12;
    private static final int OPERAND_INVOKEINTERFACE = 13;
    private static final int OPERAND_MULTIANEWARRAY = 14;
    private static final int OPERAND_TABLESWITCH = 15;
    private static final int OPERAND_LOOKUPSWITCH = 16;
    private static final int OPERAND_NEWARRAY = 17;
    private static final int OPERAND_WIDE = 18;

    private static final int MODE_SHORT = 1;

    private static String[] PRIMITIVE_TYPE_NAMES;
    private static OpcodeInfo[] OPCODE_TABLE;

    private static final String[] STRING_TABLE;

    static {
        // decode the packed string table: each segment is prefixed by its length
        String[] temp = new String[223];
        java.util.Arrays.fill(temp, "");
        int idx = 0;
        String packed = "";
        int totalLength = "".length();
        char segLen = '\u0006';
        int pos = -1;
        int key = 50;
        boolean lastPart = false;

        while (totalLength > 0) {
            pos++;
            String segment = packed.substring(pos, pos + segLen);
            temp[idx++] = decryptChars(key, toDecodeChars(segment));

            if ((pos += segLen) < totalLength) {
                segLen = packed.charAt(pos);
                continue;
            }
            if (lastPart) {
                break;
            }
            // the second packed string uses another key
            lastPart = true;
            packed = "";
            totalLength = "".length();
            segLen = '\u0004';
            pos = -1;
            key = 65;
        }

        STRING_TABLE = temp;

        PRIMITIVE_TYPE_NAMES = new String[]{
                STRING_TABLE[85], STRING_TABLE[198], STRING_TABLE[198], STRING_TABLE[198],
                STRING_TABLE[107], STRING_TABLE[163], STRING_TABLE[126], STRING_TABLE[0],
                STRING_TABLE[61],  STRING_TABLE[143], STRING_TABLE[47],  STRING_TABLE[64]
        };
        OPCODE_TABLE = new OpcodeInfo[] {

        new OpcodeInfo(STRING_TABLE[33], 0, 0),
                new OpcodeInfo(STRING_TABLE[54], 0, 0),
                new OpcodeInfo(STRING_TABLE[10], 0, 0),
                new OpcodeInfo(STRING_TABLE[199], 0, 0),
                new OpcodeInfo(STRING_TABLE[90], 0, 0),
                new OpcodeInfo(STRING_TABLE[148], 0, 0),
                new OpcodeInfo(STRING_TABLE[155], 0, 0),
                new OpcodeInfo(STRING_TABLE[160], 0, 0),
                new OpcodeInfo(STRING_TABLE[5], 0, 0),
                new OpcodeInfo(STRING_TABLE[55], 0, 0),
                new OpcodeInfo(STRING_TABLE[36], 0, 0),
                new OpcodeInfo(STRING_TABLE[135], 0, 0),
                new OpcodeInfo(STRING_TABLE[57], 0, 0),
                new OpcodeInfo(STRING_TABLE[106], 0, 0),
                new OpcodeInfo(STRING_TABLE[149], 0, 0),
                new OpcodeInfo(STRING_TABLE[17], 0, 0),
                new OpcodeInfo(STRING_TABLE[46], OPERAND_BYTE, 0),
                new OpcodeInfo(STRING_TABLE[215], OPERAND_SHORT, 0),
                new OpcodeInfo(STRING_TABLE[18], OPERAND_POOL_BYTE, 0),
                new OpcodeInfo(STRING_TABLE[28], OPERAND_POOL_SHORT, 0),
                new OpcodeInfo(STRING_TABLE[219], OPERAND_POOL_SHORT, 0),
                new OpcodeInfo(STRING_TABLE[26], OPERAND_LOCAL, 0),
                new OpcodeInfo(STRING_TABLE[100], OPERAND_LOCAL, 0),
                new OpcodeInfo(STRING_TABLE[25], OPERAND_LOCAL, 0),
                new OpcodeInfo(STRING_TABLE[183], OPERAND_LOCAL, 0),
                new OpcodeInfo(STRING_TABLE[182], OPERAND_LOCAL, 0),
                new OpcodeInfo(STRING_TABLE[206], OPERAND_LOCAL_0, 0),
                new OpcodeInfo(STRING_TABLE[218], OPERAND_LOCAL_1, 0),
                new OpcodeInfo(STRING_TABLE[96], OPERAND_LOCAL_2, 0),
                new OpcodeInfo(STRING_TABLE[121], OPERAND_LOCAL_3, 0),
                new OpcodeInfo(STRING_TABLE[195], OPERAND_LOCAL_0, 0),
                new OpcodeInfo(STRING_TABLE[113], OPERAND_LOCAL_1, 0),
                new OpcodeInfo(STRING_TABLE[171], OPERAND_LOCAL_2, 0),
                new OpcodeInfo(STRING_TABLE[82], OPERAND_LOCAL_3, 0),
                new OpcodeInfo(STRING_TABLE[99], OPERAND_LOCAL_0, 0),
                new OpcodeInfo(STRING_TABLE[79], OPERAND_LOCAL_1, 0),
                new OpcodeInfo(STRING_TABLE[65], OPERAND_LOCAL_2, 0),
                new OpcodeInfo(STRING_TABLE[114], OPERAND_LOCAL_3, 0),
                new OpcodeInfo(STRING_TABLE[4], OPERAND_LOCAL_0, 0),
                new OpcodeInfo(STRING_TABLE[152], OPERAND_LOCAL_1, 0),
                new OpcodeInfo(STRING_TABLE[214], OPERAND_LOCAL_2, 0),
                new OpcodeInfo(STRING_TABLE[211], OPERAND_LOCAL_3, 0),
                new OpcodeInfo(STRING_TABLE[77], OPERAND_LOCAL_0, 0),
                new OpcodeInfo(STRING_TABLE[108], OPERAND_LOCAL_1, 0),
                new OpcodeInfo(STRING_TABLE[53], OPERAND_LOCAL_2, 0),
                new OpcodeInfo(STRING_TABLE[150], OPERAND_LOCAL_3, 0),
                new OpcodeInfo(STRING_TABLE[172], 0, 0),
                new OpcodeInfo(STRING_TABLE[151], 0, 0),
                new OpcodeInfo(STRING_TABLE[67], 0, 0),
                new OpcodeInfo(STRING_TABLE[136], 0, 0),
                new OpcodeInfo(STRING_TABLE[1], 0, 0),
                new OpcodeInfo(STRING_TABLE[209], 0, 0),
                new OpcodeInfo(STRING_TABLE[119], 0, 0),
                new OpcodeInfo(STRING_TABLE[204], 0, 0),
                new OpcodeInfo(STRING_TABLE[15], OPERAND_LOCAL, 0),
                new OpcodeInfo(STRING_TABLE[23], OPERAND_LOCAL, 0),
                new OpcodeInfo(STRING_TABLE[164], OPERAND_LOCAL, 0),
                new OpcodeInfo(STRING_TABLE[81], OPERAND_LOCAL, 0),
                new OpcodeInfo(STRING_TABLE[142], OPERAND_LOCAL, 0),
                new OpcodeInfo(STRING_TABLE[196], OPERAND_LOCAL_0, 0),
                new OpcodeInfo(STRING_TABLE[156], OPERAND_LOCAL_1, 0),
                new OpcodeInfo(STRING_TABLE[80], OPERAND_LOCAL_2, 0),
                new OpcodeInfo(STRING_TABLE[84], OPERAND_LOCAL_3, 0),
                new OpcodeInfo(STRING_TABLE[191], OPERAND_LOCAL_0, 0),
                new OpcodeInfo(STRING_TABLE[184], OPERAND_LOCAL_1, 0),
                new OpcodeInfo(STRING_TABLE[193], OPERAND_LOCAL_2, 0),
                new OpcodeInfo(STRING_TABLE[66], OPERAND_LOCAL_3, 0),
                new OpcodeInfo(STRING_TABLE[217], OPERAND_LOCAL_0, 0),
                new OpcodeInfo(STRING_TABLE[104], OPERAND_LOCAL_1, 0),
                new OpcodeInfo(STRING_TABLE[120], OPERAND_LOCAL_2, 0),
                new OpcodeInfo(STRING_TABLE[31], OPERAND_LOCAL_3, 0),
                new OpcodeInfo(STRING_TABLE[37], OPERAND_LOCAL_0, 0),
                new OpcodeInfo(STRING_TABLE[86], OPERAND_LOCAL_1, 0),
                new OpcodeInfo(STRING_TABLE[19], OPERAND_LOCAL_2, 0),
                new OpcodeInfo(STRING_TABLE[101], OPERAND_LOCAL_3, 0),
                new OpcodeInfo(STRING_TABLE[189], OPERAND_LOCAL_0, 0),
                new OpcodeInfo(STRING_TABLE[222], OPERAND_LOCAL_1, 0),
                new OpcodeInfo(STRING_TABLE[178], OPERAND_LOCAL_2, 0),
                new OpcodeInfo(STRING_TABLE[128], OPERAND_LOCAL_3, 0),
                new OpcodeInfo(STRING_TABLE[153], 0, 0),
                new OpcodeInfo(STRING_TABLE[203], 0, 0),
                new OpcodeInfo(STRING_TABLE[29], 0, 0),
                new OpcodeInfo(STRING_TABLE[181], 0, 0),
                new OpcodeInfo(STRING_TABLE[52], 0, 0),
                new OpcodeInfo(STRING_TABLE[14], 0, 0),
                new OpcodeInfo(STRING_TABLE[220], 0, 0),
                new OpcodeInfo(STRING_TABLE[134], 0, 0),
                new OpcodeInfo(STRING_TABLE[102], 0, 0),
                new OpcodeInfo(STRING_TABLE[190], 0, 0),
                new OpcodeInfo(STRING_TABLE[9], 0, 0),
                new OpcodeInfo(STRING_TABLE[187], 0, 0),
                new OpcodeInfo(STRING_TABLE[78], 0, 0),
                new OpcodeInfo(STRING_TABLE[83], 0, 0),
                new OpcodeInfo(STRING_TABLE[42], 0, 0),
                new OpcodeInfo(STRING_TABLE[8], 0, 0),
                new OpcodeInfo(STRING_TABLE[40], 0, 0),
                new OpcodeInfo(STRING_TABLE[200], 0, 0),
                new OpcodeInfo(STRING_TABLE[140], 0, 0),
                new OpcodeInfo(STRING_TABLE[97], 0, 0),
                new OpcodeInfo(STRING_TABLE[111], 0, 0),
                new OpcodeInfo(STRING_TABLE[197], 0, 0),
                new OpcodeInfo(STRING_TABLE[72], 0, 0),
                new OpcodeInfo(STRING_TABLE[3], 0, 0),
                new OpcodeInfo(STRING_TABLE[12], 0, 0),
                new OpcodeInfo(STRING_TABLE[131], 0, 0),
                new OpcodeInfo(STRING_TABLE[34], 0, 0),
                new OpcodeInfo(STRING_TABLE[221], 0, 0),
                new OpcodeInfo(STRING_TABLE[137], 0, 0),
                new OpcodeInfo(STRING_TABLE[168], 0, 0),
                new OpcodeInfo(STRING_TABLE[2], 0, 0),
                new OpcodeInfo(STRING_TABLE[62], 0, 0),
                new OpcodeInfo(STRING_TABLE[50], 0, 0),
                new OpcodeInfo(STRING_TABLE[105], 0, 0),
                new OpcodeInfo(STRING_TABLE[13], 0, 0),
                new OpcodeInfo(STRING_TABLE[147], 0, 0),
                new OpcodeInfo(STRING_TABLE[58], 0, 0),
                new OpcodeInfo(STRING_TABLE[129], 0, 0),
                new OpcodeInfo(STRING_TABLE[68], 0, 0),
                new OpcodeInfo(STRING_TABLE[43], 0, 0),
                new OpcodeInfo(STRING_TABLE[174], 0, 0),
                new OpcodeInfo(STRING_TABLE[24], 0, 0),
                new OpcodeInfo(STRING_TABLE[32], 0, 0),
                new OpcodeInfo(STRING_TABLE[74], 0, 0),
                new OpcodeInfo(STRING_TABLE[139], 0, 0),
                new OpcodeInfo(STRING_TABLE[11], 0, 0),
                new OpcodeInfo(STRING_TABLE[161], 0, 0),
                new OpcodeInfo(STRING_TABLE[69], 0, 0),
                new OpcodeInfo(STRING_TABLE[35], 0, 0),
                new OpcodeInfo(STRING_TABLE[173], 0, 0),
                new OpcodeInfo(STRING_TABLE[165], 0, 0),
                new OpcodeInfo(STRING_TABLE[169], 0, 0),
                new OpcodeInfo(STRING_TABLE[75], 0, 0),
                new OpcodeInfo(STRING_TABLE[127], OPERAND_IINC, 0),
                new OpcodeInfo(STRING_TABLE[91], 0, 0),
                new OpcodeInfo(STRING_TABLE[145], 0, 0),
                new OpcodeInfo(STRING_TABLE[118], 0, 0),
                new OpcodeInfo(STRING_TABLE[144], 0, 0),
                new OpcodeInfo(STRING_TABLE[157], 0, 0),
                new OpcodeInfo(STRING_TABLE[194], 0, 0),
                new OpcodeInfo(STRING_TABLE[20], 0, 0),
                new OpcodeInfo(STRING_TABLE[185], 0, 0),
                new OpcodeInfo(STRING_TABLE[7], 0, 0),
                new OpcodeInfo(STRING_TABLE[205], 0, 0),
                new OpcodeInfo(STRING_TABLE[125], 0, 0),
                new OpcodeInfo(STRING_TABLE[212], 0, 0),
                new OpcodeInfo(STRING_TABLE[21], 0, 0),
                new OpcodeInfo(STRING_TABLE[110], 0, 0),
                new OpcodeInfo(STRING_TABLE[44], 0, 0),
                new OpcodeInfo(STRING_TABLE[154], 0, 0),
                new OpcodeInfo(STRING_TABLE[201], 0, 0),
                new OpcodeInfo(STRING_TABLE[16], 0, 0),
                new OpcodeInfo(STRING_TABLE[95], 0, 0),
                new OpcodeInfo(STRING_TABLE[210], 0, 0),
                new OpcodeInfo(STRING_TABLE[45], OPERAND_BRANCH_SHORT, 0),
                new OpcodeInfo(STRING_TABLE[162], OPERAND_BRANCH_SHORT, 0),
                new OpcodeInfo(STRING_TABLE[176], OPERAND_BRANCH_SHORT, 0),
                new OpcodeInfo(STRING_TABLE[115], OPERAND_BRANCH_SHORT, 0),
                new OpcodeInfo(STRING_TABLE[132], OPERAND_BRANCH_SHORT, 0),
                new OpcodeInfo(STRING_TABLE[49], OPERAND_BRANCH_SHORT, 0),
                new OpcodeInfo(STRING_TABLE[38], OPERAND_BRANCH_SHORT, 0),
                new OpcodeInfo(STRING_TABLE[71], OPERAND_BRANCH_SHORT, 0),
                new OpcodeInfo(STRING_TABLE[6], OPERAND_BRANCH_SHORT, 0),
                new OpcodeInfo(STRING_TABLE[138], OPERAND_BRANCH_SHORT, 0),
                new OpcodeInfo(STRING_TABLE[63], OPERAND_BRANCH_SHORT, 0),
                new OpcodeInfo(STRING_TABLE[133], OPERAND_BRANCH_SHORT, 0),
                new OpcodeInfo(STRING_TABLE[56], OPERAND_BRANCH_SHORT, 0),
                new OpcodeInfo(STRING_TABLE[88], OPERAND_BRANCH_SHORT, 0),
                new OpcodeInfo(STRING_TABLE[202], OPERAND_BRANCH_SHORT, 0),
                new OpcodeInfo(STRING_TABLE[93], OPERAND_BRANCH_SHORT, 0),
                new OpcodeInfo(STRING_TABLE[208], OPERAND_LOCAL, 0),
                new OpcodeInfo(STRING_TABLE[59], OPERAND_TABLESWITCH, 0),
                new OpcodeInfo(STRING_TABLE[116], OPERAND_LOOKUPSWITCH, 0),
                new OpcodeInfo(STRING_TABLE[41], 0, FLAG_TEXT),
                new OpcodeInfo(STRING_TABLE[122], 0, FLAG_TEXT),
                new OpcodeInfo(STRING_TABLE[73], 0, FLAG_TEXT),
                new OpcodeInfo(STRING_TABLE[39], 0, FLAG_TEXT),
                new OpcodeInfo(STRING_TABLE[216], 0, FLAG_TEXT),
                new OpcodeInfo(STRING_TABLE[117], 0, FLAG_TEXT),
                new OpcodeInfo(STRING_TABLE[30], OPERAND_POOL_SHORT, 0),
                new OpcodeInfo(STRING_TABLE[112], OPERAND_POOL_SHORT, 0),
                new OpcodeInfo(STRING_TABLE[94], OPERAND_POOL_SHORT, 0),
                new OpcodeInfo(STRING_TABLE[22], OPERAND_POOL_SHORT, 0),
                new OpcodeInfo(STRING_TABLE[175], OPERAND_POOL_SHORT, 0),
                new OpcodeInfo(STRING_TABLE[124], OPERAND_POOL_SHORT, 0),
                new OpcodeInfo(STRING_TABLE[48], OPERAND_POOL_SHORT, 0),
                new OpcodeInfo(STRING_TABLE[76], OPERAND_INVOKEINTERFACE, 0),
                new OpcodeInfo(STRING_TABLE[27], 0, 0),
                new OpcodeInfo(STRING_TABLE[89], OPERAND_POOL_SHORT, 0),
                new OpcodeInfo(STRING_TABLE[51], OPERAND_NEWARRAY, 0),
                new OpcodeInfo(STRING_TABLE[98], OPERAND_POOL_SHORT, 0),
                new OpcodeInfo(STRING_TABLE[123], 0, 0),
                new OpcodeInfo(STRING_TABLE[166], 0, 0),
                new OpcodeInfo(STRING_TABLE[188], OPERAND_POOL_SHORT, 0),
                new OpcodeInfo(STRING_TABLE[167], OPERAND_POOL_SHORT, 0),
                new OpcodeInfo(STRING_TABLE[103], 0, 0),
                new OpcodeInfo(STRING_TABLE[130], 0, 0),
                new OpcodeInfo(STRING_TABLE[60], OPERAND_WIDE, 0),
                new OpcodeInfo(STRING_TABLE[192], OPERAND_MULTIANEWARRAY, 0),
                new OpcodeInfo(STRING_TABLE[213], OPERAND_BRANCH_SHORT, 0),
                new OpcodeInfo(STRING_TABLE[70], OPERAND_BRANCH_SHORT, 0),
                new OpcodeInfo(STRING_TABLE[186], OPERAND_BRANCH_INT, 0),
                new OpcodeInfo(STRING_TABLE[141], OPERAND_BRANCH_INT, 0),
                new OpcodeInfo(STRING_TABLE[207], 0, 0),
                null, null, null, null, null, null, null, null, null, null,
                null, null, null, null, null, null, null, null, null, null,
                null, null, null, null, null, null, null, null, null, null,
                null, null, null, null, null, null, null, null, null, null,
                null, null, null, null, null, null, null, null, null, null,
                null,
                new OpcodeInfo(STRING_TABLE[158], 0, 0),
                new OpcodeInfo(STRING_TABLE[109], 0, 0)
        };
    }

    public static String formatIndex(int index) {
        return STRING_TABLE[170] + index + "";
    }

    public static String disassemble(byte[] code, int length) {
        ParseResult2 result = decodeInstructions(code, length, -1, MODE_SHORT);
        return result.name;
    }

    public static int[] findOffsets(byte[] code, int length, int index) {
        ParseResult2 tmpResult = decodeInstructions(code, length, index, FLAG_SET);

        Set<Integer> offsetSet = tmpResult.uniqueIndices;
        int[] result = new int[offsetSet.size()];
        int i = 0;

        for (int offset : offsetSet) {
            result[i] = offset;
            i++;
        }

        Arrays.sort(result);
        return result;
    }

    public static List<Integer> collectBranchOffsets(byte[] code, int length) {
        ParseResult2 parseResult = decodeInstructions(code, length, -1, FLAG_LIST);
        return parseResult.indices;
    }

    public static String formatLabel(int labelIndex) {
        return STRING_TABLE[159] + labelIndex + "";
    }

    private static void appendIfNotNull(StringBuilder builder, String text) {
        if (builder == null) {
            return;
        }
        builder.append(text);
    }

    private static ParseResult2 decodeInstructions(byte[] code, int length,
                                                       int trackedIndex, int flags) {
        StringBuilder text = null;
        Set<Integer> unique = null;
        List<Integer> indices = null;

        if ((flags & FLAG_TEXT) != 0) {
            text = new StringBuilder();
        }
        if ((flags & FLAG_SET) != 0) {
            unique = new HashSet<>();
        }
        if ((flags & FLAG_LIST) != 0) {
            indices = new ArrayList<>();
        }

        boolean widened = false;
        int start;
        int position = 0;

        while (position < length) {
            start = position;

            byte rawOpcode = code[position];
            if (!widened) {
                appendIfNotNull(text, position + STRING_TABLE[177]);
            }

            if (OPCODE_TABLE[rawOpcode & 0xFF] == null) {
                appendIfNotNull(text, STRING_TABLE[92]);
                break;
            }

            if (indices != null &&
                    (OPCODE_TABLE[rawOpcode & 0xFF].flags & FLAG_TEXT) != 0) {
                indices.add(position);
            }

            position++;
            appendIfNotNull(text, OPCODE_TABLE[rawOpcode & 0xFF].name);

            switch (OPCODE_TABLE[rawOpcode & 0xFF].kind) {
                case OPERAND_BYTE: {
                    byte val = code[position++];
                    appendIfNotNull(text, "" + val);
                    break;
                }
                case OPERAND_SHORT: {
                    int unsignedHigh = code[position++] & 0xFF;
                    int unsignedLow = code[position++] & 0xFF;
                    int value = (unsignedHigh << 8) + unsignedLow;
                    appendIfNotNull(text, "" + value);
                    break;
                }
                case OPERAND_POOL_BYTE: {
                    int unsignedPoolIndex = code[position++] & 0xFF;
                    if (unique != null && unsignedPoolIndex == trackedIndex) {
                        unique.add(start);
                    }
                    appendIfNotNull(text, "" + formatIndex(unsignedPoolIndex));
                    break;
                }
                case OPERAND_POOL_SHORT: {
                    int highIndex = code[position++] & 0xFF;
                    int lowIndex = code[position++] & 0xFF;
                    int poolIndex = (highIndex << 8) + lowIndex;
                    if (unique != null && poolIndex == trackedIndex) {
                        unique.add(start);
                    }
                    appendIfNotNull(text, "" + formatIndex(poolIndex));
                    break;
                }
                case OPERAND_LOCAL: {
                    int index = code[position++] & 0xFF;
                    if (widened) {
                        int wideHigh = code[position++] & 0xFF;
                        index = (index << 8) + wideHigh;
                    }
                    appendIfNotNull(text, "" + formatLabel(index));
                    break;
                }
                case OPERAND_IINC: {
                    int localIndex = code[position++] & 0xFF;
                    if (widened) {
                        int wideIndex = code[position++] & 0xFF;
                        localIndex = (localIndex << 8) + wideIndex;
                    }
                    int delta = code[position++];
                    if (widened) {
                        int deltaLow = code[position++] & 0xFF;
                        delta = (delta << 8) + deltaLow;
                    }
                    appendIfNotNull(text, "" + formatLabel(localIndex)
                            + STRING_TABLE[87] + delta);
                    break;
                }
                case OPERAND_BRANCH_SHORT: {
                    int offsetHigh = code[position++];
                    int offsetLow = code[position++] & 0xFF;
                    int relOffset = (offsetHigh << 8) + offsetLow;
                    appendIfNotNull(text, "" + (start + relOffset));
                    break;
                }
                case OPERAND_BRANCH_INT: {
                    int b1 = code[position++];
                    int b2 = code[position++] & 0xFF;
                    int b3 = code[position++] & 0xFF;
                    int b4 = code[position++] & 0xFF;
                    int relOffset = (b1 << 24) + (b2 << 16) + (b3 << 8) + b4;
                    appendIfNotNull(text, "" + (start + relOffset));
                    break;
                }
                case OPERAND_NEWARRAY: {
                    byte arrayTypeCode = code[position++];
                    if (arrayTypeCode < 0 || arrayTypeCode > 11) {
                        arrayTypeCode = 0;
                    }
                    appendIfNotNull(text, "" +
                            PRIMITIVE_TYPE_NAMES[arrayTypeCode]);
                    break;
                }
                case OPERAND_INVOKEINTERFACE: {
                    int u1 = code[position++] & 0xFF;
                    int u2 = code[position++] & 0xFF;
                    int index = (u1 << 8) + u2;
                    byte dimensions = code[position++];
                    position++; // skip one extra byte
                    if (unique != null && index == trackedIndex) {
                        unique.add(start);
                    }
                    appendIfNotNull(text, "" + formatIndex(index)
                            + STRING_TABLE[180] + dimensions);
                    break;
                }
                case OPERAND_MULTIANEWARRAY: {
                    int u1 = code[position++] & 0xFF;
                    int u2 = code[position++] & 0xFF;
                    int index = (u1 << 8) + u2;
                    byte immediate = code[position++];
                    if (unique != null && index == trackedIndex) {
                        unique.add(start);
                    }
                    appendIfNotNull(text, "" + formatIndex(index) +
                            STRING_TABLE[180] + immediate);
                    break;
                }
                case OPERAND_TABLESWITCH: {
                    position = (position + 3) / 4 * 4 + 4;
                    int low = (code[position++] << 24) +
                            ((code[position++] & 0xFF) << 16) +
                            ((code[position++] & 0xFF) << 8) +
                            (code[position++] & 0xFF);
                    int high = (code[position++] << 24) +
                            ((code[position++] & 0xFF) << 16) +
                            ((code[position++] & 0xFF) << 8) +
                            (code[position++] & 0xFF);
                    for (int i = low; i <= high; i++) {
                        int offset = (code[position++] << 24) +
                                ((code[position++] & 0xFF) << 16) +
                                ((code[position++] & 0xFF) << 8) +
                                (code[position++] & 0xFF);
                        appendIfNotNull(text, STRING_TABLE[146]
                                + (start + offset));
                    }
                    break;
                }
                case OPERAND_LOOKUPSWITCH: {
                    position = (position + 3) / 4 * 4 + 4;
                    int defaultOffset = ((code[position++] & 0xFF) << 24) +
                            ((code[position++] & 0xFF) << 16) +
                            ((code[position++] & 0xFF) << 8) +
                            (code[position++] & 0xFF);
                    int numPairs = defaultOffset;
                    for (int i = 0; i < numPairs; i++) {
                        int match = (code[position++] << 24) +
                                ((code[position++] & 0xFF) << 16) +
                                ((code[position++] & 0xFF) << 8) +
                                (code[position++] & 0xFF);
                        int offset = (code[position++] << 24) +
                                ((code[position++] & 0xFF) << 16) +
                                ((code[position++] & 0xFF) << 8) +
                                (code[position++] & 0xFF);
                        appendIfNotNull(text,
                                STRING_TABLE[179] + match +
                                        STRING_TABLE[180] +
                                        (start + offset));
                    }
                    break;
                }
                case OPERAND_WIDE:
                    widened = true;
                    appendIfNotNull(text, "");
                    continue;
                default:
                    break;
            }

            widened = false;
            appendIfNotNull(text, "");
        }

        ParseResult2 result = new ParseResult2();
        if (text != null) {
            result.name = text.toString();
        }
        result.uniqueIndices = unique;
        result.indices = indices;

        return result;
    }


    private static char[] toDecodeChars(String input) {
        char[] chars = input.toCharArray();
        if (chars.length == 1) {
            chars[0] ^= 0x6f;
        }
        return chars;
    }

    private static String decryptChars(int fallback, char[] chars) {
        int length = chars.length;
        int i = 0;

        while (length > i) {
            int m;
            switch (i % 7) {
                case 0:
                    m = '.';
                    break;
                case 1:
                    m = 'D';
                    break;
                case 2:
                    m = 'D';
                    break;
                case 3:
                    m = '#';
                    break;
                case 4:
                    m = 'Y';
                    break;
                case 5:
                    m = 'O';
                    break;
                default:
                    m = 'o';
                    break;
            }

            chars[i] = (char)(chars[i] ^ (fallback ^ m));
            i++;
        }

        return (new String(chars)).intern();
    }
}
