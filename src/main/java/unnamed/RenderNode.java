package unnamed;

/**
 * Common superclass of other kinds of render cache entries
 */
class RenderNode {
    public int kind;

    private RenderNode() {}

    /**
     * The access argument is ignored; it only gates construction to callers that can name the
     * type.
     */
    RenderNode(RenderNodeAccess access) {
        this();
    }
}
