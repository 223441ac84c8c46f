/*
 * Base per-kind descriptor. Its public fields hold display and lookup settings that TypeRegistry
 * reads directly, and its overridable methods supply the matcher, cursor, wrapper and text
 * readers, each with a default. The default readers return entries of a class-level string table
 * filled by the static initializer.
 */
package unnamed;

import java.awt.Color;
import java.nio.charset.Charset;

class TypeDescriptor {
	public String name;
	public boolean nullable;
	public int length;
	public boolean enabled;
	public boolean required;
	public String description;
	public char shortcut;
	public char mnemonic;
	public Color color;
	public String prefix;
	public String key;
	public boolean searchable;
	public boolean caseSensitive;

	/**
	 * Descriptors that do not override this share one DefaultMatchStep, created on first use and
	 * stored in TypeRegistry.helper.
	 */
	public MatchStep getHelper() {
		if (TypeRegistry.helper == null) {
			TypeRegistry.helper = new DefaultMatchStep();
		}
		return TypeRegistry.helper;
	}
	public String getDisplayName(AppState state) {
		return description;
	}
	public ErrorReporter createCursor() {
		return null;
	}
	protected SymbolMetrics createWrapper() {
		return null;
	}
	protected String readText(AppState state, char[] text, int length, String fileName) {
		return stringTable[0];
	}
	protected String readCharset(AppState state, char[] text, int length, Charset charset, String fileName) {
		return stringTable[1];
	}
	protected boolean isSpecial() {
		return false;
	}

	/**
	 * Gives mnemonic, color, prefix and key non-null defaults before a subclass constructor
	 * assigns its own values.
	 */
	private TypeDescriptor() {
		mnemonic = ' ';
		color = Color.WHITE;
		prefix = "";
		key = "";
	}
	/**
	 * The marker argument is ignored; subclasses pass null and reach the private defaults
	 * constructor through this one.
	 */
	TypeDescriptor(RegistryListener marker) {
		this();
	}
	private static final String[] stringTable;
	// Decodes the length-prefixed, XOR-encoded string table.
	static {
		String[] table = new String[0x02];
		java.util.Arrays.fill(table, "");
		int index = 0x0;
		String encoded = ""
		;
		int total = "".length();
		char chunkLength = '\'';
		int pos = -1;
		while (total > 0) {
			pos++;
			String decoded = xorDecode(0x6B, toXorChars(encoded.substring(pos, pos + chunkLength)));
			table[index++] = decoded;
			pos += chunkLength;
			if (pos >= total) {
				break;
			}
			chunkLength = encoded.charAt(pos);
		}
		stringTable = table;
	}
	private static char[] toXorChars(String string) {
	  char[] string_chars = string.toCharArray();
	  // A one-char chunk gets an extra XOR with 6 before xorDecode.
	  if (string_chars.length == 1) {
	    string_chars[0] = (char)(string_chars[0] ^ 6);
	  }
	  return string_chars;
	}
	/**
	 * Decodes in place: each char is XORed with the key combined with a mask that repeats every
	 * seven positions, and the result is interned.
	 */
	private static String xorDecode(int key, char[] e) {
	  char[] d = e;
	  int k = key;
	  int ei = 0;
	  while (e.length > ei) {
	    int km = 0;
	    switch (ei % 7) {
	      case 0:
	        km = 33;
	        break;
	      case 1:
	        km = 79;
	        break;
	      case 2:
	        km = 29;
	        break;
	      case 3:
	        km = 112;
	        break;
	      case 4:
	        km = 19;
	        break;
	      case 5:
	        km = 76;
	        break;
	      case 6:
	        km = 6;
	        break;
	    }
	    d[ei] = (char)(e[ei] ^ (k ^ km));
	    ei++;
	  }
	  return new String(d).intern();
	}
}
