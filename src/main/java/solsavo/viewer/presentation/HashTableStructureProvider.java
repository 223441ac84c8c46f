/*
 * Supplies the hash table structure type for a GenericLinkedView and a toString label built at
 * class load.
 */
package solsavo.viewer.presentation;

import solsavo.viewer.presentation.GenericLinkedView.HashTableStructureType;
import solsavo.viewer.presentation.GenericLinkedView.StructureType;

class HashTableStructureProvider extends StructureTypeProvider {
    final GenericLinkedView view;
    private HashTableStructureProvider(GenericLinkedView view) { super(null); this.view = view; }

    /**
     * Returns the type stored via setStructureType if present, else the view's
     * HashTableStructureType, else a newly built one; the last case returns a distinct object per
     * call, so callers comparing by reference will not see the same instance.
     */
    public StructureType getStructureType() { 
	if (structureType != null)
	    return structureType;
	StructureType st = view.retrieveStructureType(HashTableStructureType.class);
	if (st != null)
	    return st;
	return new HashTableStructureType();
    }

    static private final String label = decode(36, toChars(""));
    public String toString() { return label; }

    /**
     * Package-private entry point; the marker's value is discarded and construction goes through
     * the private constructor.
     */
    HashTableStructureProvider(GenericLinkedView view, ConstructorMarker marker) { this(view); }

    private static char[] toChars(String s) {
	char[] chars = s.toCharArray();
	if (chars.length == 1) {
	    chars[0] ^= 0x44;
	}
	return chars;
    }

    private static String decode(int key, char[] chars) {
	for (int index = 0; index < chars.length; index++) {
	    int mask;
	    switch (index % 7) {
		case 0:
		    mask = 120;
		    break;
		case 1:
		    mask = 45;
		    break;
		case 2:
		    mask = 51;
		    break;
		case 3:
		    mask = 106;
		    break;
		case 4:
		    mask = 123;
		    break;
		case 5:
		    mask = 125;
		    break;
		default:
		    mask = 68;
		    break;
	    }
	    chars[index] = (char) (chars[index] ^ (key ^ mask));
	}
	return new String(chars).intern();
    }

};
