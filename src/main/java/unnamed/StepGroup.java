/*
 * Composite step. It applies each step in StepTable.groups[index], in order, to the same grid. The
 * index is fixed when the group is built.
 */
package unnamed;

public class StepGroup implements Step {
    private int index;

    public StepGroup(final int index) {
        this.index = index;
    }

    @Override
    public void apply(final boolean[][] grid, final RenderState state) {
        for (final Step step : StepTable.groups[index]) {
            step.apply(grid, state);
        }
    }
}
