/*
 * Rule that ORs its flag bits into the config's options and returns null, so bits already set stay
 * set.
 */
package unnamed;

class FlagRule extends ResolverBase {

    private int flags;

    FlagRule(String name, int flag) {
        super(name);
        flags = flag;
    }

    @Override
    public String resolve(boolean checkOnly, BuildConfig config, PathExpander expander) {
        // For example, options 0b0101 with flags 0b0010 become 0b0111.
        BuildConfig.setOptions(config, BuildConfig.getOptions(config) | flags);
        return null;
    }
}
