package unnamed;

/**
 * Holds a pair of names, a key and a value.
 */
public class NamePair {
    private String key;
    private String value;

    public NamePair(String name) {
        this(name, null);
    }

    public NamePair(String key, String value) {
        this.key = key;
        this.value = value;
    }

    static String getKey(NamePair np) {
        return np.key;
    }

    static String getValue(NamePair np) {
        return np.value;
    }
}
