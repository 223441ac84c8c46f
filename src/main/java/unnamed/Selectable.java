package unnamed;

/**
 * A choice that is on or off in a list of choices.
 */
public interface Selectable {
    boolean isSelected();
}
