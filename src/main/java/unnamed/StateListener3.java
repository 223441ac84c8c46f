package unnamed;

/**
 * Told when an editor's session asks for its actions to be brought up to date, or turns one on or off.
 */
public interface StateListener3 {
    void onRefresh();

    void onStateChanged(int actionCode, boolean enabled);
}
