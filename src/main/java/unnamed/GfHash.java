/*
 * Hashes a char range into at most 48 bits as a polynomial over GF(2). Chars enter 48 bits at a
 * time, and between groups the running value is multiplied by x^48 and reduced modulo
 * x^48+x^4+x^3+x+1. The static block builds the six byte tables once, and hash only reads them.
 */
package unnamed;

public final class GfHash {
    private static long[][] tables = new long[6][];
    private static final long GF_REDUCTION = 0b11011;

    // Precomputed lookup tables for 48-bit polynomial reduction, one per input byte.
    static {
        long highBit = 0b1000_0000_0000_0000_0000_0000_0000_0000_0000_0000_0000_0000L;
        // squares[i] holds x^(48+i) reduced: each step shifts left one bit within 48 bits, and a
        // bit pushed out of bit 47 is folded back in as GF_REDUCTION.
        long[] squares = new long[48];
        squares[0] = GF_REDUCTION;
        for (int i = 1; i < 48; i++) {
            squares[i] = (squares[i - 1] << 1) & 0xFFFFFFFFFFFFL;
            if ((squares[i - 1] & highBit) != 0) squares[i] ^= GF_REDUCTION;
        }
        for (int i = 0; i < 6; i++) {
            tables[i] = new long[256];
        }
        // tables[t][i] XORs squares[bit + 8t] over the set bits of i, which gives byte i placed at
        // bit 48+8t reduced; for example, i = 5 yields squares[8t] ^ squares[8t+2].
        for (int i = 0; i < 256; i++) {
            int val = i;
            int bit = 0;
            while (bit < 8 && val > 0) {
                if ((val & 1) != 0) {
                    for (int t = 0; t < 6; t++) {
                        tables[t][i] ^= squares[bit + t * 8];
                    }
                }
                val >>>= 1;
                bit++;
            }
        }
    }

    public static long hash(char[] data, int start, int len) {
        int idx = 0;
        long hash = 0;
        // The len % 3 leading chars are packed first, so the rest splits into whole groups of
        // three; len 5 packs two chars and then one group, and len 0 returns 0.
        while (idx < (len % 3)) {
            hash = (hash << 16) ^ (data[start + idx] & 0xFFFF);
            idx++;
        }
        while (idx < len) {
            long h = hash;
            hash = 0;
            int t = 0;
            // Multiplies the previous value by x^48 modulo the polynomial, using one table per
            // byte of its 48 bits.
            for (int b = 0; b < 6; b++) {
                hash ^= tables[b][(int)((h >>> (t++ * 8)) & 0xFF)];
            }
            // The three chars fill bits 47-32, 31-16 and 15-0, so the result stays below 2^48.
            hash ^= ((long)(data[start + idx] & 0xFFFF)) << 32;
            hash ^= ((long)(data[start + idx + 1] & 0xFFFF)) << 16;
            hash ^= (data[start + idx + 2] & 0xFFFF);
            idx += 3;
        }
        return hash;
    }
}
