/*
 * Wraps a possibly null charset as one selectable choice, where null stands for "no explicit
 * charset". Equality and hashing go only by the wrapped charset, so two options for the same
 * charset are interchangeable in lists and maps. The label from toString is taken from the static
 * labels table for the null option, or otherwise from the charset's display name plus a suffix
 * when it is the JVM default.
 */
package unnamed;

import java.nio.charset.Charset;

/**
 * A charset choice that compares by its charset
 */
public class CharsetOption {
	private Charset charset;
	private boolean isDefault;
	private static final int NULL_CHARSET_HASH = 98238;
	
	public CharsetOption(Charset charset) {
		this.charset = charset;
		// Computed once here, so toString never needs to query the default charset again.
		isDefault = this.charset != null && this.charset.equals(Charset.defaultCharset());
	}
	
	@Override
	public boolean equals(Object obj) {
		if(!(obj instanceof CharsetOption)) {
			return false;
		}
		CharsetOption option = (CharsetOption)obj;
		// The null case is checked first because option.charset.equals would throw; this agrees
		// with hashCode's fixed NULL_CHARSET_HASH.
		if(option.charset == null) {
			return (this.charset == null) ? true : false;
		} 
		return option.charset.equals(this.charset);
	}

	public Charset getCharset() {
		return charset;
	}

	/**
	 * Example: a null charset with a null argument falls back to Charset.defaultCharset(); a
	 * non-null charset ignores the argument.
	 */
	public Charset getCharsetOrDefault(Charset defaultCharset) {
		return (charset == null) ? 
				(defaultCharset != null ? defaultCharset : Charset.defaultCharset()) : 
				charset;
	}

	@Override
	public int hashCode() {
		return (charset == null) ? NULL_CHARSET_HASH : charset.hashCode();
	}


	@Override
	public String toString() {
		if(charset == null) {
			return CharsetOption.labels[0];
		}
		return charset.displayName() + (isDefault ? CharsetOption.labels[1] : "");
	}
	
	private static final String[] labels;

	static {
		String[] table = new String[2];
		java.util.Arrays.fill(table, "");
		int count = 0;
		String packed = "";
		int packedLength = packed.length();
		char chunkLength = '\t';
		int pos = -1;
		// Each chunk after the first is preceded by one character giving its length; the first
		// length is fixed at 9.
		while(packedLength > 0) {
			pos++;
			table[count++] = decodeString(39, decodeChars(packed.substring(pos, pos + chunkLength)));
			if((pos += chunkLength) >= packedLength) {
				break;
			}
			chunkLength = packed.charAt(pos);
		}
		labels = table;
	}
    
    private static String decodeString(int key, char[] chars) {
        for (int i = 0; i < chars.length; i++) {
            int mask;
            switch (i % 7) {
                case 0: {
                    mask = 117;
                    break;
                }
                case 1: {
                    mask = 11;
                    break;
                }
                case 2: {
                    mask = 58;
                    break;
                }
                case 3: {
                    mask = 44;
                    break;
                }
                case 4: {
                    mask = 32;
                    break;
                }
                case 5: {
                    mask = 83;
                    break;
                }
                default: {
                    mask = 119;
                }
            }
            // Each character is XORed with the key combined with a mask chosen by its position
            // modulo 7.
            chars[i] = (char)(chars[i] ^ (key ^ mask));
        }
        return new String(chars).intern();
    }
    
    private static char[] decodeChars(String string) {
        char[] chars = string.toCharArray();
        // A one-character chunk gets an extra XOR before the positional masks are applied.
        if (chars.length == 1) {
            chars[0] = (char)(chars[0] ^ 119);
        }
        return chars;
    }
}
