/*
 * Orders a list can take: as given, or by name, folder, size or date.
 */
package unnamed;

public enum SortOrder
{
	SORT_ORIGINAL,
	SORT_NAME,
	SORT_FOLDER,
	SORT_SIZE,
	SORT_DATE
}
