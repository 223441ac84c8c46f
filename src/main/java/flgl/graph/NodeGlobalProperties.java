package flgl.graph;

/**
 *
 * State that controls the drawing and interaction with all nodes globally.
 * The initial configuration allows all actions, hides the default label,
 * and draws with anti-aliased text.
 *
 */
public class NodeGlobalProperties implements Node.GlobalProperties {

    private boolean defaultLabel;
    private boolean antialiasedText = true;
    private int allowedActions = 0x1f;

    /**
     * enables a set of actions for all nodes.
     * @param a the actions to enable
     */
    public void allowActions(int a) {
	allowedActions |= a;
    }

    /**
     * disables a set of actions for all nodes.
     * @param a the actions to disable
     */
    public void disallowActions(int a) {
	allowedActions &= (0x1f - a);
    }

    public int getAllowedActions() {
	return allowedActions;
    }

    /**
     * sets the allowed actions for all nodes.
     * @param a the allowed actions
     */
    public void setAllowedActions(int a) {
	allowedActions = a;
    }

    /**
     * sets the antialiased state for all nodes.
     * @param val true to turn on antialiasing
     */
    public void setAntialiasedText(boolean val) {
	antialiasedText = val;
    }

    /**
     * sets whether the default label shows or not.
     * @param val true to show the default label
     */
    public void setDefaultLabel(boolean val) {
	defaultLabel = val;
    }

    public boolean useAntialiasedText() {
	return antialiasedText;
    }

    public boolean useDefaultLabel() {
	return defaultLabel;
    }
}
