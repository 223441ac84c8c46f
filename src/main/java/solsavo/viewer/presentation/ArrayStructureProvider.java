/*
 * Supplies the array structure type for a GenericLinkedView and a fixed label for toString.
 * getStructureType prefers an explicitly set type, then one the view holds, then a new instance.
 */
package solsavo.viewer.presentation;

import solsavo.viewer.presentation.GenericLinkedView.ArrayStructureType;
import solsavo.viewer.presentation.GenericLinkedView.StructureType;

class ArrayStructureProvider extends StructureTypeProvider {
    final GenericLinkedView view;
    private ArrayStructureProvider(GenericLinkedView view) { super(null); this.view = view; }

    public StructureType getStructureType() { 
	// No caching: a new ArrayStructureType is made on each call that falls through both checks.
	if (structureType != null)
	    return structureType;
	StructureType st = view.retrieveStructureType(ArrayStructureType.class);
	if (st != null)
	    return st;
	return new ArrayStructureType();
    }

    static private final String label = decode(36, toChars(""));
    public String toString() { return label; }

    /**
     * The marker only selects this overload; its value is never read.
     */
    ArrayStructureProvider(GenericLinkedView view, ConstructorMarker marker) { this(view); }

    private static char[] toChars(String s) {
	char[] chars = s.toCharArray();
	if (chars.length == 1) {
	    chars[0] ^= 0x6e;
	}
	return chars;
    }

    private static String decode(int key, char[] chars) {
	for (int index = 0; index < chars.length; index++) {
	    int mask;
	    // Mask cycles with period seven; each char becomes char ^ (key ^ mask), and the result is
	    // interned.
	    switch (index % 7) {
		case 0:
		    mask = 102;
		    break;
		case 1:
		    mask = 13;
		    break;
		case 2:
		    mask = 98;
		    break;
		case 3:
		    mask = 19;
		    break;
		case 4:
		    mask = 33;
		    break;
		case 5:
		    mask = 121;
		    break;
		default:
		    mask = 110;
		    break;
	    }
	    chars[index] = (char) (chars[index] ^ (key ^ mask));
	}
	return new String(chars).intern();
    }

};
