/*
 * Wraps AWT clipboard access so that callers get null or an error dialog instead of exceptions.
 * getContents and setContents retry a busy clipboard after 10 ms and then 100 ms before they
 * report failure. readText picks a flavor by matching its MIME type against an accepted list and
 * reads the text through getReader. The message table, the accepted class names and the default
 * MIME list are all built once in the static initializer, and the methods index into them.
 */
package unnamed;

import java.awt.Component;
import java.awt.datatransfer.Clipboard;
import java.awt.datatransfer.ClipboardOwner;
import java.awt.datatransfer.DataFlavor;
import java.awt.datatransfer.Transferable;
import java.awt.datatransfer.UnsupportedFlavorException;
import java.io.IOException;
import java.io.Reader;
import java.nio.BufferOverflowException;

public final class ClipboardHelper {

	private static String[] safeClassNames;
	private static String[] defaultMimeTypes;
	private static final String[] messages;

	private ClipboardHelper() {
	}

	/**
	 * Makes up to three attempts and returns null when all of them fail, or when the clipboard
	 * throws ClassCastException or IllegalArgumentException; showError only decides whether a
	 * dialog also reports the failure.
	 */
	public static Transferable getContents(final Clipboard clipboard, final Object requestor, final boolean showError, final Component parent) {
		try {
			return clipboard.getContents(requestor);
		}
		catch (IllegalStateException ex1) {
			// The clipboard may be busy; retry after short pauses
			ThreadUtils.sleep(10);
			try {
				return clipboard.getContents(requestor);
			}
			catch (IllegalStateException ex2) {
				ThreadUtils.sleep(100);
				try {
					return clipboard.getContents(requestor);
				}
				catch (IllegalStateException ex3) {
					if (showError) {
						MessageDialog.showError(parent, messages[2]);
					}
				}
			}
		}
		catch (ClassCastException cce) {
			if (showError) {
				final String resolved = ValueOverride.resolve(messages[6]);
				MessageDialog.showError(parent, messages[10] + resolved + messages[3]);
			}
		}
		catch (IllegalArgumentException iae) {
			if (showError) {
				final String resolved = ValueOverride.resolve(messages[13]);
				MessageDialog.showError(parent, messages[1] + resolved + "");
			}
		}
		return null;
	}

	/**
	 * Flavors are scanned in order, each against the accepted list (defaultMimeTypes when
	 * mimeTypes is null); the first match decides the result, so later flavors are never tried
	 * even when reading the matched one fails.
	 */
	public static String readText(final DataFlavor[] dataFlavors, final String[] mimeTypes, final Transferable transferable, final boolean validateOnly) {
		final String[] array = (mimeTypes == null) ? ClipboardHelper.defaultMimeTypes : mimeTypes;
		for (int length = dataFlavors.length, i = 0; i < length; ++i) {
			final DataFlavor dataFlavor = dataFlavors[i];
			final String mimeType = dataFlavor.getMimeType();
			int j = 0;
			while (j < array.length) {
				// An entry matches when it begins with the flavor's full MIME type string, so the
				// entry may be longer than the flavor's type but never shorter.
				if (array[j].startsWith(mimeType)) {
					// With no transferable to read, validation only checks whether the flavor's
					// representation class name appears in safeClassNames: the empty string means
					// accepted and null means rejected.
					if (validateOnly && transferable == null) {
						final String typeName = AccessChecker.getClassName(dataFlavor.getRepresentationClass());
						final String[] safeClassNames;
						for (int length2 = (safeClassNames = ClipboardHelper.safeClassNames).length, k = 0; k < length2; ++k) {
							if (safeClassNames[k].equals(typeName)) {
								return "";
							}
						}
						return null;
					}
					else {
						final Reader reader = getReader(dataFlavor, transferable);
						if (reader == null) {
							return null;
						}
						// Validation with a transferable only proves that a reader can be opened;
						// the reader is closed and the empty string serves as the success marker.
						if (validateOnly) {
							FileUtils.close(reader);
							return "";
						}
						// readChars reports the number of chars it read through this one-element
						// array, and the String is cut to that count instead of the buffer length.
						final int[] array2 = { 0 };
						final char[] chars = FileUtils.readChars(reader, array2);
						FileUtils.close(reader);
						return new String(chars, 0, array2[0]);
					}
				}
				else {
					// j advances only on a miss, because every match returns.
					++j;
				}
			}
		}
		return null;
	}

	/**
	 * Converts unsupported-flavor, argument and I/O failures of getReaderForText into null, which
	 * readText treats as having no text.
	 */
	public static Reader getReader(final DataFlavor dataFlavor, final Transferable transferable) {
		try {
			return dataFlavor.getReaderForText(transferable);
		}
		catch (final UnsupportedFlavorException ufex) {
			return null;
		}
		catch (final IllegalArgumentException iae) {
			return null;
		}
		catch (final IOException ioex) {
			return null;
		}
	}

	/**
	 * Returns null when the flavor is unsupported or reading fails with IOException.
	 */
	public static Object getTransferData(final Transferable transferable, final DataFlavor dataFlavor) {
		try {
			return transferable.getTransferData(dataFlavor);
		}
		catch (final UnsupportedFlavorException e) {
			return null;
		}
		catch (final IOException e2) {
			return null;
		}
	}

	/**
	 * Uses the same three-attempt retry as getContents; BufferOverflowException is reported even
	 * when showError is false.
	 */
	public static void setContents(final Clipboard clipboard, final Transferable contents, final ClipboardOwner owner, final boolean showError, final Component parent) {
		try {
			clipboard.setContents(contents, owner);
		}
		catch (IllegalStateException ex1) {
			// The clipboard may be busy; retry after short pauses
			ThreadUtils.sleep(10);
			try {
				clipboard.setContents(contents, owner);
			}
			catch (IllegalStateException ex2) {
				ThreadUtils.sleep(100);
				try {
					clipboard.setContents(contents, owner);
				}
				catch (IllegalStateException ex3) {
					if (showError) {
						MessageDialog.showError(parent, messages[8]);
					}
				}
			}
		}
		catch (BufferOverflowException e) {
			MessageDialog.showError(parent, messages[11]);
		}
	}

	// Decodes the encoded string table in two segments with different keys
	static {
		final String[] array = new String[16];
		java.util.Arrays.fill(array, "");
		int n = 0;
		String s = "";
		int length = s.length();
		int n2 = 14;
		int i = -1;
	Label_0460:
		while (true) {
			int key = 90;
			String substring = s.substring(++i, Math.min(i + n2, length));
			int j = -1;
			while (true) {
				final String decoded = decodeString(key, toCharArray(substring));
				switch (j) {
					case 0: {
						array[n++] = decoded;
						if ((i += n2) < length) {
							n2 = s.charAt(i);
							break;
						}
						// Publishes the finished table, then fills safeClassNames from seven
						// selected entries and makes entry 15 the only default MIME type.
						messages = array;
						final String[] safeClassNames2 = new String[7];
						java.util.Arrays.fill(safeClassNames2, "");
						safeClassNames2[0] = messages[0];
						safeClassNames2[1] = messages[4];
						safeClassNames2[2] = messages[5];
						safeClassNames2[3] = messages[14];
						safeClassNames2[4] = messages[9];
						safeClassNames2[5] = messages[7];
						safeClassNames2[6] = messages[12];
						ClipboardHelper.safeClassNames = safeClassNames2;
						ClipboardHelper.defaultMimeTypes = new String[] { messages[15] };
						break Label_0460;
					}
					default: {
						array[n++] = decoded;
						if ((i += n2) < length) {
							n2 = s.charAt(i);
							continue Label_0460;
						}
						s = "";
						length = s.length();
						n2 = 2;
						i = -1;
						break;
					}
				}
				key = 74;
				substring = s.substring(++i, Math.min(i + n2, length));
				j = 0;
			}
		}
	}

	/**
	 * XORs each char with the key combined with a value chosen by the position modulo 7, and
	 * interns the result.
	 */
	private static String decodeString(final int n, final char[] op) {
		int n2 = 0;
		final int length = op.length;
		while (length > n2) {
			op[n2] ^= (char) (n ^ (n2 % 7 != 0 ? (n2 % 7 != 1) ? (n2 % 7 != 2) ? (n2 % 7 != 3) ? (n2 % 7 != 4) ? (n2 % 7 != 5) ? 68 : 91 : 28 : 64 : 115 : 111 : 101));
			++n2;
		}
		return new String(op).intern();
	}

	/**
	 * A single-char segment gets an extra XOR before decodeString sees it.
	 */
	private static char[] toCharArray(final String s) {
		final char[] charArray = s.toCharArray();
		if (1 == charArray.length) {
			charArray[0] ^= (char) 68;
		}
		return charArray;
	}

}
