/*
 * Checks that a MainWindow's bookmarks survive a save and a reread. The test adds an entry for a
 * folder whose name contains a space, then closes the store, which saves and notifies the change
 * listener once with the entries. A fresh instance then reads from the same path and must find
 * that single entry with its label and folder intact.
 */
package unnamed;

import static org.junit.jupiter.api.Assertions.assertEquals;

import java.io.File;
import java.nio.file.Path;
import java.util.ArrayList;
import java.util.List;

import org.junit.jupiter.api.Test;
import org.junit.jupiter.api.io.TempDir;

class BookmarkStoreTest
{
	@TempDir
	Path dir;

	@Test
	void bookmarkIsFoundAfterSavingAndReading()
	{
		File folder = dir.resolve("sub folder").toFile();
		folder.mkdirs();
		MainWindow store = new MainWindow(null, "", "", "", SelectionMode.DIRECTORY);
		List<BookmarkEntry[]> seen = new ArrayList<>();
		store.addChangeListener(seen::add);

		store.entries.addElement(new BookmarkEntry(folder.getName(), folder.getAbsolutePath()));
		// Closing is what triggers both the save and the single listener call whose first entry
		// carries the folder's path.
		store.close();
		assertEquals(1, seen.size());
		assertEquals(folder.getAbsolutePath(), seen.get(0)[0].getPath());

		MainWindow reread = new MainWindow(null, "", "", "", SelectionMode.DIRECTORY);
		reread.setPath(store.getPath());
		BookmarkEntry[] found = reread.getBookmarkEntries();
		assertEquals(1, found.length);
		assertEquals("sub folder", found[0].getLabel());
		assertEquals(folder, new File(BookmarkEntry.getPath(found[0])));
	}
}
