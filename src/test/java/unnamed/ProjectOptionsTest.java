/*
 * The project path is set twice through Settings: first to the relative lib, then to the temporary
 * folder, with a change notice after each. Closing the project saves it. The project file is then
 * read back. Its entries list the folder first and lib second, and lib is resolved against the
 * folder. After loadPathEntries, the settings hold lib at index 1, and lib's class names are read
 * as dotted names.
 */
package unnamed;

import static org.junit.jupiter.api.Assertions.assertEquals;
import static org.junit.jupiter.api.Assertions.assertTrue;

import java.io.File;
import java.nio.file.Files;
import java.nio.file.Path;
import java.util.List;

import org.junit.jupiter.api.Test;
import org.junit.jupiter.api.io.TempDir;

// ProjectOptionsDialog itself can't be built here (ZeroWidthPanel's layout constraint is a hidden string): this
// takes the path of its OK command (Settings.projectPath, projectPathChanged) and of its constructor (loadPathEntries).
class ProjectOptionsTest {

	@TempDir
	Path dir;

	@Test
	void aPathChosenInTheProjectOptionsIsSavedWithTheProjectAndReadBack() throws Exception {
		File projectFile = dir.resolve("opts" + ExecutionContext.getExtension()).toFile();
		assertTrue(ExecutionContext.create(projectFile, null, false, null));
		ExecutionContext project = ExecutionContext.fromFile(projectFile);
		Files.createDirectories(dir.resolve("lib/geo"));
		// The class file is empty, so the name read back can only come from its path under lib.
		Files.write(dir.resolve("lib/geo/Shape.class"), new byte[0]);
		Settings.projectPath = "lib";
		Settings.projectPathChanged();
		Settings.projectPath = dir.toString();
		Settings.projectPathChanged();
		project.close(null);

		ExecutionContext reread = ExecutionContext.fromFile(projectFile);
		File lib = dir.resolve("lib").toFile().getCanonicalFile();
		// The later setting comes first, and both entries are canonical absolute files.
		assertEquals(List.of(dir.toFile().getCanonicalFile(), lib), reread.getPathEntries());
		Settings.loadPathEntries();
		assertEquals(lib, PathEntry.getFile(Settings.pathEntries.get(1)));
		// The path geo/Shape.class becomes the dotted name geo.Shape.
		assertEquals(List.of("geo.Shape"), Settings.readNames(new File(Settings.resolvePath("lib"))));
		reread.close(null);
	}
}
