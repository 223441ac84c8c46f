/*
 * One drawing step that sets dots in a glyph bitmap, using the render state.
 */
package unnamed;

public interface Step {
    void apply(boolean[][] bitmap, RenderState state);
}
