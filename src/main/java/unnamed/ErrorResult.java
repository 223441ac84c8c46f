/*
 * Pairs an ErrorAction with a label; both are set once in the constructor and exposed through
 * getters.
 */
package unnamed;

public class ErrorResult {
    private ErrorAction node;
    private String label;

    public ErrorResult(ErrorAction node, String label) {
        this.node = node;
        this.label = label;
    }

    public ErrorAction getNode() {
        return this.node;
    }

    public String getLabel() {
        return this.label;
    }
}
