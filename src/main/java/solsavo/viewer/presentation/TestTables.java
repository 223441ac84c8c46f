package solsavo.viewer.presentation;

class TestTables {

    static public TestAndIndex[] nullTerminalTests;
    static public TestAndIndex[] numberTests;
    static public TestAndIndex[] arrayTests;
    static public TestAndIndex[] ifTests;
    static public TestAndIndex[] equalityTests;
    static public TestAndIndex[] comparisonTests;
    static public TestAndIndex[] maxTests;
    static public TestAndIndex[] keywordTests;
    static public TestAndIndex[] stringTests;

    static public double[] primaryWeights;
    static public double[] secondaryWeights;

    static public String defaultLabel;

    static {
        // Two packed blocks; each chunk is followed by the length of the next one.
        String[] strings = new String[39];
        java.util.Arrays.fill(strings, "");
        int count = 0;
        String packed = "";
        int packedLength = "".length();
        char chunkLength = '\u0005';
        int key = 95;
        int pos = -1;
        boolean lastBlock = false;
        while (packedLength > 0) {
            pos++;
            strings[count++] = decode(key, toChars(packed.substring(pos, pos + chunkLength)));
            if ((pos += chunkLength) < packedLength) {
                chunkLength = packed.charAt(pos);
                continue;
            }
            if (lastBlock) {
                break;
            }
            packed = "";
            packedLength = "".length();
            chunkLength = '\u0004';
            key = 3;
            pos = -1;
            lastBlock = true;
        }

        nullTerminalTests = new TestAndIndex[] {
            new TestAndIndex((String) null, 0),
            new TestAndIndex(strings[13],   1),
            new TestAndIndex(strings[8],    2),
            new TestAndIndex(strings[29],   3),
            new TestAndIndex(strings[20],   4)
        };

        numberTests = new TestAndIndex[] {
            new TestAndIndex(strings[15], 5),
            new TestAndIndex(strings[3],  6),
            new TestAndIndex(strings[10], 7),
            new TestAndIndex(strings[34], 8),
            new TestAndIndex(strings[28], 9),
            new TestAndIndex(strings[1],  10),
            new TestAndIndex(strings[11], 28),
            new TestAndIndex(strings[18], 28),
            new TestAndIndex(strings[38], 28),
            new TestAndIndex(strings[6],  28),
            new TestAndIndex(strings[33], 28),
            new TestAndIndex(strings[32], 28)
        };

        arrayTests = new TestAndIndex[] {
            new TestAndIndex(strings[19], 11),
            new TestAndIndex(strings[31], 12),
            new TestAndIndex(strings[21], 13)
        };

        ifTests = new TestAndIndex[]{ 
            new TestAndIndex(strings[17], 14)
        };
        
        equalityTests = new TestAndIndex[] {
            new TestAndIndex(strings[30], 15),
            new TestAndIndex("",          TestType.EQ, 16),
            new TestAndIndex(strings[22], 28),
            new TestAndIndex(strings[2],  28)
        };

        comparisonTests = new TestAndIndex[] {
            new TestAndIndex(strings[0],  17),
            new TestAndIndex("",          TestType.EQ, 18),
            new TestAndIndex(strings[22], 28),
            new TestAndIndex(strings[2],  28)
        };

        maxTests = new TestAndIndex[] {
            new TestAndIndex(strings[27], Integer.MAX_VALUE)
        };

        keywordTests = new TestAndIndex[] {
            new TestAndIndex(strings[37], 19),
            new TestAndIndex(strings[26], 20),
            new TestAndIndex(strings[24], 21),
            new TestAndIndex(strings[25], 22),
            new TestAndIndex(strings[16], 23),
            new TestAndIndex(strings[22], 28),
            new TestAndIndex(strings[7],  28),
            new TestAndIndex(strings[14], 28),
            new TestAndIndex(strings[35], 28),
            new TestAndIndex(strings[4],  28),
            new TestAndIndex(strings[2],  28)
        };

        stringTests = new TestAndIndex[] {
            new TestAndIndex(strings[5],  24),
            new TestAndIndex(strings[36], 25),
            new TestAndIndex(strings[9],  26),
            new TestAndIndex(strings[12], 27),
            new TestAndIndex(strings[22], 28),
            new TestAndIndex(strings[2],  28)
        };

        primaryWeights = new double[100];
        primaryWeights[0] = .10d;
        primaryWeights[1] = .50d;
        primaryWeights[2] = .50d;
        primaryWeights[3] = .50d;
        primaryWeights[4] = .50d;
        primaryWeights[5] = .50d;

        secondaryWeights = new double[100];
        secondaryWeights[0]  = .25d;
        secondaryWeights[1]  = .25d;
        secondaryWeights[2]  = .25d;
        secondaryWeights[3]  = .20d;
        secondaryWeights[4]  = .20d;
        secondaryWeights[5]  = .50d;
        secondaryWeights[6]  = .50d;
        secondaryWeights[7]  = .50d;
        secondaryWeights[8]  = .50d;
        secondaryWeights[9]  = .50d;
        secondaryWeights[10] = .50d;
        secondaryWeights[11] = .50d;
        secondaryWeights[12] = .50d;
        secondaryWeights[13] = .50d;
        secondaryWeights[14] = .50d;
        secondaryWeights[15] = .50d;
        secondaryWeights[16] = .50d;
        secondaryWeights[17] = .50d;
        secondaryWeights[18] = .50d;
        secondaryWeights[19] = .50d;
        secondaryWeights[20] = .50d;
        secondaryWeights[21] = .50d;
        secondaryWeights[22] = .50d;
        secondaryWeights[23] = .50d;
        secondaryWeights[24] = .50d;
        secondaryWeights[25] = .50d;
        secondaryWeights[26] = .50d;
        secondaryWeights[27] = .50d;
        secondaryWeights[28] = -1000;

        defaultLabel = strings[23];
    }

    private static char[] toChars(String s) {
        char[] chars = s.toCharArray();
        if (chars.length == 1) {
            chars[0] ^= 0x2d;
        }
        return chars;
    }

    private static String decode(int key, char[] chars) {
        for (int index = 0; index < chars.length; index++) {
            int mask;
            switch (index % 7) {
                case 0:
                    mask = 29;
                    break;
                case 1:
                    mask = 11;
                    break;
                case 2:
                    mask = 107;
                    break;
                case 3:
                    mask = 113;
                    break;
                case 4:
                    mask = 64;
                    break;
                case 5:
                    mask = 123;
                    break;
                default:
                    mask = 45;
                    break;
            }
            chars[index] = (char) (chars[index] ^ (key ^ mask));
        }
        return new String(chars).intern();
    }

}
