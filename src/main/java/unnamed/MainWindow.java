package unnamed;

import java.awt.Component;
import java.awt.Window;
import java.util.ArrayList;
import java.util.List;
import java.util.function.Consumer;

import javax.swing.DefaultListModel;
import javax.swing.SwingUtilities;

/**
 * The bookmark store of a file browser: the saved bookmarks, the list being edited in its dialog, and the
 * listeners that rebuild the bookmark menus. Its text form (getPath/setPath) is the list of names and paths.
 */
public class MainWindow
{
	final FileChooserStrategy fileChooser;
	final String appName;
	final String baseName;
	final String chooserTitle;
	final SelectionMode selectionMode;
	final DefaultListModel<BookmarkEntry> entries = new DefaultListModel<>();
	final List<BookmarkEntry> savedEntries = new ArrayList<>();
	EntryListDialog listDialog;
	private final List<Consumer<BookmarkEntry[]>> listeners = new ArrayList<>();

	public MainWindow(FileChooserStrategy fileChooser, String appName, String baseName, String chooserTitle,
		SelectionMode selectionMode)
	{
		this.fileChooser = fileChooser;
		this.appName = appName;
		this.baseName = baseName;
		this.chooserTitle = chooserTitle;
		this.selectionMode = selectionMode;
	}

	public void addChangeListener(Consumer<BookmarkEntry[]> listener)
	{
		listeners.add(listener);
	}

	public void removeChangeListener(Consumer<BookmarkEntry[]> listener)
	{
		listeners.remove(listener);
	}

	public BookmarkEntry[] getBookmarkEntries()
	{
		return savedEntries.toArray(new BookmarkEntry[0]);
	}

	/** Opens the bookmark list for editing. */
	public void manageBookmarks(Component owner)
	{
		dialogFor(owner).setVisible(true);
	}

	/** Opens the edit dialog for a new bookmark; with the list dialog closed, the bookmark is saved at once. */
	public void addBookmark(Component owner, String name, String path)
	{
		EntryListDialog dialog = dialogFor(owner);
		boolean listOpen = dialog.isVisible();
		dialog.showEditDialog(owner, name, path);
		if (!listOpen)
		{
			close();
			dialog.dispose();
		}
	}

	/** Saves the edited list and tells the listeners. */
	public void close()
	{
		savedEntries.clear();
		for (int i = 0; i < entries.getSize(); i++)
			savedEntries.add(entries.get(i));
		fireChanged();
	}

	public String getPath()
	{
		List<String> items = new ArrayList<>();
		for (BookmarkEntry entry : savedEntries)
		{
			items.add(entry.getName());
			items.add(entry.getPath());
		}
		return GmlListUtil.encodeList(items);
	}

	public void setPath(String path)
	{
		String[] items = GmlListUtil.decode(path == null ? "" : path);
		savedEntries.clear();
		for (int i = 0; i + 1 < items.length; i += 2)
			savedEntries.add(new BookmarkEntry(items[i], items[i + 1]));
		if (listDialog == null)
		{
			entries.clear();
			for (BookmarkEntry entry : savedEntries)
				entries.addElement(entry);
		}
		fireChanged();
	}

	public void setEntries(String keysAndValues)
	{
		setPath(keysAndValues);
	}

	private EntryListDialog dialogFor(Component owner)
	{
		if (listDialog == null)
		{
			Window window = owner == null ? null
				: owner instanceof Window ? (Window) owner : SwingUtilities.getWindowAncestor(owner);
			listDialog = new EntryListDialog(this, window);
		}
		return listDialog;
	}

	private void fireChanged()
	{
		BookmarkEntry[] current = getBookmarkEntries();
		for (Consumer<BookmarkEntry[]> listener : new ArrayList<>(listeners))
			listener.accept(current);
	}
}
