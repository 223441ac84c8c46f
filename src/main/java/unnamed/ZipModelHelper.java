/*
 * Reads the dialog's sortOrder on each comparison. Ties and unknown orders fall back to the full
 * entry name, compared case-sensitively, so equal keys still get a fixed order.
 */
package unnamed;

import java.io.File;
import java.util.Comparator;
import java.util.zip.ZipEntry;

/**
 * Orders the entries of the zip viewer by the sort order chosen in its dialog.
 */
class ZipModelHelper implements Comparator<ZipEntry>
{
	final ZipViewerDialog dialog;

	ZipModelHelper(ZipViewerDialog dialog)
	{
		this.dialog = dialog;
	}

	@Override
	public int compare(ZipEntry a, ZipEntry b)
	{
		int result;
		switch (dialog.sortOrder)
		{
			case SORT_NAME:
				// Compares only the last part of the name, ignoring case, so "b/A.txt" sorts
				// before "a/b.txt".
				result = String.CASE_INSENSITIVE_ORDER.compare(new File(a.getName()).getName(), new File(b.getName()).getName());
				break;
			case SORT_FOLDER:
				result = String.CASE_INSENSITIVE_ORDER.compare(folderOf(a), folderOf(b));
				break;
			case SORT_SIZE:
				result = Long.compare(a.getSize(), b.getSize());
				break;
			case SORT_DATE:
				result = Long.compare(a.getTime(), b.getTime());
				break;
			default:
				result = 0;
		}
		return result != 0 ? result : a.getName().compareTo(b.getName());
	}

	private static String folderOf(ZipEntry entry)
	{
		// Top-level entries have no parent and sort under "", ahead of any folder.
		String parent = new File(entry.getName()).getParent();
		return parent == null ? "" : parent;
	}
}
