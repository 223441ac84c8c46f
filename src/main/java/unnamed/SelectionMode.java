/*
 * Names three kinds of target a selection can be: file, directory or URL.
 */
package unnamed;

public enum SelectionMode
{
	FILE,
	DIRECTORY,
	URL
}
