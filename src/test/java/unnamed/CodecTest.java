package unnamed;

import static org.junit.jupiter.api.Assertions.assertEquals;
import static org.junit.jupiter.api.Assertions.assertFalse;
import static org.junit.jupiter.api.Assertions.assertNull;

import java.io.File;

import org.junit.jupiter.api.Test;

/** The stored forms of text: one line of a saved file, a file name, a path with "~" for the home folder. */
class CodecTest {
	@Test
	void encodedTextComesBackAndMalformedTextIsRejected() {
		Codec codec = Codec.create();
		String text = "a b%c\u00e9\n\u0000/x:y";
		String line = codec.encode(text);
		assertFalse(line.contains(" ") || line.contains("\n") || line.contains("\u0000"));
		assertEquals(text, codec.decode(line));
		String name = codec.encodeFilename(text);
		assertFalse(name.contains("/") || name.contains(":"));
		assertEquals(text, codec.decodeFilename(name));
		assertNull(codec.decode("ab%4"));
		assertNull(codec.decode("%zz"));
		assertNull(codec.decode("%C3"));
	}

	@Test
	void homeFolderIsShownAsTilde() {
		Codec codec = Codec.create();
		String home = new File(System.getProperty("user.home")).getAbsolutePath();
		String path = home + File.separator + "src" + File.separator + "A.java";
		String shown = codec.localize(path);
		assertEquals("~" + File.separator + "src" + File.separator + "A.java", shown);
		assertEquals(path, codec.unlocalize(shown));
		assertNull(codec.unlocalize("relative" + File.separator + "x"));
	}
}
