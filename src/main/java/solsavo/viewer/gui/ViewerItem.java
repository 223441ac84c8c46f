/*
 * Holds the display state of one item: its debugger value, name, label, description, path and
 * tooltip, plus dirty, expanded and enabled flags. Each property except enabled can be reached two
 * ways: through static accessors that take the item as their first argument, and through ordinary
 * instance accessors. Both touch the same field, so they can be mixed freely. Every static setter
 * returns the value it was given.
 */
package solsavo.viewer.gui;

import solsavo.viewer.jgrdi.Value;

//#############################################
//#############################################
//#############################################
//#############################################

class ViewerItem
{
    /**
     * Public and without accessors, so callers read and write it directly; like the other flags,
     * it starts false.
     */
    public boolean enabled;
    private Value itemValue;
    private String name;
    private String label;
    private String description;
    private String path;
    /**
     * Only stored here; nothing in this class sets or clears it, so callers decide when an item
     * counts as changed.
     */
    private boolean dirty;
    private String tooltip;

    private boolean expanded;

    //#########################################
    //#########################################

    static String setName(ViewerItem item, String name)
    {
        // Returning the argument lets a call both store and yield the value, e.g. setName(item, n)
        // evaluates to n.
        item.name = name;
        return name;
    }

    static String setLabel(ViewerItem item, String label)
    {
        item.label = label;
        return label;
    }

    static String getName(ViewerItem item)
    {
        return item.name;
    }

    static String setDescription(ViewerItem item, String description)
    {
        item.description = description;
        return description;
    }

    static Value setItemValue(ViewerItem item, Value itemValue)
    {
        item.itemValue = itemValue;
        return itemValue;
    }

    static boolean setDirty(ViewerItem item, boolean dirty)
    {
        item.dirty = dirty;
        return dirty;
    }

    static Value getItemValue(ViewerItem item)
    {
        return item.itemValue;
    }

    static String setPath(ViewerItem item, String path)
    {
        item.path = path;
        return path;
    }

    static String setTooltip(ViewerItem item, String tooltip)
    {
        item.tooltip = tooltip;
        return tooltip;
    }

    static boolean setExpanded(ViewerItem item, boolean expanded)
    {
        item.expanded = expanded;
        return expanded;
    }

    static String getPath(ViewerItem item)
    {
        return item.path;
    }

    static String getTooltip(ViewerItem item)
    {
        return item.tooltip;
    }

    static boolean isExpanded(ViewerItem item)
    {
        return item.expanded;
    }

    static boolean isDirty(ViewerItem item)
    {
        return item.dirty;
    }

    static String getDescription(ViewerItem item)
    {
        return item.description;
    }

    static String getLabel(ViewerItem item)
    {
        return item.label;
    }

    /**
     * The instance accessors from here on mirror the static ones above; a name stored through
     * setName(item, x) is read back by getName() as x.
     */
    Value getItemValue()
    {
        return itemValue;
    }

    void setItemValue(Value itemValue)
    {
        this.itemValue = itemValue;
    }

    String getName()
    {
        return name;
    }

    void setName(String name)
    {
        this.name = name;
    }

    String getLabel()
    {
        return label;
    }

    void setLabel(String label)
    {
        this.label = label;
    }

    String getDescription()
    {
        return description;
    }

    void setDescription(String description)
    {
        this.description = description;
    }

    String getPath()
    {
        return path;
    }

    void setPath(String path)
    {
        this.path = path;
    }

    boolean isDirty()
    {
        return dirty;
    }

    void setDirty(boolean dirty)
    {
        this.dirty = dirty;
    }

    String getTooltip()
    {
        return tooltip;
    }

    void setTooltip(String tooltip)
    {
        this.tooltip = tooltip;
    }

    boolean isExpanded()
    {
        return expanded;
    }

    void setExpanded(boolean expanded)
    {
        this.expanded = expanded;
    }
}
