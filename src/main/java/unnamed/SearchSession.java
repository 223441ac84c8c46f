/*
 * Event bundling the state of a tree search for a DebugController. It holds a tree of
 * ThreadTreeNode matches, the Checkable rules to apply, the node currently reached, an UpdateKind
 * option and a recursion flag. Each value is set once in the constructor and read back through a
 * getter.
 */
package unnamed;

import java.util.Collection;

public class SearchSession extends TypedSourceEvent {
    /**
     * Transient, like current, so Java serialization skips the tree nodes and they come back null
     * after deserialization.
     */
    private transient GenericTreeNode<ThreadTreeNode> matches;
    private Collection<? extends Checkable> rules;
    private transient ThreadTreeNode current;
    private UpdateKind options;
    private boolean recursive;

    public SearchSession(DebugController debugSession, GenericTreeNode<ThreadTreeNode> matches, Collection<? extends Checkable> rules, ThreadTreeNode current, UpdateKind options, boolean recursive) {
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

    public UpdateKind getOptions() {
        return this.options;
    }

    public GenericTreeNode<ThreadTreeNode> getMatches() {
        return this.matches;
    }

    public ThreadTreeNode getCurrent() {
        return this.current;
    }

    public boolean isRecursive() {
        return this.recursive;
    }
}
