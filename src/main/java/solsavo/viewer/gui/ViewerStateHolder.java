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
    private List<ViewerItem> items;
    private boolean selected;
    private Value value;
    private String title;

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
}

//#############################################
//#############################################
//#############################################
