package unnamed;

import java.util.List;

/**
 * The two item lists the project options dialog offers for a folder: what can be imported and exported.
 */
public class ListPair {

	/**
	 * The lists are stored as passed, so later changes by the caller show through.
	 */
	final List<NamedItem2> importItems;
	final List<NamedItem2> exportItems;

	public ListPair(List<NamedItem2> importItems, List<NamedItem2> exportItems) {
		this.importItems = importItems;
		this.exportItems = exportItems;
	}
}
