package unnamed;

import java.util.ArrayList;
import java.util.List;

/**
 * The actions the tools record (ToolUtil.recordToolAction), in order, each with the TypeRegistry index of its kind.
 */
public final class ActionHistory {

	/**
	 * Guarded by its own lock, so record may be called from any thread. Entries are only ever
	 * added.
	 */
	private static final List<Object[]> entries = new ArrayList<>();

	private ActionHistory() {
	}

	public static void record(String action, int kind) {
		synchronized (entries) {
			entries.add(new Object[] { action, kind });
		}
	}
}
