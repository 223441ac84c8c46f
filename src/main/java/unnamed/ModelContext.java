package unnamed;

/**
 * A context members are seen from (a class, a package ...): its label and the modifiers (as
 * java.lang.reflect.Modifier bits) a member needs to be accessible from it.
 */
public class ModelContext {
    private final String label;
    private final int modifiers;

    /**
     * modifiers uses java.lang.reflect.Modifier bits; Modifier.PUBLIC, for example, is 1.
     */
    public ModelContext(String label, int modifiers) {
        this.label = label;
        this.modifiers = modifiers;
    }

    /**
     * Both getters return the same modifier bits.
     */
    public int getValue() {
        return modifiers;
    }

    public int getScopeFlags() {
        return modifiers;
    }

    @Override
    public String toString() {
        // Lists show the label.
        return label;
    }
}
