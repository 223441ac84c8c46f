package unnamed;

import java.util.Collection;

public class SearchSession extends TypedSourceEvent {
    private transient GenericTreeNode<NodeProvider> matches;
    private Collection<? extends Checkable> rules;
    private transient NodeProvider current;
    private MatchOptions options;
    private boolean recursive;

    public SearchSession(DebugController debugSession, GenericTreeNode<NodeProvider> matches, Collection<? extends Checkable> rules, NodeProvider current, MatchOptions options, boolean recursive) {
        super(debugSession);
        this.matches = matches;
        this.rules = rules;
        this.current = current;
        this.options = options;
        this.recursive = recursive;
    }

    public Collection<? extends Checkable> getRules() {
        return this.rules;
    }

    public MatchOptions getOptions() {
        return this.options;
    }

    public GenericTreeNode<NodeProvider> getMatches() {
        return this.matches;
    }

    public NodeProvider getCurrent() {
        return this.current;
    }

    public boolean isRecursive() {
        return this.recursive;
    }
}
