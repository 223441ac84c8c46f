package unnamed;

import java.io.File;
import java.io.Serializable;
import java.util.Comparator;

/**
 * Comparator for FileEntry-objects
 */
public class FileComparator implements Comparator<FileEntry>, Serializable
{
	private Comparator<File> fileComparator;
	final FileBrowserPanel panel;
	
	/**
	 * Initializes a new instance
	 */
	public FileComparator(FileBrowserPanel panel, Comparator fc)
	{
		this.panel = panel;
		fileComparator = fc;
	}
	
	/**
	 * Compares the files of two FileEntry's with the given comparator.
	 */
    @Override
    public int compare(FileEntry e1, FileEntry e2)
    {
    	return fileComparator.compare(FileEntry.getFile(e1), FileEntry.getFile(e2));
    }
}
