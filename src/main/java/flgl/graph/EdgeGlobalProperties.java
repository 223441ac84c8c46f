package flgl.graph;

/**
 * The properties shared by edges that were given none: every action is allowed.
 */
public class EdgeGlobalProperties implements Edge.GlobalProperties {

    private int allowedActions = Edge.ALL;

    public void allowActions(int a) {
	allowedActions |= a;
    }

    public void disallowActions(int a) {
	// ALL minus a clears a's bits only when a's bits all lie inside ALL.
	allowedActions &= (Edge.ALL - a);
    }

    public int getAllowedActions() {
	return allowedActions;
    }

    public void setAllowedActions(int a) {
	allowedActions = a;
    }
}
