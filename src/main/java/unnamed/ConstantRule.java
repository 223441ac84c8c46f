/*
 * Resolver rule that ignores all its arguments and returns a fixed string, which defaults to the
 * rule's own name when no constant is given.
 */
package unnamed;

class ConstantRule extends ResolverBase {

    private String value;

    ConstantRule(String name) {
        super(name);
        value = name;
    }

    ConstantRule(String name, String constant) {
        super(name);
        value = constant;
    }

    @Override
    public String resolve(boolean checkOnly, BuildConfig config, PathExpander expander) {
        return value;
    }
}
