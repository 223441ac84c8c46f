/*
 * Kinds of dialog, covering open, save, new, choose, add and search.
 */
package unnamed;

public enum DialogType
{
	OPEN,
	SAVE,
	NEW,
	CHOOSE,
	CHOOSE_EXT,
	ADD,
	SEARCH,
	TEST_SI
}
