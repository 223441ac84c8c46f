/*
 * Rule that sets the config's type to the ConnectionType fixed at construction and returns null
 * instead of a resolved string.
 */
package unnamed;

class ValueRule extends ResolverBase {

    private ConnectionType target;

    ValueRule(String name, ConnectionType type) {
        super(name);
        target = type;
    }

    @Override
    public String resolve(boolean checkOnly, BuildConfig config, PathExpander expander) {
        BuildConfig.setType(config, target);
        return null;
    }
}
