/*
 * Holds one menu item's display name and its text lines, reached only through static accessors
 * whose setters return the value they assign.
 */
package unnamed;

import java.util.List;

class MenuEntry {
	private String name;
	private List<String> lines;

	static String getName(MenuEntry entry) {
		return entry.name;
	}

	static List getLines(MenuEntry entry) {
		return entry.lines;
	}

	static List setLines(MenuEntry entry, List value) {
		entry.lines = value;
        return value;
	}

	static String setName(MenuEntry entry, String value) {
		entry.name = value;
        return value;
	}

	MenuEntry() {
	}
}
