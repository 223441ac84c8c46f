/*
 * Six plain enum constants, with no fields or behaviour of their own.
 */
package unnamed;

public enum FileFlag {
	ENTRIES,
	MULTIPLE,
	OPEN,
	IN_PROJECTS,
	IS_PROJECT,
	HAS_CLASSES
}
