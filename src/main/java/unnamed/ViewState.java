package unnamed;

import java.util.List;

/**
 * The call stack of a debugger view as its list shows it: the frames (when they are new), the
 * selected one, whether the list can be used, and a message shown instead of it.
 */
public class ViewState {
    private final List<FrameContext> items;
    private final boolean newItems;
    private final int selectedIndex;
    private final boolean enabled;
    private final String message;

    /**
     * newItems tells whether items differ from those last shown. message replaces the list when
     * set.
     */
    public ViewState(List<FrameContext> items, boolean newItems, int selectedIndex, boolean enabled, String message) {
        this.items = items;
        this.newItems = newItems;
        this.selectedIndex = selectedIndex;
        this.enabled = enabled;
        this.message = message;
    }

    public boolean hasNewItems() {
        return newItems;
    }

    public List<FrameContext> getItems() {
        return items;
    }

    public int getSelectedIndex() {
        return selectedIndex;
    }

    public boolean isEnabled() {
        return enabled;
    }

    public String getMessage() {
        return message;
    }
}
