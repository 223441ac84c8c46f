/*
 * Holds the state of one viewer: its list of ViewerItem entries, a selected flag, a value, a
 * title, a map from strings to values and a list of IndexItem entries. As in ViewerItem, every
 * field has static accessors that take the holder first, with setters that return their argument,
 * and matching instance accessors over the same fields. Lists and the map are kept by reference,
 * so changes made through a returned list show up in the holder.
 */
package solsavo.viewer.gui;

import java.util.List;
import java.util.Map;

import solsavo.viewer.IndexItem;
import solsavo.viewer.jgrdi.Value;

//#############################################
//#############################################
//#############################################
//#############################################

class ViewerStateHolder
{
    /**
     * Null until set; no accessor here puts an empty list in its place.
     */
    private List<ViewerItem> items;
    private boolean selected;
    private Value value;
    private String title;

    /**
     * The holder never reads entries itself; only the setters replace the whole map.
     */
    private Map<String, Value> valueMap;
    private List<IndexItem> indexItems;

    //#########################################
    //#########################################

    static List<ViewerItem> getItems(ViewerStateHolder holder)
    {
        return holder.items;
    }

    static String getTitle(ViewerStateHolder holder)
    {
        return holder.title;
    }

    static List<IndexItem> getIndexItems(ViewerStateHolder holder)
    {
        return holder.indexItems;
    }

    static boolean isSelected(ViewerStateHolder holder)
    {
        return holder.selected;
    }

    /**
     * Returns the same map reference it stored, so setValueMap(h, m) == m holds.
     */
    static Map<String, Value> setValueMap(ViewerStateHolder holder, Map<String, Value> valueMap)
    {
        holder.valueMap = valueMap;
        return valueMap;
    }

    static List<ViewerItem> setItems(ViewerStateHolder holder, List<ViewerItem> items)
    {
        holder.items = items;
        return items;
    }

    static String setTitle(ViewerStateHolder holder, String title)
    {
        holder.title = title;
        return title;
    }

    static Value setValue(ViewerStateHolder holder, Value value)
    {
        holder.value = value;
        return value;
    }

    static Value getValue(ViewerStateHolder holder)
    {
        return holder.value;
    }

    static boolean setSelected(ViewerStateHolder holder, boolean selected)
    {
        holder.selected = selected;
        return selected;
    }

    static Map<String, Value> getValueMap(ViewerStateHolder holder)
    {
        return holder.valueMap;
    }

    static List<IndexItem> setIndexItems(ViewerStateHolder holder, List<IndexItem> indexItems)
    {
        holder.indexItems = indexItems;
        return indexItems;
    }

    /**
     * getItems() and getItems(holder) return the same list object for a given holder.
     */
    List<ViewerItem> getItems()
    {
        return items;
    }

    void setItems(List<ViewerItem> items)
    {
        this.items = items;
    }

    boolean isSelected()
    {
        return selected;
    }

    void setSelected(boolean selected)
    {
        this.selected = selected;
    }

    Value getValue()
    {
        return value;
    }

    void setValue(Value value)
    {
        this.value = value;
    }

    String getTitle()
    {
        return title;
    }

    void setTitle(String title)
    {
        this.title = title;
    }

    Map<String, Value> getValueMap()
    {
        return valueMap;
    }

    void setValueMap(Map<String, Value> valueMap)
    {
        this.valueMap = valueMap;
    }

    List<IndexItem> getIndexItems()
    {
        return indexItems;
    }

    void setIndexItems(List<IndexItem> indexItems)
    {
        this.indexItems = indexItems;
    }
}

//#############################################
//#############################################
//#############################################
