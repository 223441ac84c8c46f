/*
 * Handles mouse input on a FileBrowserPanel's file list. A double click opens the entry under the
 * pointer: directories are loaded into the panel and files are opened. onClick, called through
 * ClickHandler2, shows the panel's context menu at the given coordinates.
 */
package unnamed;

import java.awt.Component;
import java.awt.event.MouseEvent;
import java.io.File;

class FileListMouseHandler extends ClickHandler2 {
    final FileBrowserPanel panel;

    FileListMouseHandler(FileBrowserPanel panel) {
        this.panel = panel;
    }

    @Override
    public void mouseClicked(MouseEvent event) {
        if (event.getClickCount() == 2) {
            int index = panel.fileList.locationToIndex(event.getPoint());
            // locationToIndex returns -1 for an empty list; otherwise it returns the nearest cell,
            // so a click below the last item still selects that item.
            if (index < 0) return;
            FileEntry entry = (FileEntry) panel.fileListModel.getElementAt(index);
            File file = FileEntry.getFile(entry);
            if (file.isDirectory()) {
                panel.loadDirectory(file, false, false, true, true);
            } else {
                panel.openFile(file, true);
            }
        }
    }

    @Override
    public void onClick(Component origin, int x, int y) {
        panel.showContextMenu(x, y);
    }
}
