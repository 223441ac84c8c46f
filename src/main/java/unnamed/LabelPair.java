/*
 * Stores one string in one of two slots, chosen by the constructor flag; the other slot stays
 * null.
 */
package unnamed;

public class LabelPair {
    private String primary;
    private String fallback;

    public LabelPair(String value, boolean isPrimary) {
        if (isPrimary) primary = value;
        else fallback = value;
    }

    public String getPrimary() {
        return this.primary;
    }

    public String getFallback() {
        return this.fallback;
    }
}
