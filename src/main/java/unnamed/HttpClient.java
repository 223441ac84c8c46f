package unnamed;

import java.io.IOException;
import java.io.InputStream;
import java.io.InputStreamReader;
import java.io.OutputStream;
import java.net.HttpURLConnection;
import java.net.ServerSocket;
import java.net.URL;
import java.net.URLConnection;
import java.nio.charset.Charset;
import java.nio.charset.IllegalCharsetNameException;
import java.nio.charset.StandardCharsets;
import java.nio.charset.UnsupportedCharsetException;
import java.util.Locale;

public class HttpClient
{
	/**
	 * Retrieves text response from a server.
	 * 
	 * @param urlScheme
	 *            scheme for url object
	 * @param urlHost
	 *            host for url object
	 * @param urlFile
	 *            file path for url object
	 * @param retrieveTimeout
	 *            connect timeout; the read timeout is twice this value
	 * @param postData
	 *            the data to post, if null, a get request will be attempted
	 * @param postLength
	 *            the number of bytes of postData to send
	 * @param maxResponseTextLength
	 *            the number of chars after which reading stops
	 * @return the response of the server - null if an I/O error occurred
	 */
	public static String fetchText(String urlScheme, String urlHost, String urlFile, int retrieveTimeout, byte[] postData, int postLength, int maxResponseTextLength)
	{
		String result = null;
		URL url = null;
		URLConnection conn = null;
		InputStream response = null;
		OutputStream request = null;

		try
		{
			url = new URL(urlScheme, urlHost, urlFile);

			conn = url.openConnection();

			// Set the timeout to wait before giving up on trying to retrieve a connection.
			conn.setConnectTimeout(retrieveTimeout);
			// Set the timeout to wait before giving up on trying to read data.
			conn.setReadTimeout(retrieveTimeout * 2);

			// Read the response.
			conn.setDoInput(true);

			// Disable the caches to always retrieve the data from the server.
			conn.setUseCaches(false);

			// Set the output if POST is requested.
			if (postData != null)
			{
				// Enable post requests.
				conn.setDoOutput(true);

				// Set the request headers for the data to be written.
				conn.setRequestProperty(lookupTable[5], lookupTable[4]);
				conn.setRequestProperty(lookupTable[3], Long.toString(postLength));

				// Write the posted data to the server.
				request = conn.getOutputStream();
				request.write(postData, 0, postLength);
			}

			response = conn.getInputStream();

			Charset charset = parseCharset(conn);

			if (charset == null)
			{
				charset = StandardCharsets.US_ASCII;
			}

			InputStreamReader reader = new InputStreamReader(response, charset);

			StringBuilder text = new StringBuilder();
			final int bufferLength = 1000;
			char[] textChunk = new char[bufferLength];
			int bytesRead = 0;
			int totalBytesRead = 0;

			while ((bytesRead = reader.read(textChunk, 0, bufferLength)) >= 0)
			{
				// Skip empty reads.
				if (bytesRead > 0)
				{
					totalBytesRead += bytesRead;

					if (totalBytesRead > maxResponseTextLength)
						break;

					text.append(new String(textChunk, 0, bytesRead));
				}
			}

			FileUtils.closeQuietly(reader);
			result = text.toString();
		} catch (IOException e)
		{
			return null;
		} finally
		{
			if (request != null)
			{
				FileUtils.closeQuietly(request);
			}

			if (response != null)
			{
				FileUtils.closeQuietly(response);
			}

			// This is used for disconnecting keep alive HTTP servers.
			if (conn instanceof HttpURLConnection)
			{
				((HttpURLConnection) conn).disconnect();
			}
		}

		return result;
	}

	public static Charset parseCharset(URLConnection conn)
	{
		String headerValue = conn.getHeaderField(lookupTable[0]);

		if (headerValue == null)
			return null;

		String[] headerParts = headerValue.split("");

		for (String keyValueString : headerParts)
		{
			String trimmedKeyValueString = keyValueString.trim();
			if (trimmedKeyValueString.toLowerCase(Locale.ENGLISH).startsWith(lookupTable[2]))
			{
				String charsetStr = trimmedKeyValueString.substring(lookupTable[1].length());

				if (charsetStr.startsWith(""))
				{
					charsetStr = charsetStr.substring(1);
				}

				if (charsetStr.endsWith(""))
				{
					charsetStr = charsetStr.substring(0, charsetStr.length() - 1);
				}

				try
				{
					return Charset.forName(charsetStr);
				} catch (IllegalCharsetNameException | UnsupportedCharsetException e)
				{
					// Ignore this invalid charset.
				}
			}
		}

		// If no parseable charset was found, just return null.
		return null;
	}

	public static String findFreePort() throws IOException
	{
		// The OS will automatically give us an unused port number if we put 0.
		ServerSocket serverSocket = new ServerSocket(0);
		int port = serverSocket.getLocalPort();

		// Cleanup and return the port that would be free.
		serverSocket.close();

		return Integer.toString(port);
	}

	/**
	 * Decodes consecutive chunks of the given data into the table. Each chunk
	 * after the first is preceded by a char holding its length.
	 */
	private static int decodeChunks(String data, int firstLength, int key, String[] table, int index)
	{
		int length = firstLength;
		int pos = 0;
		while (true)
		{
			table[index++] = decodeString(key, toXorChars(data.substring(pos, Math.min(pos + length, data.length()))));
			pos += length;
			if (pos >= data.length())
				return index;

			length = data.charAt(pos);
			pos++;
		}
	}

	/** Flips the lowest char of a single-char string before decoding. */
	private static char[] toXorChars(String str)
	{
		char[] chars = str.toCharArray();
		if (chars.length == 1)
			chars[0] ^= 0x10;
		return chars;
	}

	/** Decodes the given chars in place with the given key. */
	private static String decodeString(int key, char[] chars)
	{
		for (int i = 0; i < chars.length; i++)
			chars[i] ^= key ^ xorKeyAt(i % 7);

		return new String(chars).intern();
	}

	private static int xorKeyAt(int index)
	{
		switch (index)
		{
			case 0:
				return 1;
			case 1:
				return 46;
			case 2:
				return 124;
			case 3:
				return 122;
			case 4:
				return 69;
			case 5:
				return 67;
			default:
				return 16;
		}
	}

	private static final String[] lookupTable;

	static
	{
		String[] table = new String[6];
		java.util.Arrays.fill(table, "");
		int count = decodeChunks("", 12, 30, table, 0);
		decodeChunks("", 10, 112, table, count);
		lookupTable = table;
	}
}
