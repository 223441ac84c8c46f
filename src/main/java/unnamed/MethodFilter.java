package unnamed;

/**
 * Per-type details that JdiType builds once and VariableInfo hands on.
 */
public class MethodFilter {

    /**
     * The JDI type these details belong to.
     */
    private com.sun.jdi.Type type;

    public MethodFilter(com.sun.jdi.Type type) {
        this.type = type;
    }
}
