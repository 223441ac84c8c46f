/*
 * Round-trips strings through GmlListUtil. A list encoded inside another list must decode back
 * level by level, and the stored form must be a single line of printable ASCII. The second test
 * quotes a path containing spaces, a comma and double quotes inside an argument, joins and splits
 * the arguments, and unquotes the first one back to the path.
 */
package unnamed;

import static org.junit.jupiter.api.Assertions.assertArrayEquals;
import static org.junit.jupiter.api.Assertions.assertEquals;

import java.util.List;

import org.junit.jupiter.api.Test;

class GmlListUtilTest {

    @Test
    void nestedSettingsListSurvivesEncodeAndDecode() {
        String[] inner = {"a,b", "quote \" and \\ back", "line\nbreak\ttab", "caf\u00e9 \u20ac", ""};
        String[] outer = {GmlListUtil.encodeList(List.of(inner)), "plain", ""};

        String stored = GmlListUtil.encode(outer);

        assertEquals(-1, stored.indexOf('\n'));
        for (char c : stored.toCharArray()) {
            assertEquals(true, c >= ' ' && c <= '~', "not printable ASCII: " + (int) c);
        }
        String[] decoded = GmlListUtil.decode(stored);
        assertArrayEquals(outer, decoded);
        assertArrayEquals(inner, GmlListUtil.decode(decoded[0]));
    }

    @Test
    void quotedArgumentsComeBackFromTheArgumentList() {
        String path = "/tmp/dir with, comma/\"x\"";
        String args = GmlListUtil.joinArgs(new String[] {"a" + GmlListUtil.quote(path), "b"});

        String[] split = GmlListUtil.splitArgs(args, 0, args.length());

        assertEquals(2, split.length);
        // The range starts after the leading "a" placed before the quoted path; an empty string
        // decodes to no elements.
        assertEquals(path, GmlListUtil.unquote(split[0], 1, split[0].length() - 1));
        assertEquals(0, GmlListUtil.decode("").length);
    }
}
