package unnamed;

import solsavo.ResizableIcon;

/**
 * Provides report information of the report source.
 */
public interface ReportSource<T> extends NamedItem
{
    /**
     * Gets source name.
     */
    String getName();

    /**
     * Count of reported items.
     */
    int getCount();

    /**
     * Report source icon.
     */
    ResizableIcon getIcon();

    /**
     * Item group label.
     */
    String getLabel();

    /**
     * Selected report items.
     */
    T[] getItems();
}
