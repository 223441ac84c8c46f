/*
 * Holds a bookmark's name and path; getLabel and toString return the name, getCommand returns the
 * path, and entries sort by name.
 */
package unnamed;

/**
 * One bookmark: its name and its path (a folder, a file, or a URL with a leading digit).
 */
public class BookmarkEntry implements Comparable<BookmarkEntry>
{
	private String name;
	private String path;

	public BookmarkEntry(String name, String path)
	{
		this.name = name;
		this.path = path;
	}

	public static String getPath(BookmarkEntry entry)
	{
		return entry.path;
	}

	public static void setPath(BookmarkEntry entry, String path)
	{
		entry.path = path;
	}

	public static void setName(BookmarkEntry entry, String name)
	{
		entry.name = name;
	}

	public String getName()
	{
		return name;
	}

	public String getLabel()
	{
		return name;
	}

	public String getPath()
	{
		return path;
	}

	public String getCommand()
	{
		return path;
	}

	@Override
	public int compareTo(BookmarkEntry other)
	{
		// Compares without case first, then breaks ties with case, so "ABC" and "abc" stay
		// distinct and "ABC" sorts first ('A' is 65, 'a' is 97).
		int result = name.compareToIgnoreCase(other.name);
		return result != 0 ? result : name.compareTo(other.name);
	}

	@Override
	public String toString()
	{
		return name;
	}
}
