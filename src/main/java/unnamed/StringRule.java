/*
 * Rule that stores its fixed text as the config label and returns null rather than a resolved
 * string.
 */
package unnamed;

class StringRule extends ResolverBase {

    private String text;

    StringRule(String name, String label) {
        super(name);
        text = label;
    }

    @Override
    public String resolve(boolean checkOnly, BuildConfig config, PathExpander expander) {
        BuildConfig.setLabel(config, text);
        return null;
    }
}
