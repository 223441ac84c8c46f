/*
 * Stores a label, description, id array, count and file, which package code reads and writes only
 * through static accessors taking the record as first argument; each setter returns the value it
 * stored. toString gives just the label, which is null until setLabel runs.
 */
package unnamed;

import java.io.File;

class ItemRecord
{
    private String label;
    private String description;
    private long[] ids;
    private int count;
    private File file;
    private ItemRecord()
    {
    }

    @Override
    public String toString()
    {
        return label;
    }

    static File getFile(ItemRecord arg0)
    {
        return arg0.file;
    }

    static int getCount(ItemRecord arg0)
    {
        return arg0.count;
    }

    static String getDescription(ItemRecord arg0)
    {
        return arg0.description;
    }

    static long[] getIds(ItemRecord arg0)
    {
        return arg0.ids;
    }

    static String getLabel(ItemRecord arg0)
    {
        return arg0.label;
    }

    static File setFile(ItemRecord arg0, File arg1)
    {
        arg0.file=arg1;return arg1;
    }

    /**
     * Outside creation goes through this constructor; the tag argument is unused, and the fields
     * start null or zero.
     */
    ItemRecord(AccessTag accessTag)
    {
        this();
    }

    static String setLabel(ItemRecord arg0, String arg1)
    {
        arg0.label=arg1;return arg1;
    }

    static String setDescription(ItemRecord arg0, String arg1)
    {
        arg0.description=arg1;return arg1;
    }

    /**
     * Keeps the caller's array itself, so later changes to it show through getIds.
     */
    static long[] setIds(ItemRecord arg0, long[] arg1)
    {
        arg0.ids=arg1;return arg1;
    }

    static int setCount(ItemRecord arg0, int arg1)
    {
        arg0.count=arg1;return arg1;
    }
}
