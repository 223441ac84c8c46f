package unnamed;

import java.util.HashMap;
import java.util.Map;

/**
 * Names the program has met (of classes, files ...), each with the kinds (bit flags) it was registered under. It takes
 * names until it holds its limit.
 */
public class NameRegistry {

	private final int limit;
	private final Map<String, Integer> kinds = new HashMap<>();

	public NameRegistry(int limit) {
		this.limit = limit;
	}

	/**
	 * True while fewer than limit distinct names are held; with a limit of 0 it is never true.
	 */
	public synchronized boolean isEnabled() {
		return kinds.size() < limit;
	}

	public synchronized void add(String name, int kind) {
		// A repeated name ORs the kinds together, e.g. 1 and then 4 give 5.
		kinds.merge(name, kind, (a, b) -> a | b);
	}
}
