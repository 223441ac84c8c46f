/*
 * Tests ZipExtractor's extraction and archive creation, the round trip of LaunchConfig through its
 * config string, and FileListing.prefixedName. Archives and files are written into a JUnit
 * temporary directory. One test compiles a class with the system Java compiler, packs it into a
 * jar from the reread configuration and runs that jar in a separate JVM to check its output.
 */
package unnamed;

import static org.junit.jupiter.api.Assertions.assertArrayEquals;
import static org.junit.jupiter.api.Assertions.assertEquals;
import static org.junit.jupiter.api.Assertions.assertFalse;
import static org.junit.jupiter.api.Assertions.assertNotNull;
import static org.junit.jupiter.api.Assertions.assertNull;
import static org.junit.jupiter.api.Assertions.assertTrue;

import java.io.File;
import java.io.FileOutputStream;
import java.io.IOException;
import java.nio.charset.StandardCharsets;
import java.nio.file.Files;
import java.nio.file.Path;
import java.util.ArrayList;
import java.util.Collections;
import java.util.LinkedHashMap;
import java.util.List;
import java.util.Map;
import java.util.zip.ZipEntry;
import java.util.zip.ZipFile;
import java.util.zip.ZipOutputStream;

import javax.tools.ToolProvider;

import org.junit.jupiter.api.Test;
import org.junit.jupiter.api.io.TempDir;

class ArchiveFilesTest
{
	@TempDir
	Path dir;

	/**
	 * Writes the entries in the map's iteration order, with names taken as given, "../" included.
	 * Callers pass a LinkedHashMap so that order is insertion order.
	 */
	private File writeZip(String name, Map<String, byte[]> entries) throws IOException
	{
		File zip = dir.resolve(name).toFile();
		try (ZipOutputStream out = new ZipOutputStream(new FileOutputStream(zip)))
		{
			for (Map.Entry<String, byte[]> entry : entries.entrySet())
			{
				out.putNextEntry(new ZipEntry(entry.getKey()));
				out.write(entry.getValue());
				out.closeEntry();
			}
		}
		return zip;
	}

	@Test
	void extractsOneEntryWithItsBytes() throws IOException
	{
		Map<String, byte[]> content = new LinkedHashMap<>();
		content.put("docs/big.txt", "a longer text in the archive".getBytes(StandardCharsets.UTF_8));
		content.put("a.bin", new byte[] { 0, 1, 2, (byte) 255 });
		File zip = writeZip("test.zip", content);
		File target = dir.resolve("out").toFile();
		try (ZipFile zipFile = new ZipFile(zip))
		{
			ZipEntry wanted = zipFile.getEntry("docs/big.txt");
			// Only the listed entry is extracted, with its docs directory created under the
			// target. A non-null status comes back.
			String status = ZipExtractor.extract(zipFile, target, List.of(wanted), false, null, false);
			assertNotNull(status);
		}
		assertArrayEquals(content.get("docs/big.txt"), Files.readAllBytes(target.toPath().resolve("docs/big.txt")));
		assertFalse(new File(target, "a.bin").exists());
	}

	@Test
	void entriesOutsideTheTargetAndExistingFilesAreLeftAlone() throws IOException
	{
		Map<String, byte[]> content = new LinkedHashMap<>();
		content.put("../escape.txt", new byte[] { 1 });
		content.put("kept.txt", new byte[] { 2, 3 });
		File zip = writeZip("slip.zip", content);
		File target = dir.resolve("target").toFile();
		target.mkdirs();
		Files.write(target.toPath().resolve("kept.txt"), new byte[] { 9 });
		try (ZipFile zipFile = new ZipFile(zip))
		{
			// With no entry list, this call returns null. The "../" entry is not written outside
			// the target, and the existing kept.txt keeps its byte when the last flag is false.
			assertNull(ZipExtractor.extract(zipFile, target, false, null, false));
			assertFalse(dir.resolve("escape.txt").toFile().exists());
			assertArrayEquals(new byte[] { 9 }, Files.readAllBytes(target.toPath().resolve("kept.txt")));
			// With all entries and the last flag true, a status comes back and kept.txt is
			// overwritten with the archive's bytes.
			assertNotNull(ZipExtractor.extract(zipFile, target, Collections.list(zipFile.entries()), false, null, true));
		}
		assertArrayEquals(new byte[] { 2, 3 }, Files.readAllBytes(target.toPath().resolve("kept.txt")));
	}

	@Test
	void jarFromTheWizardConfigurationRuns() throws Exception
	{
		Path src = dir.resolve("src/demo");
		Files.createDirectories(src);
		Files.writeString(src.resolve("Hello.java"),
			"package demo; public class Hello { public static void main(String[] a) { System.out.print(\"hello \" + a.length); } }");
		Path classes = dir.resolve("classes");
		// A compiler exit code of 0 means Hello.class was written under classes.
		assertEquals(0, ToolProvider.getSystemJavaCompiler().run(null, null, null, "-d", classes.toString(),
			src.resolve("Hello.java").toString()));

		LaunchConfig config = new LaunchConfig();
		LaunchConfig.setArchiveType(config, ArchiveType.JAR);
		LaunchConfig.setRuntimeOptions(config, "demo.Hello");
		LaunchConfig.setOutputFile(config, new RelativeFile(dir.resolve("hello.jar").toString()));
		Map<String, String> manifest = new LinkedHashMap<>();
		// The manifest's Main-Class is the class name stored as runtime options.
		manifest.put("Main-Class", LaunchConfig.getRuntimeOptions(config));
		LaunchConfig.setVariables(config, manifest);

		LaunchConfig reread = new LaunchConfig();
		// Parsing the config string must restore both the archive type and the manifest variables.
		reread.parseConfig(config.toConfigString());
		assertEquals(ArchiveType.JAR, LaunchConfig.getArchiveType(reread));
		assertEquals(manifest, LaunchConfig.getVariables(reread));

		File classFile = classes.resolve("demo/Hello.class").toFile();
		List<File> files = new ArrayList<>(List.of(classFile));
		List<String> names = new ArrayList<>(List.of("demo/Hello.class"));
		File jar = LaunchConfig.getMainFile(reread);
		// Null means the jar was written without errors.
		assertNull(ZipExtractor.createArchive(jar, files, names, LaunchConfig.getVariables(reread)));

		// Runs the jar with the running JDK's java and two arguments. Stderr is merged into the
		// output, so any error text would fail the "hello 2" check.
		Process process = new ProcessBuilder(System.getProperty("java.home") + "/bin/java", "-jar", jar.getAbsolutePath(), "x", "y")
			.redirectErrorStream(true).start();
		String output = new String(process.getInputStream().readAllBytes(), StandardCharsets.UTF_8);
		assertEquals(0, process.waitFor());
		assertEquals("hello 2", output);
	}

	@Test
	void zipArchiveHasNoManifestAndReportsAMissingFile() throws IOException
	{
		File data = dir.resolve("data.txt").toFile();
		Files.writeString(data.toPath(), "data");
		File zip = dir.resolve("plain.zip").toFile();
		// The overload without variables writes no manifest, so the archive holds just the one
		// file.
		assertNull(ZipExtractor.createArchive(zip, List.of(data), List.of("data.txt")));
		try (ZipFile zipFile = new ZipFile(zip))
		{
			assertEquals(1, zipFile.size());
			assertNull(zipFile.getEntry("META-INF/MANIFEST.MF"));
		}
		File missing = dir.resolve("missing.txt").toFile();
		// The error text names the missing path. Afterwards the archive still holds one entry,
		// data.txt.
		String errors = ZipExtractor.createArchive(zip, List.of(data, missing), List.of("data.txt", "missing.txt"));
		assertNotNull(errors);
		assertTrue(errors.contains(missing.getPath()));
		try (ZipFile zipFile = new ZipFile(zip))
		{
			assertEquals(1, zipFile.size());
		}
	}

	/** Called directly: Launcher stops at a hidden layout constraint, and ToolbarHost's lookups at a hidden suffix. */
	@Test
	void aSourceWithoutADotIsPrefixedWithItsWholeName()
	{
		// For source name "Tool" and prefix "demo.sub", the result is "demo-subTool".
		assertEquals("demo-subTool", FileListing.prefixedName(new File("src", "Tool"), "demo.sub"));
	}
}
