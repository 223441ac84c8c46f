package unnamed;

import java.awt.event.KeyAdapter;
import java.awt.event.KeyEvent;
import java.util.List;

/**
 * Intercepts ENTER key events in a file list. It handles pressing ENTER to open selected files.
 */
class FileListEnterKeyListener
extends KeyAdapter
{
	final FileBrowserPanel fileBrowser;
	
	/**
	 * @param fileBrowser the FileBrowserPanel instance
	 */
	FileListEnterKeyListener(FileBrowserPanel fileBrowser)
	{
		super();
		
		this.fileBrowser = fileBrowser;
	}

	@Override
	public void keyPressed(KeyEvent e)
	{
		if (e.getKeyCode() != KeyEvent.VK_ENTER)
			return;
		
		List<FileEntry> selectedFiles = this.fileBrowser.fileList.getSelectedValuesList();
		
		if (selectedFiles.size() == 0)
			return;
		
		for (FileEntry entry : selectedFiles)
			if (!FileEntry.getFile(entry).isDirectory())
				this.fileBrowser.openFile(FileEntry.getFile(entry), (selectedFiles.size() == 1));
		
		if (selectedFiles.size() == 1 && FileEntry.getFile(selectedFiles.get(0)).isDirectory())
			this.fileBrowser.loadDirectory(FileEntry.getFile(selectedFiles.get(0)), false, false, true, true);
	}
}
