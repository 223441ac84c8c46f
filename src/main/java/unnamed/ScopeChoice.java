/*
 * An int value paired with a label, which is also its toString text.
 */
package unnamed;

class ScopeChoice {
    final int value;
    private final String label;

    ScopeChoice(int value, String label) {
        this.value = value;
        this.label = label;
    }

    @Override
    public String toString() {
        return label;
    }
}
