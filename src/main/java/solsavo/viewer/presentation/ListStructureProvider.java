/*
 * Hands a GenericLinkedView's list structure type to callers, plus a label for toString decoded
 * once into a static field.
 */
package solsavo.viewer.presentation;

import solsavo.viewer.presentation.GenericLinkedView.ListStructureType;
import solsavo.viewer.presentation.GenericLinkedView.StructureType;

class ListStructureProvider extends StructureTypeProvider {
    final GenericLinkedView view;
    private ListStructureProvider(GenericLinkedView view) { super(null); this.view = view; }

    /**
     * Three-step fallback: explicit type, then the view's stored ListStructureType, then a new
     * ListStructureType; a non-null result from an earlier step skips the rest.
     */
    public StructureType getStructureType() { 
	if (structureType != null)
	    return structureType;
	StructureType st = view.retrieveStructureType(ListStructureType.class);
	if (st != null)
	    return st;
	return new ListStructureType();
    }
    static private final String label = decode(76, toChars(""));
    public String toString() { return label; }

    ListStructureProvider(GenericLinkedView view, ConstructorMarker marker) { this(view); }

    private static char[] toChars(String s) {
	char[] chars = s.toCharArray();
	if (chars.length == 1) {
	    chars[0] ^= 0x46;
	}
	return chars;
    }

    private static String decode(int key, char[] chars) {
	// For index 8: 8 % 7 is 1, so mask 76 with key 76 gives key ^ mask = 0, leaving that char
	// unchanged.
	for (int index = 0; index < chars.length; index++) {
	    int mask;
	    switch (index % 7) {
		case 0:
		    mask = 1;
		    break;
		case 1:
		    mask = 76;
		    break;
		case 2:
		    mask = 28;
		    break;
		case 3:
		    mask = 118;
		    break;
		case 4:
		    mask = 18;
		    break;
		case 5:
		    mask = 60;
		    break;
		default:
		    mask = 70;
		    break;
	    }
	    chars[index] = (char) (chars[index] ^ (key ^ mask));
	}
	// Interning makes equal decoded labels share one String instance.
	return new String(chars).intern();
    }

};
