package unnamed;

import java.awt.Color;
import java.nio.charset.Charset;

class InfoTypeDescriptor extends TypeDescriptor {
	InfoTypeDescriptor() {
		super(null);
		this.name = stringTable[1];
		this.description = stringTable[2];
		this.key = stringTable[0];
		this.shortcut = 65;
		this.mnemonic = 65;
		this.color = new Color(110, 235, 235);
		this.searchable = true;
		this.length = 3;
		this.enabled = true;
	}
	@Override
	public MatchStep getHelper() {
		if (helper == null) {
			helper = new AdaLanguage();
		}
		return helper;
	}
	@Override
	public ErrorReporter createCursor() {
		return new AdaLanguage();
	}
	@Override
	protected SymbolMetrics createWrapper() {
		return ShortLookupTables.getTable();
	}
	@Override
	protected String readText(AppState state, char[] text, int length, String fileName) {
		return ShortLookupTables.readText(state, text, length, fileName);
	}
	@Override
	protected boolean isSpecial() {
		return true;
	}
	@Override
	protected String readCharset(AppState state, char[] text, int length, Charset charset, String fileName) {
		return ShortLookupTables.readChars(state, text, length, fileName);
	}
	private static MatchStep helper;
	private static final String[] stringTable;
	// Decodes the length-prefixed, XOR-encoded string table.
	static {
		String[] table = new String[0x03];
		java.util.Arrays.fill(table, "");
		int index = 0x0;
		String encoded = ""
		;
		int total = "".length();
		char chunkLength = '\u0003';
		int pos = -1;
		while (total > 0) {
			pos++;
			String decoded = xorDecode(0x7A, toXorChars(encoded.substring(pos, pos + chunkLength)));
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
	  if (string_chars.length == 1) {
	    string_chars[0] = (char)(string_chars[0] ^ 4);
	  }
	  return string_chars;
	}
	private static String xorDecode(int key, char[] e) {
	  char[] d = e;
	  int k = key;
	  int ei = 0;
	  while (e.length > ei) {
	    int km = 0;
	    switch (ei % 7) {
	      case 0:
	        km = 79;
	        break;
	      case 1:
	        km = 50;
	        break;
	      case 2:
	        km = 113;
	        break;
	      case 3:
	        km = 28;
	        break;
	      case 4:
	        km = 97;
	        break;
	      case 5:
	        km = 17;
	        break;
	      case 6:
	        km = 4;
	        break;
	    }
	    d[ei] = (char)(e[ei] ^ (k ^ km));
	    ei++;
	  }
	  return new String(d).intern();
	}
}
