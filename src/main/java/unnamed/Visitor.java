/*
 * Visitor with one method for Flag and one for CommandSpec. Both receive the same ViewerCallbacks.
 */
package unnamed;

public interface Visitor {
    void visitFlag(Flag f, ViewerCallbacks callbacks);

    void visitSpec(CommandSpec spec, ViewerCallbacks callbacks);
}
