/*
 * Rule that sets the config's kind to the EchoState given at construction and returns null instead
 * of a string.
 */
package unnamed;

class ObjectRule extends ResolverBase {

    private EchoState target;

    ObjectRule(String name, EchoState state) {
        super(name);
        target = state;
    }

    @Override
    public String resolve(boolean checkOnly, BuildConfig config, PathExpander expander) {
        BuildConfig.setKind(config, target);
        return null;
    }
}
