package unnamed;

/** Item of an entry list, identified by a key which combines its name and kind.
   
    @see EntryListDialog2 */
public class VersionedItem implements Comparable<VersionedItem>, Openable
{
    /** Construct item for use within list.
        Items are distinguished by key which combines name and type of item.
   
        @param key item key.
        @throws ParseError if the key does not match the one built from its name. */
    public VersionedItem(String key) throws ParseError
    {
        id = key;

        String[] parts = EntryListDialog2.splitEntry(key);
        name = parts[0];
        kind = parts[1];

        String thisKey = EntryListDialog2.parseEntry(name);
        if (!id.equals(thisKey))
        {
            throw new ParseError(strings[0]);
        }
    }

    /** Copy constructor. */
    public VersionedItem(VersionedItem rhs)
    {
        id = rhs.id;
        name = rhs.name;
        kind = rhs.kind;
        enabled = rhs.enabled;
    } // VersionedItem()
   
    /** Used to enable/disable display of item in a list. */
    @Override
    public boolean isOpen()
    {
        return enabled;
    }

    /** Used to enable/disable display of item in a list. */
    @Override
    public void setOpen(boolean openFlag)
    {
        enabled = openFlag;
    }

    /** Use key to order items in list. */
    @Override
    public int compareTo(VersionedItem entry)
    {
        return id.compareTo(entry.id);
    }

    /** @see Object#hashCode */
    @Override
    public int hashCode()
    {
        return id.hashCode();
    }
   
    /** @see Object#equals */
    @Override
    public boolean equals(Object object)
    {
        if (!(object instanceof VersionedItem)) return false;
        VersionedItem entry = (VersionedItem)object;
        return id.equals(entry.id);
    }
   
    /** @see Object#toString */
    @Override
    public String toString()
    {
        return kind + strings[1] + name;
    }

    @Override
    public String getNameAt(int item)
    {
        return item == 0 ? " " + kind + " " : " " + name + " ";
    };

    static String getName(VersionedItem item)
    {
        return item.name;
    }

    static boolean isEnabled(VersionedItem item)
    {
        return item.enabled;
    }

    static boolean setEnabled(VersionedItem item, boolean enabled)
    {
        item.enabled = enabled;
        return enabled;
    }

    static String getId(VersionedItem item)
    {
        return item.id;
    }

    private String id,name,kind;
    private boolean enabled = true;

    private static final String[] strings;

    static
    {
        String[] strs =
        {
            //0
            "",
            //1
            "",
        };
        strings = strs;
    }

}
