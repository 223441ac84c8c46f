package flgl.graph;

/**
 * The properties shared by edges that were given none: every action is allowed.
 */
public class EdgeGlobalProperties implements Edge.GlobalProperties {

    private int allowedActions = 0x1f;

    public void allowActions(int a) {
	allowedActions |= a;
    }

    public void disallowActions(int a) {
	allowedActions &= (0x1f - a);
    }

    public int getAllowedActions() {
	return allowedActions;
    }

    public void setAllowedActions(int a) {
	allowedActions = a;
    }
}
