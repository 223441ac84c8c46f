package unnamed;

public final class ValueOverride {

    private ValueOverride() {}

    /** The value a system property of the key's name sets for it, else the key itself. */
    public static String resolve(String key) {
        // Null and empty keys come back unchanged; System.getProperty would throw for either.
        if (key == null || key.isEmpty()) {
            return key;
        }
        String value = System.getProperty(key);
        return value != null ? value : key;
    }
}
