/*
 * Orders FileEntry objects by the mode chosen with setSortMode, reading keys cached by
 * FileEntry.refresh, which must have run with the same mode. Mode 3 sorts by modification time.
 * Every other mode puts folders first; then mode 1 compares display entries through the file model
 * and mode 2 compares extensions. Ties in every mode fall through to a name comparison.
 */
package unnamed;

import java.io.Serializable;
import java.util.Comparator;

import nativ.NativeLoader;

public class FileEntryComparator implements Comparator<FileEntry>, Serializable {
	private int sortMode;
	final FileBrowserPanel browser;

	public FileEntryComparator(FileBrowserPanel browser) {
		this.browser = browser;
		sortMode = 0;
	}

	@Override
	public int compare(FileEntry entry1, FileEntry entry2) {
		int sortParam = sortMode;
		// Mode 3 skips the folders-first rule, so folders and files are mixed by time. Equal times
		// fall through to the name.
		if (sortParam == 3) {
			long time1 = FileEntry.getLastModified(entry1);
			long time2 = FileEntry.getLastModified(entry2);
			if (time1 < time2)
				return -1;
			if (time1 > time2)
				return 1;
		} else if (FileEntry.isFolder(entry1) != FileEntry.isFolder(entry2))
			return FileEntry.isFolder(entry1) ? -1 : 1;


		if (sortParam==1) {
			int compResult = browser.fileModel.compareEntries(FileEntry.getDisplayName(entry1), FileEntry.getDisplayName(entry2));
			if (compResult != 0)
				return compResult;
			// Equal display entries fall back to the extension comparison.
			sortParam = 2;
		}
		if (sortParam==2){
			// The extension runs from the last dot onward and is compared case-sensitively. For
			// a.txt against b.doc, ".doc" sorts before ".txt". A name without a dot sorts before
			// one that has a dot.
			int lastDotInName1=FileEntry.getTypeDescription(entry1).lastIndexOf('.');
			int lastDotInName2=FileEntry.getTypeDescription(entry2).lastIndexOf('.');
			if (lastDotInName1!=-1||lastDotInName2!=-1) {
				if (lastDotInName1==-1)
					return -1; 
				if (lastDotInName2==-1)
					return 1; 
				String ext1 = FileEntry.getTypeDescription(entry1).substring(lastDotInName1);
				String ext2 = FileEntry.getTypeDescription(entry2).substring(lastDotInName2);
				int result = ext1.compareTo(ext2);
				if (result != 0)
					return result;
			}
		}
		
		// On Windows with the native library loaded, the native comparison decides; otherwise the
		// panel's compareNames does. Mode 0 therefore means folders first, then by name.
		if (Platform.isWindows() && NativeLoader.isLoaded())
			return NativeLoader.compareFilenames(FileEntry.getTypeDescription(entry1), FileEntry.getTypeDescription(entry2));
		return FileBrowserPanel.compareNames(FileEntry.getTypeDescription(entry1), FileEntry.getTypeDescription(entry2));
	}

	public void setSortMode(int newSortMode) {
		sortMode = newSortMode;
	}

	static int getSortMode(FileEntryComparator comparator) {
		return comparator.sortMode;
	}
}
