/*
 * Builds a project with src and test folders and opens one of its sources and one file outside it
 * in editors. For each editor it clicks the first item of a ToolMenu made from a recording tool.
 * Each action context the tool receives is kept in seen and checked as Conditions: project
 * membership, the active file, the project's source and test files and its charset. Editors and
 * projects are closed after each test so none leaks into the next.
 */
package unnamed;

import static org.junit.jupiter.api.Assertions.assertEquals;
import static org.junit.jupiter.api.Assertions.assertFalse;
import static org.junit.jupiter.api.Assertions.assertNull;
import static org.junit.jupiter.api.Assertions.assertSame;
import static org.junit.jupiter.api.Assertions.assertTrue;

import java.io.File;
import java.nio.charset.StandardCharsets;
import java.nio.file.Files;
import java.nio.file.Path;
import java.util.ArrayList;
import java.util.List;

import javax.swing.JMenuItem;
import javax.swing.SwingUtilities;

import org.junit.jupiter.api.AfterEach;
import org.junit.jupiter.api.Test;
import org.junit.jupiter.api.io.TempDir;

import solsavo.FileData;
import solsavo.ResizableFlexWidthIcon;
import solsavo.Tool;
import solsavo.tool.AbstractToolAction;
import solsavo.tool.ActionContext;
import solsavo.tool.Conditions;
import solsavo.tool.Highlightable;
import solsavo.tool.ProjectState;
import solsavo.tool.ToolAction;
import solsavo.tool.ToolState;

/** A plug-in tool's menu command run from an editor gets the editor's file and its project, split into sources and tests. */
class ToolContextJoinTest {
	@TempDir
	Path dir;

	/**
	 * Action contexts in the order the tool's action ran; filled on the event thread and read
	 * after invokeAndWait returns.
	 */
	private final List<ActionContext> seen = new ArrayList<>();

	@AfterEach
	void close() throws Exception {
		// Editors close on the event thread; projects are closed over a copy of the list, so the
		// list may change while they close.
		SwingUtilities.invokeAndWait(() -> EditorPane2.getEditors().forEach(EditorPane2::close));
		for (ExecutionContext project : new ArrayList<>(ExecutionContext.getProjects())) {
			project.close(null);
		}
	}

	@Test
	void menuCommandOfAToolWorksOnTheEditorsFileAndProject() throws Exception {
		File projectFile = dir.resolve("calc" + ExecutionContext.getExtension()).toFile();
		// The project is created with field values naming src and test; the assertions below
		// expect files under these folders back as project files and test files.
		assertTrue(ExecutionContext.create(projectFile, null, false,
				List.of(new FieldValue(93, "src"), new FieldValue(98, "test"))));
		ExecutionContext project = ExecutionContext.fromFile(projectFile);
		File main = write("src/Calc.java", "class Calc {}\n");
		File test = write("test/CalcTest.java", "class CalcTest {}\n");
		File loose = write("Scratch.java", "class Scratch {}\n");
		// Both files lie in the project's folders and are added; Scratch.java stays outside and
		// gives the out-of-project case.
		assertEquals(2, project.addFiles(List.of(main, test)));

		SwingUtilities.invokeAndWait(() -> {
			EditorPane2 editor = EditorPane2.openFile(main.getPath(), -1, 0, null, 0L, -1);
			runFirstItem(editor);
			runFirstItem(EditorPane2.openFile(loose.getPath(), -1, 0, null, 0L, -1));
		});

		assertEquals(2, seen.size());
		Conditions inProject = (Conditions) seen.get(0);
		assertTrue(inProject.isInProject());
		assertSame(project, ((ProjectContext) inProject).getExecutionContext());
		// Compared as canonical files because the context reports files in that form, which may
		// differ from the temp path as written.
		assertEquals(main.getCanonicalFile(), inProject.getActiveFile().getFile());
		assertEquals(List.of(main.getCanonicalFile()), files(inProject.getProjectFiles()));
		assertEquals(List.of(test.getCanonicalFile()), files(inProject.getProjectTestFiles()));
		assertEquals(StandardCharsets.UTF_8, inProject.getCharset());

		Conditions outside = (Conditions) seen.get(1);
		assertFalse(outside.isInProject());
		assertEquals(loose.getCanonicalFile(), outside.getActiveFile().getFile());
		// Outside a project there is no list of project files at all: null, not an empty list.
		assertNull(outside.getProjectFiles());
	}

	/**
	 * A fresh ToolMenu per editor, so the action runs with that editor's context; a ToolException
	 * becomes an AssertionError that fails the test.
	 */
	private void runFirstItem(EditorPane2 editor) {
		try {
			ToolMenu menu = new ToolMenu(new RecordingTool(), new ContextProviderAdapter(editor));
			((JMenuItem) menu.getMenu().getMenuComponent(0)).doClick();
		} catch (ToolException e) {
			throw new AssertionError(e);
		}
	}

	private static List<File> files(List<FileData> data) {
		List<File> files = new ArrayList<>();
		for (FileData d : data) {
			files.add(d.getFile());
		}
		return files;
	}

	private File write(String name, String text) throws Exception {
		Path p = dir.resolve(name);
		Files.createDirectories(p.getParent());
		Files.writeString(p, text, StandardCharsets.UTF_8);
		return p.toFile();
	}

	/**
	 * A Tool with one action whose execute only records its context; the other members return null
	 * or do nothing.
	 */
	private final class RecordingTool implements Tool {
		@Override
		public ToolAction[] getToolActions() {
			return new ToolAction[] { new AbstractToolAction("Record") {
				@Override
				public void execute(ActionContext context, Highlightable highlightable) {
					seen.add(context);
				}
			} };
		}

		@Override
		public String getClasspath() {
			return null;
		}

		@Override
		public String getDataId() {
			return "record";
		}

		@Override
		public String getMenuName() {
			return "Record";
		}

		@Override
		public ToolState createState() {
			return null;
		}

		@Override
		public ResizableFlexWidthIcon getStateIcon(ProjectState state, File project, boolean selected) {
			return null;
		}

		@Override
		public void applyConditions(Conditions conds) {
		}

		@Override
		public void fileRemoved(Conditions conds, File project, boolean projectIsParentDir) {
		}

		@Override
		public void closeWindows() {
		}
	}
}
