/*
 * Pairs a Field with a numeric weight and prints them as name, separator, weight.
 */
package solsavo.viewer.presentation;

import solsavo.viewer.jgrdi.Field;

class FieldScore {
    /**
     * Both fields are public and mutable, with no null check.
     */
    public Field field;
    public double weight;

    FieldScore(Field field, double weight) {
        this.field = field;
        this.weight = weight;
    }
    static private final String separator = decode(69, toChars(""));
    /**
     * Throws NullPointerException when field is null; the weight uses Double's string form, so 0.5
     * prints as 0.5 and 1 prints as 1.0.
     */
    public String toString() { return field.getName() + separator + weight; }

    private static char[] toChars(String s) {
        char[] chars = s.toCharArray();
        if (chars.length == 1) {
            chars[0] ^= 0x36;
        }
        return chars;
    }

    /**
     * Each char at index i is XORed with key ^ mask, where mask is chosen by i % 7; with key 69
     * and index 0 that is 69 ^ 106 = 47.
     */
    private static String decode(int key, char[] chars) {
        for (int index = 0; index < chars.length; index++) {
            int mask;
            switch (index % 7) {
                case 0:
                    mask = 106;
                    break;
                case 1:
                    mask = 44;
                    break;
                case 2:
                    mask = 45;
                    break;
                case 3:
                    mask = 76;
                    break;
                case 4:
                    mask = 4;
                    break;
                case 5:
                    mask = 78;
                    break;
                default:
                    mask = 54;
                    break;
            }
            chars[index] = (char) (chars[index] ^ (key ^ mask));
        }
        return new String(chars).intern();
    }

}
