package unnamed;

import java.io.BufferedInputStream;
import java.io.File;
import java.io.FileInputStream;
import java.io.FileNotFoundException;
import java.io.IOException;
import java.io.InputStream;

public final class CanonicalPaths
{
	private CanonicalPaths()
	{
		// Only static helpers.
	}

	/** Reads the path stored in the given file, or null if it cannot be read. */
	public static String readArchiveRoot(final String filename)
	{
		String result = null;
		try
		{
			//  Wrapped in a BufferedInputStream because we may perform lots of single-byte read operations.
			final BufferedInputStream stream = new BufferedInputStream(new FileInputStream(filename));
			result = parseRootDir(stream);
			FileUtils.closeQuietly(stream);
		} catch (final FileNotFoundException e)
		{
			/* ignore */
		}
		return result;
	}

	public static File resolveAppFile(final File path)
	{
		if (Platform.isWindows() && path != null)
		{
			if (path.isDirectory())
			{
				return path;
			} else
			{
				final String packageRoot = readArchiveRoot(path.getAbsolutePath());
				if (packageRoot == null)
				{
					return path;
				} else
				{
					return new File(packageRoot);
				}
			}
		} else
		{
			return path;
		}
	}

	private static String parseRootDir(final InputStream stream)
	{
		try
		{
			int header = readInt32(stream);
			if (header != 76)
			{
				// Unexpected header.
				return null;
			}

			long skipped = stream.skip(16);
			if (skipped != 16)
			{
				// Truncated data.
				return null;
			}

			int flags = readInt32(stream);
			if ((flags & 2) == 0)
			{
				// Required flag is missing.
				return null;
			}

			// Unused value.
			readInt32(stream);

			skipped = stream.skip(48);
			if (skipped != 48)
			{
				// Truncated data.
				return null;
			}

			// Skip the optional length-prefixed block.
			if ((flags & 1) != 0)
			{
				int length = readInt16(stream);
				skipped = stream.skip(length);
				if (skipped != length)
				{
					// Truncated data.
					return null;
				}

			}

			skipped = stream.skip(8);
			if (skipped != 8)
			{
				// Truncated data.
				return null;
			}

			int ovlPresent = readInt32(stream);

			// Unused value.
			readInt32(stream);

			int blockUncompressedSize = readInt32(stream);
			int overlapSize = readInt32(stream);
			int blockSize = readInt32(stream);

			// Seeking differs depending on which offset flag is set.
			if ((ovlPresent & 1) != 0)
			{
				// See how much we need to skip to get to the first path part.
				skipped = stream.skip(blockUncompressedSize - 28);
				if (skipped != blockUncompressedSize - 28)
				{
					// Truncated data.
					return null;
				}
				// Read the null terminated first path part.
				StringBuilder builder = new StringBuilder();
				int lengthToSkip = readCString(stream, builder);

				// Seek the stream to point to the new offset.
				skipped = stream.skip(blockSize - blockUncompressedSize - lengthToSkip);
				if (skipped != blockSize - blockUncompressedSize - lengthToSkip)
				{
					// Truncated data.
					return null;
				}

				// Create the string.
				if (!builder.toString().endsWith(File.separator))
				{
					// Append on the final separator char.
					builder.append(File.separator);
				}
				readCString(stream, builder);
				return builder.toString();
			} else
			{
				if ((ovlPresent & 2) == 0)
				{
					// Neither offset flag is set.
					return null;
				}

				skipped = stream.skip(overlapSize + 20 - 28);
				if (skipped != overlapSize + 20 - 28)
				{
					// Truncated data.
					return null;
				}

				// Read the null terminated first path part.
				StringBuilder builder = new StringBuilder();;
				int lengthToSkip = readCString(stream, builder);

				// Seek the stream to point to the new offset.
				skipped = stream.skip(blockSize - (overlapSize + 20) - lengthToSkip);
				if (skipped != blockSize - (overlapSize + 20) - lengthToSkip)
				{
					// Truncated data.
					return null;
				}

				// Create the string.
				if (!builder.toString().endsWith(File.separator))
				{
					// Append on the final separator char.
					builder.append(File.separator);
				}
				readCString(stream, builder);
				return builder.toString();
			}

		} catch (final IOException e)
		{
			return null;
		}
	}

	private static int readInt32(final InputStream stream) throws IOException
	{
		return stream.read() + (stream.read() << 8) + (stream.read() << 16) + (stream.read() << 24);
	}

	private static int readInt16(final InputStream stream) throws IOException
	{
		return stream.read() + (stream.read() << 8);
	}

	/** Appends chars up to the null terminator (or end of stream) and returns the count including the terminator. */
	private static int readCString(final InputStream stream, final StringBuilder builder) throws IOException
	{
		int c;
		int byteCount = 1;
		while ((c = stream.read()) > 0)
		{
			builder.append((char) c);
			byteCount++;
		}
		return byteCount;
	}
}
