/*
 * Drags a selection that already consists of File objects, so toFiles returns the selected list
 * unchanged.
 */
package unnamed;

import java.awt.Component;
import java.io.File;
import java.util.List;

public class FileListDragSource extends FileDragSource<File> {
	public FileListDragSource(Component component, SelectionSource<File> selectionSource) {
		super(component, selectionSource);
	}

	@Override
	public List<File> toFiles(List<File> items) {
		return items;
	}
}
