/*
 * Supplies the currently selected items of type TS on request.
 */
package unnamed;

import java.util.List;

public interface SelectionSource<TS> {
	List<TS> getSelectedItems();
}
