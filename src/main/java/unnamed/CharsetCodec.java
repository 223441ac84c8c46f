package unnamed;

import java.nio.ByteBuffer;
import java.nio.CharBuffer;
import java.nio.charset.CharacterCodingException;
import java.nio.charset.Charset;
import java.nio.charset.CharsetDecoder;
import java.nio.charset.CharsetEncoder;
import java.nio.charset.IllegalCharsetNameException;
import java.nio.charset.StandardCharsets;
import java.nio.charset.UnsupportedCharsetException;
import java.util.ArrayList;
import java.util.Collections;
import java.util.HashMap;
import java.util.List;
import java.util.Map;
import java.util.SortedMap;

import nativ.WindowsCharset;

/**
 * Handles encoding and decoding of text with standard charsets
 */
public class CharsetCodec {
	/** the program's own charset instances, keyed by charset name */
	private static Map<String,Charset> charsetsByName;
	/** the charsets provided by this program */
	private static Charset[] knownCharsets;
	/** maps charset names to the BOM bytes checked for that charset */
	private static Map<String,byte[]> bomsByCharset;
	/** charsets offered as choices */
	private static List<CharsetOption> charsetChoices;
	private static Charset utf32LECharset;
	private static Charset utf32BECharset;
	/** the custom charset instance */
	private static Latin1Charset customCharset;
	private static String prefix;
	private static final String defaultCharsetName;
	
	/**
	 * Retrieves a list of charset choices available. The first option has a null charset.
	 * @return a list containing charset options to be presented to the user
	 */
	public static List<CharsetOption> getCharsetChoices() {
		return charsetChoices;
	}
	
	/**
	 * Retrieves the charset instance for the given name, preferring the program's own charsets
	 * @param name the name of the charset for which to retrieve the instance
	 * @return the charset instance if found
	 */
	public static Charset lookupCharset(String name) {
		/* use the program's own charset if the name has its prefix */
		if(name.startsWith(getPrefix())) {
			Charset cs = charsetsByName.get(name);
			if(cs != null) {
				return cs;
			}
		}
		/* else use standard lookup method */
		return Charset.forName(name);
	}
	
	/**
	 * Retrieve a charset instance for the given encoding, or null if an exception occurs looking up the charset
	 */
	public static Charset lookupCharsetOrNull(String name) {
		try {
			return lookupCharset(name);
		} catch (IllegalCharsetNameException | UnsupportedCharsetException e) {
			return null;
		}
	}
	
	/**
	 * Decodes the bytes from offset up to e, recording any BOM found and the charset detected from it
	 * @throws DecodingException if the bytes cannot be decoded
	 */
	public static DecodeResult decodeWithBom(byte[] b, int offset, int e, Charset charset) throws DecodingException {
		DecodeResult result = new DecodeResult();
		String csName = charset.name();
		/* check for BOM at start of file, if main charset has a BOM defined */
		byte[] bom = getBom(charset);
		if(bom != null && e-offset >= bom.length) {
			/* if bytes match start of file, charset is correct and we record BOM was found */
			boolean found = true;
			for(int i = 0; i < bom.length; i++) {
				if(b[offset + i]!=bom[i]) {
					found = false;
					break;
				}
			}
			if(found) {
				result.setBomFound(true);
				offset = offset + bom.length;
			}
		} else if(csName.equals(stringTable[15])) {
			if(e-offset >= 2) {
				/* check for UTF-16BE BOM */
				if(b[offset] == (byte)0xFE && b[offset + 1] == (byte)0xFF) {
					result.setBomFound(true);
					result.setDetectedCharset(StandardCharsets.UTF_16BE);
				} else if(b[offset] == (byte)0xFF && b[offset + 1] == (byte)0xFE) {
					/* UTF-16LE BOM, detect little endian instead */
					result.setBomFound(true);
					result.setDetectedCharset(StandardCharsets.UTF_16LE);
				} else {
					/* no BOM, assume big endian */
					result.setDetectedCharset(StandardCharsets.UTF_16BE);
				}
			}
		} else if(csName.equals(stringTable[13])
				/* must check if at least four bytes remain in the buffer */
				&& e-offset >= 4) {
			/* check for UTF-32BE BOM */
			if(b[offset] == (byte)0x00 && b[offset + 1] == (byte)0x00
					&& b[offset + 2] == (byte)0xFE && b[offset + 3] == (byte)0xFF) {
				result.setBomFound(true);
				result.setDetectedCharset(getUtf32BECharset());
			} else if(b[offset] == (byte)0xFF && b[offset + 1] == (byte)0xFE
					&& b[offset + 2] == (byte)0x00 && b[offset + 3] == (byte)0x00) {
				/* UTF-32LE BOM, detect little endian instead */
				result.setBomFound(true);
				result.setDetectedCharset(getUtf32LECharset());
			} else {
				/* no BOM, assume big endian */
				result.setDetectedCharset(getUtf32BECharset());
			}
		}
		/* decode the remaining bytes with the given charset */
		CharsetDecoder d = charset.newDecoder();
		ByteBuffer buff = ByteBuffer.wrap(b, offset, e-offset);
		try {
			result.setBuffer(d.decode(buff));
		} catch(CharacterCodingException ex) {
			throw new DecodingException(stringTable[7] + charset.name() + "", 
					-1);
		}
		/* return both the character buffer and the detected charset, if any */
		return result;
	}

	/**
	 * Encodes a character array (or range within) to bytes using the given charset
	 * @throws DecodingException if a character cannot be encoded
	 */
	public static ByteBuffer encodeChars(char[] c, int offset, int e, Charset charset) throws DecodingException {
		CharsetEncoder enc = charset.newEncoder();
		CharBuffer cb = CharBuffer.wrap(c, offset, e);
		try {
			return enc.encode(cb);
		} catch (CharacterCodingException ex) {
			/* find a character that cannot be encoded, and pass its index to the exception */
			int invalidIndex = -1;
			enc.reset();
			for(int i = offset; i < e; i++) {
				if(!enc.canEncode(c[i])) {
					invalidIndex = i;
					break;
				}
			}
			throw new DecodingException(stringTable[12] + charset.name() + "", 
					invalidIndex);
		}
	}

	/**
	 * Returns the system charset, asking the native layer on Windows.
	 */
	public static Charset getSystemCharset() {
		if(!Platform.isWindows()) {
			return Charset.defaultCharset();
		}
		/* on Windows, ask the native layer for the charset name */
		String prop = WindowsCharset.getCharsetName();
		if(prop != null) {
			try {
				return Charset.forName(prop);
			} catch(IllegalCharsetNameException | UnsupportedCharsetException e) {
			}
		}
		/* must use default charset */
		return Charset.defaultCharset();
	}

	static {
		stringTable = decodeStringTable();
		defaultCharsetName = CharsetCodec.stringTable[3];
		
		customCharset = new Latin1Charset();
		/* additional charsets are added manually rather than found through charset providers */
		knownCharsets = new Charset[] {
				customCharset,
				new Utf16Charset(false),
				new Utf16Charset(true)
		};
		/* place all known charsets in the name cache */
		charsetsByName = new HashMap<String,Charset>();
		for(Charset cs : knownCharsets) {
			charsetsByName.put(cs.name(), cs);
		}

		utf32LECharset = lookupCharsetOrNull(CharsetCodec.stringTable[0]);
		utf32BECharset = lookupCharsetOrNull(CharsetCodec.stringTable[2]);

		/* charsets for which a BOM is checked */
		bomsByCharset = new HashMap<String,byte[]>();
		bomsByCharset.put(StandardCharsets.UTF_8.name(), new byte[] {});
		bomsByCharset.put(StandardCharsets.UTF_16BE.name(), new byte[] {});
		bomsByCharset.put(StandardCharsets.UTF_16LE.name(), new byte[] {});
		bomsByCharset.put(CharsetCodec.stringTable[9], new byte[] {});
		bomsByCharset.put(CharsetCodec.stringTable[10], new byte[] {});
		bomsByCharset.put(CharsetCodec.stringTable[5], new byte[]{});
		bomsByCharset.put(CharsetCodec.stringTable[6], new byte[]{});
		bomsByCharset.put(CharsetCodec.stringTable[14], new byte[] {});
		bomsByCharset.put(CharsetCodec.stringTable[8], new byte[]{});
		bomsByCharset.put(CharsetCodec.stringTable[1], new byte[]{});
		
		List<CharsetOption> choices = new ArrayList<>();
		choices.add(new CharsetOption(null));
		choices.add(new CharsetOption(StandardCharsets.US_ASCII));
		choices.add(new CharsetOption(StandardCharsets.ISO_8859_1));
		choices.add(new CharsetOption(StandardCharsets.UTF_8));
		choices.add(new CharsetOption(StandardCharsets.UTF_16LE));
		choices.add(new CharsetOption(StandardCharsets.UTF_16BE));
		
		/* add all standard charsets that can encode to the list */
		SortedMap<String,Charset> availableCharsets = Charset.availableCharsets();
		for(Charset cs : availableCharsets.values()) {
			if(cs.canEncode()) {
				choices.add(new CharsetOption(cs));
			}
		}
		
		/* add additional charsets to the list */
		for(Charset cs : knownCharsets) {
			choices.add(new CharsetOption(cs));
		}

		charsetChoices = Collections.unmodifiableList(choices);
	}
	
	public static byte[] getBom(Charset charset) {
		return bomsByCharset.get(charset.name());
	}
	
	/**
	 * @return the customCharset
	 */
	public static Latin1Charset getCustomCharset() {
		return customCharset;
	}

	/**
	 * @return the utf32BECharset
	 */
	public static Charset getUtf32BECharset() {
		return utf32BECharset;
	}

	/**
	 * @return the utf32LECharset
	 */
	public static Charset getUtf32LECharset() {
		return utf32LECharset;
	}

	/**
	 * @return the prefix
	 */
	static String getPrefix() {
		if(prefix == null) {
			/* build the prefix once and cache it */
			prefix = new StringBuilder().append(CharsetCodec.stringTable[11]).append(ValueOverride.resolve(CharsetCodec.stringTable[4])).toString();
		}
		return prefix;
	}

	private static final String[] stringTable;

	/** decodes the packed string table, which is stored in two parts with different keys */
	private static String[] decodeStringTable() {
		String[] table = new String[16];
		java.util.Arrays.fill(table, "");
		int count = 0;
		String packed = "";
		int packedLength = packed.length();
		char chunkLength = '\b';
		int pos = -1;
		int key = 51;
		boolean secondPart = false;
		while(true) {
			pos++;
			table[count++] = decodeString(key, decodeChars(packed.substring(pos, Math.min(pos + chunkLength, packedLength))));
			if((pos += chunkLength) < packedLength) {
				chunkLength = packed.charAt(pos);
				continue;
			}
			if(secondPart) {
				return table;
			}
			secondPart = true;
			packed = "";
			packedLength = packed.length();
			chunkLength = '\u0004';
			pos = -1;
			key = 22;
		}
	}
    
    private static String decodeString(int key, char[] chars) {
        for (int i = 0; i < chars.length; i++) {
            int mask;
            switch (i % 7) {
                case 0: {
                    mask = 94;
                    break;
                }
                case 1: {
                    mask = 119;
                    break;
                }
                case 2: {
                    mask = 47;
                    break;
                }
                case 3: {
                    mask = 43;
                    break;
                }
                case 4: {
                    mask = 18;
                    break;
                }
                case 5: {
                    mask = 38;
                    break;
                }
                default: {
                    mask = 67;
                }
            }
            chars[i] = (char)(chars[i] ^ (key ^ mask));
        }
        return new String(chars).intern();
    }
    
    private static char[] decodeChars(String string) {
        char[] chars = string.toCharArray();
        if (chars.length == 1) {
            chars[0] = (char)(chars[0] ^ 67);
        }
        return chars;
    }

}
