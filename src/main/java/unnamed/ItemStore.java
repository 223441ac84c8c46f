package unnamed;

import java.io.File;
import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

/**
 * Named files kept in one directory, in the order the user gives them, with the view that shows
 * them and the dialog that edits the list.
 */
public class ItemStore {
    /**
     * The order of this list is the order shown to the user.
     */
    final List<NamedFile> items = new ArrayList<NamedFile>();
    final Map<String, NamedFile> index = new HashMap<String, NamedFile>();
    final FileCallback view;
    final File directory;
    ItemListDialog dialog;
    File selected;

    public ItemStore(FileCallback view, File directory) {
        this.view = view;
        this.directory = directory;
    }

    public NamedFile[] getItems() {
        // A new array on each call, so callers cannot change the list through it.
        return items.toArray(new NamedFile[items.size()]);
    }

    /** The selected file, or null. */
    public File getFile() {
        return selected;
    }
}
