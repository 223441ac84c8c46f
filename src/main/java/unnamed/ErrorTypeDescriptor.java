package unnamed;

import java.awt.Color;
import java.nio.charset.Charset;

class ErrorTypeDescriptor extends TypeDescriptor {
	ErrorTypeDescriptor() {
		super(null);
		this.name = stringTable[1];
		this.nullable = true;
		this.required = true;
		this.description = stringTable[0];
		this.key = stringTable[2];
		this.shortcut = 43;
		this.mnemonic = 'C';
		this.color = new Color(225, 90, 90);
		this.length = 3;
		this.enabled = true;
	}
	@Override
	public MatchStep getHelper() {
		if (helper == null) {
			helper = new CppLanguage(null);
		}
		return helper;
	}
	@Override
	public ErrorReporter createCursor() {
		return new CppLanguage(null);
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
		char chunkLength = '\u0002';
		int pos = -1;
		while (total > 0) {
			pos++;
			String decoded = xorDecode(0x0E, toXorChars(encoded.substring(pos, pos + chunkLength)));
			table[index++] = decoded;
			pos += chunkLength;
			if (pos >= total) {
				break;
			}
			chunkLength = encoded.charAt(pos);
		}
		stringTable = table;
	}
	@Override
	protected String readCharset(AppState state, char[] text, int length, Charset charset,
			String fileName) {
		return CppTextReader.readCharset(state, text, length, charset, fileName);
	}
	private static char[] toXorChars(String string) {
	  char[] string_chars = string.toCharArray();
	  if (string_chars.length == 1) {
	    string_chars[0] = (char)(string_chars[0] ^ 113);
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
	        km = 3;
	        break;
	      case 1:
	        km = 69;
	        break;
	      case 2:
	        km = 45;
	        break;
	      case 3:
	        km = 2;
	        break;
	      case 4:
	        km = 88;
	        break;
	      case 5:
	        km = 31;
	        break;
	      case 6:
	        km = 113;
	        break;
	    }
	    d[ei] = (char)(e[ei] ^ (k ^ km));
	    ei++;
	  }
	  return new String(d).intern();
	}
}
