/*
 * Clipboard selection that carries plain text through StringSelection and, when key material is
 * given, also offers a custom object flavor and three text flavors. Constructors fill primaryData
 * and, only when both cipher and codec are non-null, secondaryData. getTransferDataFlavors and
 * isDataFlavorSupported advertise extra flavors according to which holders are set, and
 * getTransferData serves them: the object flavor returns the holder itself, and the text flavors
 * return UTF-8 bytes decrypted through Decryptor. The flavor objects come from a string table
 * decoded in the static initializer, and lostOwnership drops both holders.
 */
package unnamed;

import java.awt.datatransfer.Clipboard;
import java.awt.datatransfer.DataFlavor;
import java.awt.datatransfer.StringSelection;
import java.awt.datatransfer.Transferable;
import java.awt.datatransfer.UnsupportedFlavorException;
import java.io.ByteArrayInputStream;
import java.io.IOException;
import java.nio.charset.StandardCharsets;

public class ClipboardTransferable extends StringSelection
{
	private static DataFlavor gfFlavor;

	private static DataFlavor encodedTextFlavor;

	private static DataFlavor plainTextFlavor;

	private static DataFlavor rawTextFlavor;

	/**
	 * Built per instance from the static flavors, which the static initializer has already set
	 * before any instance can exist.
	 */
	private DataFlavor[] gfFlavors = {
		gfFlavor
	};

	private DataFlavor[] textFlavors = {
		encodedTextFlavor,
		plainTextFlavor,
		rawTextFlavor
	};

	/**
	 * Created by the field initializer under every constructor, so it is non-null after
	 * construction; the text-only constructor leaves its key null.
	 */
	private ProtectedData primaryData = new ProtectedData();

	/**
	 * Stays null unless both cipher and codec are passed in, and its presence alone decides
	 * whether the extra text flavors are advertised.
	 */
	private ProtectedData secondaryData;

	private CharCodec handler;

	/**
	 * Passed negated to Decryptor.decrypt.
	 */
	private boolean inverted;

	public ClipboardTransferable(
		char[] pubKey, char[] sigData, int sigType,
		char[] cipher, char[] cipherIV, int keyType, String plainText,
		CharCodec charEncDec, boolean secondPubKey
	)
	{
		super(plainText);

		primaryData.key = pubKey;
		primaryData.salt = sigData;
		primaryData.offset = sigType;

		this.handler = charEncDec;
		this.inverted = secondPubKey;

		// Both cipher and codec must be non-null, because the text flavors cannot be decrypted
		// without the codec.
		if (cipher != null && this.handler != null) {
			secondaryData = new ProtectedData();
			secondaryData.key = cipher;
			secondaryData.salt = cipherIV;
			secondaryData.offset = keyType;
		}
	}

	public ClipboardTransferable(
		char[] pubKey, char[] sigData, int sigType, String plainText,
		CharCodec charEncDec, boolean secondPubKey
	)
	{
		// Passes no cipher, so secondaryData stays null and only the object flavor is added to the
		// inherited ones.
		this(pubKey, sigData, sigType, null, null, 0, plainText, charEncDec, secondPubKey);
	}

	/**
	 * Constructs a selection that holds only the provided text.
	 *
	 * @param plainText  the text to hold
	 * @param charEncDec the char encoder/decoder to keep
	 */
	public ClipboardTransferable(String plainText, CharCodec charEncDec)
	{
		// primaryData keeps a null key here, so neither the object flavor nor the extra text
		// flavors are advertised.
		super(plainText);

		this.handler = charEncDec;
	}

	public static DataFlavor getGfFlavor()
	{
		return gfFlavor;
	}

	public Object getTransferData(DataFlavor flavor)
	throws UnsupportedFlavorException, IOException
	{
		// The object flavor is served only when a key is present; otherwise the request falls
		// through to the superclass, which throws UnsupportedFlavorException for flavors it does
		// not know.
		if (flavor.equals(gfFlavor) && primaryData.key != null) {
			return primaryData;
		}

		if (flavor.equals(encodedTextFlavor) || flavor.equals(plainTextFlavor) ||
			flavor.equals(rawTextFlavor)) {
			// Picks one decoded table entry by platform and passes it to Decryptor with the fixed
			// value 12.
			String s = Platform.isWindows() ? strings[0] : strings[1];

			// The secondary holder takes precedence; primaryData is used only when no secondary
			// holder exists.
			if (secondaryData != null) {
				return new ByteArrayInputStream(
					new String(Decryptor.decrypt(
						secondaryData.key, secondaryData.salt,
						secondaryData.offset, s, 12,
						!inverted, false, handler)).getBytes(StandardCharsets.UTF_8));
			}

			return new ByteArrayInputStream(
				new String(Decryptor.decrypt(
					primaryData.key, primaryData.salt,
					primaryData.offset, s, 12,
					!inverted, false, handler)).getBytes(StandardCharsets.UTF_8));
		}

		return super.getTransferData(flavor);
	}

	public DataFlavor[] getTransferDataFlavors()
	{
		int i, j;

		// Retrieve the current flavors from our parent
		DataFlavor[] parentFlavors = super.getTransferDataFlavors();
		// Counts the extra flavors; with a key and a secondary holder, n inherited flavors give an
		// array of n + 1 + 3.
		i = primaryData.key == null ? 0 : gfFlavors.length;
		j = secondaryData == null ? 0 : textFlavors.length;

		// Order matters for callers that take the first flavor: the object flavor comes first,
		// then the three text flavors, then the inherited ones.
		DataFlavor[] ret = new DataFlavor[parentFlavors.length + i + j];

		// Add the additional flavors
		int offset = 0;
		if (primaryData.key != null) {
			for (DataFlavor gfFlavor_ : this.gfFlavors) {
				ret[offset++] = gfFlavor_;
			}
		}

		if (secondaryData != null) {
			for (DataFlavor textFlavor : this.textFlavors) {
				ret[offset++] = textFlavor;
			}
		}

		// Add the original flavors
		//noinspection ManualArrayCopy
		for (DataFlavor parentFlavor : parentFlavors) {
			ret[offset++] = parentFlavor;
		}

		return ret;
	}

	public boolean isDataFlavorSupported(DataFlavor flavor)
	{
		// A match in either extra array decides the answer even when the matching holder is unset,
		// returning false instead of deferring to the superclass.
		for (DataFlavor gfFlavor_ : gfFlavors) {
			if (flavor.equals(gfFlavor_)) {
				return primaryData.key != null;
			}
		}

		for (DataFlavor textFlavor : textFlavors) {
			if (flavor.equals(textFlavor)) {
				return secondaryData != null;
			}
		}

		return super.isDataFlavorSupported(flavor);
	}

	public void lostOwnership(Clipboard clipboard, Transferable transferable)
	{
		// Releases the key material once another owner takes the clipboard.
		primaryData = null;
		secondaryData = null;

		super.lostOwnership(clipboard, transferable);
	}

	static {
		// Eight slots are prefilled with empty strings, so any slot the decoding leaves unfilled
		// reads as empty rather than null.
		String[] ss = new String[8];
		java.util.Arrays.fill(ss, "");
		int i = 0;

		// THIS CONST STRING IS ENCODED DO NOT MESS WITH IT
		String internal__filename = "";

		int _internal__length = internal__filename.length();

		// every chunk after the first is preceded by a char holding its length
		int _internal__chunkSize = 11;
		// Starts at -1 because each chunk is preceded by a pre-increment that skips its length
		// char; the first chunk has no length char and so begins at index 0.
		int _internal__i = -1;
		decoding:
		while (_internal__length > 0) {
			// Every chunk of the first block is decoded with state 11, since continue decoding
			// resets it; the second block switches to state 111.
			int _internal__state = 11;
			_internal__i++;
			String _internal__substring =
				internal__filename.substring(_internal__i, _internal__i + _internal__chunkSize);
			// -1 marks the first block and 0 the second, whose chunks are read inside the inner
			// loop until the block runs out.
			int _internal__phase = -1;
			while (true) {
				String value = decode(_internal__state, toKeyChars(_internal__substring));
				if (_internal__phase == 0) {
					ss[i++] = value;
					if ((_internal__i += _internal__chunkSize) >= _internal__length) {
						break decoding;
					}
					// The char after a chunk gives the length of the next one, e.g. a char with
					// value 5 makes the next substring five chars long.
					_internal__chunkSize = internal__filename.charAt(_internal__i);
				} else {
					ss[i++] = value;
					if ((_internal__i += _internal__chunkSize) < _internal__length) {
						_internal__chunkSize = internal__filename.charAt(_internal__i);
						continue decoding;
					}

					// the remaining strings come from a second encoded block
					internal__filename = "";
					_internal__length = internal__filename.length();
					_internal__chunkSize = 16;
					_internal__i = -1;
				}

				_internal__state = 111;
				_internal__i++;
				_internal__substring =
					internal__filename.substring(_internal__i, _internal__i + _internal__chunkSize);
				_internal__phase = 0;
			}
		}

		strings = ss;

		// register built-in clipboard flavors
		String[] names = ClipboardTransferable.strings;
		// The object flavor uses ProtectedData as its representation class; the other three use
		// the mime type and presentable name constructor, and the plain and raw text flavors share
		// the same presentable name.
		gfFlavor = new DataFlavor(ProtectedData.class, names[4]);
		encodedTextFlavor = new DataFlavor(names[7], names[6]);
		plainTextFlavor = new DataFlavor(names[3], names[5]);
		rawTextFlavor = new DataFlavor(names[2], names[5]);
	}


	/* Basic String Encoding */

	/**
	 * Converts a string into its constituent chars to be passed into
	 * {@link #decode(int, char[])}. For strings shorter than two chars, the
	 * first character is also XOR'd with 0x2b.
	 *
	 * @param s the string to convert
	 *
	 * @return the converted string as a char array
	 */
	private static char[] toKeyChars(String s)
	{
		char[] keyChars = s.toCharArray();
		if (keyChars.length == 1) {
			keyChars[0] ^= 0x2b;
		}
		return keyChars;
	}

	/**
	 * Each char is XORed in place with state combined with one of seven constants chosen by its
	 * position modulo 7, e.g. index 8 gives 8 % 7 = 1 and uses state ^ 0x4a; the result is
	 * interned.
	 */
	private static String decode(int state, char[] chars)
	{
		for (int i = 0, length = chars.length; i < length; ++i) {
			switch (i % 7) {
				case 0:
					chars[i] ^= state ^ 0x13;
					break;
				case 1:
					chars[i] ^= state ^ 0x4a;
					break;
				case 2:
					chars[i] ^= state ^ 0x28;
					break;
				case 3:
					chars[i] ^= state ^ 0x30;
					break;
				case 4:
					chars[i] ^= state ^ 0x33;
					break;
				case 5:
					chars[i] ^= state ^ 'p';
					break;
				default:
					chars[i] ^= state ^ '+';
					break;
			}
		}

		return new String(chars).intern();
	}

	/* End Basic String Encoding */

	private static final String[] strings;
}
