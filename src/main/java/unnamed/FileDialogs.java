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
	/**
	 * Guarded by locking the map itself. Stored lists are never handed out; callers always get
	 * copies.
	 */
	private static final Map<String, List<Integer>> typesByPath = new HashMap<>();

	private FileDialogs()
	{
	}

	/** The kinds of a file with the given extension (without dot); a new list the caller may change. */
	public static List<Integer> typesFor(String extension, String name)
	{
		// With no extension the whole name is looked up, so "Makefile" is matched as itself.
		// Otherwise a dot is prefixed, so "java" is looked up as ".java".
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
				// The last dot wins, so "a.tar.gz" gives "gz". A trailing dot, as in "notes.",
				// gives an empty extension and a whole-name lookup.
				int dot = name.lastIndexOf('.');
				types = typesFor(dot < 0 ? "" : name.substring(dot + 1), name);
				typesByPath.put(path, types);
			}
			// This is a copy, so a caller's changes never reach the cache.
			return new ArrayList<>(types);
		}
	}

	public static List<Integer> hintsFor(String parentPath, String name)
	{
		// The key is the joined path. It matches remember only for a File built from the same
		// parent and name.
		return getFileTypes(new File(parentPath, name).getPath(), name);
	}

	public static void invalidateCache()
	{
		synchronized (typesByPath)
		{
			typesByPath.clear();
		}
	}

	/**
	 * Writes one entry (name and text) into a store file, or removes it where text is null; the file as it was
	 * is kept as the backup file. Returns null, or the error's message.
	 */
	public static String writeEntry(File primary, File backup, String header, String name, String text)
	{
		java.util.Properties entries = new java.util.Properties();
		try
		{
			// With no primary file there are no earlier entries, and the backup is left as it was.
			if (primary.isFile())
			{
				try (java.io.Reader in = java.nio.file.Files.newBufferedReader(primary.toPath(), java.nio.charset.StandardCharsets.UTF_8))
				{
					entries.load(in);
				}
				// The backup is copied only after a successful load and before the rewrite. The
				// earlier content survives there if the write fails.
				java.nio.file.Files.copy(primary.toPath(), backup.toPath(), java.nio.file.StandardCopyOption.REPLACE_EXISTING);
			}
			if (text == null)
				entries.remove(name);
			else
				entries.setProperty(name, text);
			// The absolute form gives even a bare relative name a parent to create.
			File dir = primary.getAbsoluteFile().getParentFile();
			if (dir != null)
				dir.mkdirs();
			try (java.io.Writer out = java.nio.file.Files.newBufferedWriter(primary.toPath(), java.nio.charset.StandardCharsets.UTF_8))
			{
				entries.store(out, header);
			}
			return null;
		}
		catch (java.io.IOException | IllegalArgumentException e)
		{
			return ErrorFormatter.formatException(e);
		}
	}

	/** Remembers the kinds of a file new on disk, in place of any kinds cached for its path before. */
	public static void remember(File file)
	{
		synchronized (typesByPath)
		{
			// The old entry is dropped first, so getFileTypes recomputes the kinds instead of
			// returning the cached ones.
			typesByPath.remove(file.getPath());
		}
		getFileTypes(file.getPath(), file.getName());
	}
}
