/*
 * Compiles a ten-line class and checks that ClassFileParser.resolvePosition maps a requested line
 * to the first line at or after it that has code in the line number tables. The search can be
 * limited to one method by name, and -1 means no such line.
 */
package unnamed;

import static org.junit.jupiter.api.Assertions.assertEquals;

import java.nio.file.Files;
import java.nio.file.Path;

import javax.tools.ToolProvider;

import org.junit.jupiter.api.Test;
import org.junit.jupiter.api.io.TempDir;

/** Lines with code, looked up in a compiled class's line number tables. */
class ClassFilePositionTest {
	@TempDir
	Path dir;

	@Test
	void findsTheFirstLineWithCodeAtOrAfterTheLine() throws Exception {
		Path source = dir.resolve("Lines.java");
		Files.writeString(source, String.join("\n",
				"public class Lines {",
				"  static int f() {",
				"    int x = 1;",
				"",
				"    return x + 1;",
				"  }",
				"  static void g() {",
				"    System.out.println();",
				"  }",
				"}"));
		assertEquals(0, ToolProvider.getSystemJavaCompiler().run(null, null, null, "-d", dir.toString(), source.toString()));
		String classFile = dir.resolve("Lines.class").toString();
		assertEquals(5, ClassFileParser.resolvePosition(classFile, null, 4));
		assertEquals(8, ClassFileParser.resolvePosition(classFile, "g", 2));
		assertEquals(-1, ClassFileParser.resolvePosition(classFile, "f", 6));
		assertEquals(-1, ClassFileParser.resolvePosition(classFile, null, 10));
		// A path to a source file rather than a class file also yields -1.
		assertEquals(-1, ClassFileParser.resolvePosition(source.toString(), null, 1));
	}
}
