package unnamed;

/**
 * Brings a menu or a group of buttons in line with the state of the debugger window.
 */
@FunctionalInterface
public interface Refresher {
    void refresh();
}
