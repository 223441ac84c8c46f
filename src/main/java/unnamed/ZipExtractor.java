/*
 * Extracts zip entries below a target folder, and writes lists of files into a zip or jar.
 * Extraction counts the entries written and skipped, and stops at the first I/O error after
 * reporting it. Archive creation writes to the target's name plus ".tmp". It moves that file over
 * the target only when every entry was written; otherwise it deletes the file and returns the
 * error text.
 */
package unnamed;

import java.awt.Component;
import java.io.BufferedOutputStream;
import java.io.File;
import java.io.FileOutputStream;
import java.io.IOException;
import java.io.InputStream;
import java.io.OutputStream;
import java.nio.file.Files;
import java.nio.file.Path;
import java.util.ArrayList;
import java.util.Collections;
import java.util.HashSet;
import java.util.List;
import java.util.Map;
import java.util.Set;
import java.util.jar.Attributes;
import java.util.jar.JarOutputStream;
import java.util.jar.Manifest;
import java.util.zip.ZipEntry;
import java.util.zip.ZipFile;
import java.util.zip.ZipOutputStream;

public class ZipExtractor
{
	private ZipExtractor()
	{
	}

	public static String extract(ZipFile zip, File destDir, boolean confirmOverwrite, Component owner, boolean overwrite)
	{
		return extract(zip, destDir, Collections.list(zip.entries()), confirmOverwrite, owner, overwrite);
	}

	/** Extracts the entries below destDir; returns a summary, or null when nothing could be extracted (the error is shown to owner, or logged). */
	public static String extract(ZipFile zip, File destDir, List<? extends ZipEntry> entries, boolean confirmOverwrite,
		Component owner, boolean overwrite)
	{
		Path base = destDir.toPath().toAbsolutePath().normalize();
		int extracted = 0;
		int skipped = 0;
		for (ZipEntry entry : entries)
		{
			Path target = base.resolve(entry.getName()).normalize();
			// A name that climbs out of the folder, such as "a/../../x", or that resolves to the
			// folder itself, such as ".", is counted as skipped and never written.
			if (!target.startsWith(base) || target.equals(base))
			{
				skipped++;
				continue;
			}
			File file = target.toFile();
			try
			{
				// Directory entries are created but are counted neither as extracted nor as
				// skipped.
				if (entry.isDirectory())
				{
					Files.createDirectories(target);
					continue;
				}
				if (file.exists())
				{
					// An existing file is replaced when overwrite is set, or when confirmOverwrite
					// is set and the user agrees; otherwise it is skipped.
					if (!overwrite && !(confirmOverwrite && MessageDialog.confirmFileSave(owner, file)))
					{
						skipped++;
						continue;
					}
				}
				Files.createDirectories(target.getParent());
				try (InputStream in = zip.getInputStream(entry); OutputStream out = new BufferedOutputStream(new FileOutputStream(file)))
				{
					in.transferTo(out);
				}
				if (entry.getTime() >= 0)
					file.setLastModified(entry.getTime());
				extracted++;
			}
			catch (IOException e)
			{
				// The first I/O error ends the whole run, and files already written stay on disk.
				report(owner, FileUtils.formatError(e, file, ""));
				return null;
			}
		}
		// When entries were skipped and none was written, null is returned without any report. An
		// empty list or folders only give "0 files extracted to …", and one file written with two
		// skipped gives "1 file extracted to /d, 2 skipped".
		if (extracted == 0 && skipped > 0)
			return null;
		return extracted + (extracted == 1 ? " file" : " files") + " extracted to " + destDir.getAbsolutePath()
			+ (skipped > 0 ? ", " + skipped + " skipped" : "");
	}

	public static String createArchive(File archive, List<File> files, List<String> entryNames)
	{
		return createArchive(archive, files, entryNames, null);
	}

	/** Writes files under entryNames into archive, a jar with a manifest of the given attributes when manifest is not null; returns the errors, or null. */
	public static String createArchive(File archive, List<File> files, List<String> entryNames, Map<String, String> manifest)
	{
		List<String> errors = new ArrayList<>();
		File temp = new File(archive.getAbsolutePath() + ".tmp");
		try (OutputStream fileOut = new BufferedOutputStream(new FileOutputStream(temp));
			ZipOutputStream out = manifest != null ? new JarOutputStream(fileOut, toManifest(manifest)) : new ZipOutputStream(fileOut))
		{
			Set<String> written = new HashSet<>();
			for (int i = 0; i < files.size(); i++)
			{
				File file = files.get(i);
				// entryNames is read at the same index as files, so it must be at least as long.
				// Platform separators become '/', and folders get a trailing '/' so that the zip
				// records them as directory entries.
				String name = entryNames.get(i).replace(File.separatorChar, '/');
				if (file.isDirectory() && !name.endsWith("/"))
					name += "/";
				// A name seen before is passed over without an error, so the first file under a
				// name wins.
				if (!written.add(name))
					continue;
				ZipEntry entry = new ZipEntry(name);
				entry.setTime(file.lastModified());
				try
				{
					out.putNextEntry(entry);
					if (!file.isDirectory())
						Files.copy(file.toPath(), out);
					out.closeEntry();
				}
				catch (IOException e)
				{
					// A failed entry does not stop the loop, so every failing file is listed, but
					// any error discards the whole archive below.
					errors.add(FileUtils.formatError(e, file, ""));
				}
			}
		}
		catch (IOException e)
		{
			temp.delete();
			return FileUtils.formatError(e, archive, "");
		}
		if (!errors.isEmpty())
		{
			temp.delete();
			return String.join("\n", errors);
		}
		try
		{
			Files.move(temp.toPath(), archive.toPath(), java.nio.file.StandardCopyOption.REPLACE_EXISTING);
		}
		catch (IOException e)
		{
			temp.delete();
			return FileUtils.formatError(e, archive, "");
		}
		return null;
	}

	private static Manifest toManifest(Map<String, String> attributes)
	{
		Manifest manifest = new Manifest();
		Attributes main = manifest.getMainAttributes();
		// Manifest-Version 1.0 is added unless the map supplies its own version; pairs with a null
		// or empty key or a null value are left out.
		if (!attributes.containsKey(Attributes.Name.MANIFEST_VERSION.toString()))
			main.put(Attributes.Name.MANIFEST_VERSION, "1.0");
		for (Map.Entry<String, String> attribute : attributes.entrySet())
		{
			if (attribute.getKey() != null && attribute.getKey().length() > 0 && attribute.getValue() != null)
				main.putValue(attribute.getKey(), attribute.getValue());
		}
		return manifest;
	}

	private static void report(Component owner, String message)
	{
		if (owner != null)
			MessageDialog.showError(owner, message);
		else
			ConsoleLog.logErrorLine(message);
	}
}
