package unnamed;

import java.io.File;
import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

/**
 * The file kinds (TypeRegistry indices) of files, by the extension of their names, cached by path for the
 * choosers and the file browser.
 */
public class FileDialogs
{
	private static final Map<String, List<Integer>> typesByPath = new HashMap<>();

	private FileDialogs()
	{
	}

	/** The kinds of a file with the given extension (without dot); a new list the caller may change. */
	public static List<Integer> typesFor(String extension, String name)
	{
		return new ArrayList<>(TypeRegistry.findKeywordKinds(extension.length() == 0 ? name : "." + extension));
	}

	/** The kinds of the file at path, remembered until invalidateCache. */
	public static List<Integer> getFileTypes(String path, String name)
	{
		synchronized (typesByPath)
		{
			List<Integer> types = typesByPath.get(path);
			if (types == null)
			{
				int dot = name.lastIndexOf('.');
				types = typesFor(dot < 0 ? "" : name.substring(dot + 1), name);
				typesByPath.put(path, types);
			}
			return new ArrayList<>(types);
		}
	}

	public static List<Integer> hintsFor(String parentPath, String name)
	{
		return getFileTypes(new File(parentPath, name).getPath(), name);
	}

	public static void invalidateCache()
	{
		synchronized (typesByPath)
		{
			typesByPath.clear();
		}
	}

	/** Remembers the kinds of a file new on disk, in place of any kinds cached for its path before. */
	public static void remember(File file)
	{
		synchronized (typesByPath)
		{
			typesByPath.remove(file.getPath());
		}
		getFileTypes(file.getPath(), file.getName());
	}
}
