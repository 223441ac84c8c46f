/*
 * Configures the descriptor in slot 1 of TypeRegistry, backing it with a CLanguage matcher and
 * with CTextReader for charset reads.
 */
package unnamed;

import java.awt.Color;
import java.nio.charset.Charset;

class WarningTypeDescriptor extends TypeDescriptor {
	WarningTypeDescriptor() {
		super(null);
		this.name = "";
		this.nullable = true;
		this.required = true;
		this.description = defaultName;
		this.key = "";
		this.shortcut = 67;
		this.mnemonic = 'c';
		this.color = new Color(235, 180, 90);
		this.length = 3;
		this.enabled = true;
	}
	@Override
	public MatchStep getHelper() {
		// One CLanguage helper is shared by all instances and built on first use, while
		// createCursor makes a new one on every call.
		if (helper == null) {
			helper = new CLanguage(null);
		}
		return helper;
	}
	@Override
	public String getDisplayName(AppState state) {
		// With flag 65 off this returns null, which TypeRegistry.getDescription passes straight to
		// its caller.
		if (state.hasFlag(65)) {
			return description;
		}
		return null;
	}
	@Override
	public ErrorReporter createCursor() {
		return new CLanguage(null);
	}
	private static MatchStep helper;
	/**
	 * Decoded once when the class is initialised, before any constructor runs, so the constructor
	 * can use it as the description.
	 */
	private static final String defaultName = xorDecode(0x66, toXorChars(""));
	@Override
	protected String readCharset(AppState state, char[] text, int length, Charset charset,
			String fileName) {
		return CTextReader.readCharset(state, text, length, charset, fileName);
	}
	private static char[] toXorChars(String string) {
	  char[] string_chars = string.toCharArray();
	  if (string_chars.length == 1) {
	    string_chars[0] = (char)(string_chars[0] ^ 33);
	  }
	  return string_chars;
	}
	/**
	 * Uses the same per-position XOR as the other descriptors, with this class's own mask values;
	 * the input array is overwritten.
	 */
	private static String xorDecode(int key, char[] e) {
	  char[] d = e;
	  int k = key;
	  int ei = 0;
	  while (e.length > ei) {
	    int km = 0;
	    switch (ei % 7) {
	      case 0:
	        km = 34;
	        break;
	      case 1:
	        km = 93;
	        break;
	      case 2:
	        km = 78;
	        break;
	      case 3:
	        km = 5;
	        break;
	      case 4:
	        km = 71;
	        break;
	      case 5:
	        km = 53;
	        break;
	      case 6:
	        km = 33;
	        break;
	    }
	    d[ei] = (char)(e[ei] ^ (k ^ km));
	    ei++;
	  }
	  return new String(d).intern();
	}
}
