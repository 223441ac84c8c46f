/*
 * Immutable description of a selection: a type plus, depending on the type, a node location and an
 * index. The constructor keeps only the parts the type uses and leaves the others null or 0, so
 * equals and hashCode compare only meaningful parts whatever the caller passed.
 */
package solsavo.viewer.presentation;

public class SelectionData<N extends NodeLocation> {

	private static final String separator = decodeString(121, toKeyChars(""));

	private int index;
	private N nodeLocation;
	private SelectionType type;

	public SelectionData(SelectionType type, N nodeLocation, int index) {
		this.type = type;
		// NONE keeps neither part; CONTAINER keeps only the location, FIELD only the index, VALUE
		// both.
		if (type == SelectionType.NONE) {
			return;
		}
		if (type == SelectionType.CONTAINER || type == SelectionType.VALUE) {
			this.nodeLocation = nodeLocation;
		}
		if (type == SelectionType.FIELD || type == SelectionType.VALUE) {
			this.index = index;
		}
	}

	@Override
	public boolean equals(Object object) {
		if (!(object instanceof SelectionData<?>)) {
			return false;
		}
		SelectionData<?> data = (SelectionData<?>) object;
		if (type != data.type) {
			return false;
		}
		if (type == SelectionType.NONE) {
			return true;
		}
		// Index is compared for every type except NONE; a CONTAINER stores 0, so its index always
		// matches.
		if (index != data.index) {
			return false;
		}
		if (type == SelectionType.FIELD) {
			return true;
		}
		// For CONTAINER and VALUE the stored locations decide.
		return nodeLocation.equals(data.nodeLocation);
	}

	public int getIndex() {
		return index;
	}

	public N getNodeLocation() {
		return nodeLocation;
	}

	public SelectionType getType() {
		return type;
	}

	@Override
	public int hashCode() {
		// Unused parts are 0 or null, so equal selections hash alike; e.g. FIELD with index 2
		// gives (26 + type hash) * 3791.
		return (index * 13 + type.hashCode()) * 3791 + (nodeLocation != null ? nodeLocation.hashCode() : 0);
	}

	@Override
	public String toString() {
		if (type == SelectionType.NONE) {
			return type.toString();
		} else if (type == SelectionType.FIELD) {
			return type + ":" + index;
		} else {
			// Types other than NONE and FIELD print the type, the separator, the location and a
			// closing parenthesis; VALUE also adds ":index".
			String value = type + separator + nodeLocation.toString() + ")";
			if (type == SelectionType.VALUE) {
				value += ":" + index;
			}
			return value;
		}
	}

	// Flips the first char of a single-char key.
	private static char[] toKeyChars(String key) {
		char[] chars = key.toCharArray();
		if (chars.length == 1) {
			chars[0] ^= 0x1f;
		}
		return chars;
	}

	// XOR-decodes the chars in place with a 7-entry key.
	private static String decodeString(int i0, char[] chars) {
		int i1 = chars.length;
		int k = i0;
		for (int i = 0; i < i1; i++) {
			chars[i] ^= k
					^ (i % 7 == 0 ? 59 : i % 7 == 1 ? 72 : i % 7 == 2 ? 96
							: i % 7 == 3 ? 108 : i % 7 == 4 ? 86 : i % 7 == 5 ? 52
									: 31);
		}
		return new String(chars).intern();
	}

}
