package unnamed;

/**
 * One counter of a ValueStrip: its label and the number of digits its value takes at least.
 */
public class CounterItem {

	private final String label;
	private final int minDigits;

	public CounterItem(String label, int minDigits) {
		this.label = label;
		this.minDigits = minDigits;
	}

	/**
	 * Static accessors that take the item as an argument, so a null item throws
	 * NullPointerException.
	 */
	static String getLabel(CounterItem item) {
		return item.label;
	}

	static int getMinDigits(CounterItem item) {
		return item.minDigits;
	}
}
