/*
 * A project file is created in a temporary folder, given one source, and watched through a
 * FileWatcher whose listener records each event as a line of text. Each poll runs on the event
 * dispatch thread. The first poll precedes any change, so later polls compare against the folder
 * as it stood then. Between polls the source is changed, a new file is written, and that file is
 * deleted. The recorded lines are filtered to the two sources, put in a fixed order and compared
 * with the three expected events.
 */
package unnamed;

import static org.junit.jupiter.api.Assertions.assertEquals;
import static org.junit.jupiter.api.Assertions.assertTrue;

import java.io.File;
import java.nio.file.Files;
import java.nio.file.Path;
import java.util.ArrayList;
import java.util.Collection;
import java.util.List;

import javax.swing.SwingUtilities;

import org.junit.jupiter.api.Test;
import org.junit.jupiter.api.io.TempDir;

// The main window's FileWatcherListener can't be reached here (the main window stops at Platform.java:43): this takes
// the watcher it is created with, which tells it of the changes in the folders of the open projects.
class ProjectFileWatcherTest {

	@TempDir
	Path dir;

	@Test
	void aProjectFileChangedCreatedOrDeletedOnDiskIsNoticed() throws Exception {
		File projectFile = dir.resolve("watched" + ExecutionContext.getExtension()).toFile();
		assertTrue(ExecutionContext.create(projectFile, null, false, null));
		ExecutionContext project = ExecutionContext.fromFile(projectFile);
		// The canonical file is what gets added, so the project holds the same path form the
		// watcher reports.
		File source = Files.writeString(dir.resolve("Main.java"), "class Main {}\n").toFile().getCanonicalFile();
		project.addFiles(List.of(source));
		List<String> heard = new ArrayList<>();
		FileWatcher watcher = new FileWatcher(new FileChangeListener() {
			public void onFileCreated(File f) {
				heard.add("created " + f.getName());
			}

			public void onFileRenamed(File f) {
				heard.add("renamed " + f.getName());
			}

			public void onFileModified(File f) {
				heard.add("modified " + f.getName());
			}

			public void onFilesMoved(Collection<? extends File> from, Collection<? extends File> to) {
				heard.add("moved");
			}

			public void onFileDeleted(File f) {
				heard.add("deleted " + f.getName());
			}
		});
		SwingUtilities.invokeAndWait(watcher::poll);
		Files.writeString(source.toPath(), "class Main { int changed; }\n");
		// Moving the timestamp 5 seconds ahead makes the change visible by modification time, even
		// if the write lands in the same timestamp tick as the first poll.
		assertTrue(source.setLastModified(source.lastModified() + 5000));
		File added = dir.resolve("Extra.java").toFile();
		Files.writeString(added.toPath(), "class Extra {}\n");
		// The modification and the creation are both picked up by this one poll.
		SwingUtilities.invokeAndWait(watcher::poll);
		assertTrue(Files.deleteIfExists(added.toPath()));
		SwingUtilities.invokeAndWait(watcher::poll);
		project.close(null);

		// Events for other files, such as the project file itself, are dropped so that only the
		// two sources are compared.
		heard.removeIf(line -> !line.contains("Main.java") && !line.contains("Extra.java"));
		// Events from one poll may arrive in any order, so the lines are sorted by kind before
		// comparing.
		assertEquals(List.of("modified Main.java", "created Extra.java", "deleted Extra.java"),
				heard.stream().sorted((a, b) -> order(a) - order(b)).toList());
	}

	/**
	 * Ranks "modified" as 0, "created" as 1 and anything else as 2.
	 */
	private static int order(String line) {
		return line.startsWith("modified") ? 0 : line.startsWith("created") ? 1 : 2;
	}
}
