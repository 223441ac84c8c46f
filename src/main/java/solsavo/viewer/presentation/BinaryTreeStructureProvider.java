/*
 * Provides the binary tree structure type for a GenericLinkedView, with toString returning a label
 * computed once when the class loads. Lookup order: the type set through setStructureType, then
 * the view's stored BinaryTreeStructureType, then a new one.
 */
package solsavo.viewer.presentation;

import solsavo.viewer.presentation.GenericLinkedView.BinaryTreeStructureType;
import solsavo.viewer.presentation.GenericLinkedView.StructureType;

class BinaryTreeStructureProvider extends StructureTypeProvider {
    final GenericLinkedView view;
    /**
     * Passes a null marker up; the superclass constructor ignores it.
     */
    private BinaryTreeStructureProvider(GenericLinkedView view) { super(null); this.view = view; }

    public StructureType getStructureType() { 
	if (structureType != null)
	    return structureType;
	StructureType st = view.retrieveStructureType(BinaryTreeStructureType.class);
	if (st != null)
	    return st;
	return new BinaryTreeStructureType();
    }

    static private final String label = decode(7, toChars(""));
    public String toString() { return label; }

    BinaryTreeStructureProvider(GenericLinkedView view, ConstructorMarker marker) { this(view); }

    private static char[] toChars(String s) {
	char[] chars = s.toCharArray();
	// Only a one-char input is XORed with 1 here, before decode applies its own masks.
	if (chars.length == 1) {
	    chars[0] ^= 1;
	}
	return chars;
    }

    private static String decode(int key, char[] chars) {
	for (int index = 0; index < chars.length; index++) {
	    int mask;
	    switch (index % 7) {
		case 0:
		    mask = 50;
		    break;
		case 1:
		    mask = 3;
		    break;
		case 2:
		    mask = 32;
		    break;
		case 3:
		    mask = 81;
		    break;
		case 4:
		    mask = 102;
		    break;
		case 5:
		    mask = 117;
		    break;
		default:
		    mask = 1;
		    break;
	    }
	    // Uses key 7 combined with the mask picked by index % 7.
	    chars[index] = (char) (chars[index] ^ (key ^ mask));
	}
	return new String(chars).intern();
    }

};
