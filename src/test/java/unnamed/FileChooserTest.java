/*
 * Covers the file chooser's behaviour apart from any running application. In save mode, a chosen
 * name that does not exist and has no extension gets the default extension; open mode leaves it
 * alone. Cancelling must hide the chooser's dialog. Icons are compared pixel by pixel after
 * painting them into ARGB images. The last test checks that file names still compare in order when
 * no native library is present.
 */
package unnamed;

import static org.junit.jupiter.api.Assertions.assertEquals;
import static org.junit.jupiter.api.Assertions.assertFalse;
import static org.junit.jupiter.api.Assertions.assertTrue;

import java.awt.Graphics2D;
import java.awt.image.BufferedImage;
import java.io.File;
import java.io.IOException;
import java.nio.file.Files;
import java.nio.file.Path;
import java.util.Arrays;
import java.util.EnumSet;

import javax.swing.Icon;

import javax.swing.SwingUtilities;

import org.junit.jupiter.api.Test;
import org.junit.jupiter.api.io.TempDir;

class FileChooserTest
{
	@TempDir
	Path dir;

	@Test
	void saveChooserAddsTheDefaultExtensionToANewName() throws IOException
	{
		FileChooser chooser = new FileChooser(DialogType.SAVE, null, "save", EnumSet.noneOf(ChooserFlag.class), "txt");
		chooser.setSelectedFile(new File(dir.toFile(), "notes"));
		// "notes" does not exist and has no extension, so "txt" is appended. "notes.md" already
		// has one and an existing "plain" file keeps its name.
		assertEquals(new File(dir.toFile(), "notes.txt"), chooser.getSelectedFile());
		chooser.setSelectedFile(new File(dir.toFile(), "notes.md"));
		assertEquals(new File(dir.toFile(), "notes.md"), chooser.getSelectedFile());
		File existing = Files.createFile(dir.resolve("plain")).toFile();
		chooser.setSelectedFile(existing);
		assertEquals(existing, chooser.getSelectedFile());

		FileChooser open = new FileChooser(DialogType.OPEN, null, "open", EnumSet.noneOf(ChooserFlag.class), "txt");
		open.setSelectedFile(new File(dir.toFile(), "notes"));
		assertEquals(new File(dir.toFile(), "notes"), open.getSelectedFile());
	}

	@Test
	void cancelHidesTheChooserWindow() throws Exception
	{
		FileChooser chooser = new FileChooser(DialogType.OPEN, null, "open");
		SwingUtilities.invokeAndWait(() -> chooser.setOpen(true));
		// The dialog is shown and hidden on the event thread, then disposed so no window stays
		// open after the test.
		assertTrue(chooser.getDialog().isVisible());
		SwingUtilities.invokeAndWait(chooser::cancelSelection);
		assertFalse(chooser.getDialog().isVisible());
		SwingUtilities.invokeAndWait(chooser.getDialog()::dispose);
	}

	@Test
	void baseChooserShowsAFolderWithTheFolderIconAndAFileWithAnother() throws Exception
	{
		File sub = Files.createDirectory(dir.resolve("sub")).toFile();
		File source = Files.writeString(dir.resolve("A.java"), "class A {}").toFile();
		BaseFileChooser[] chooser = new BaseFileChooser[1];
		SwingUtilities.invokeAndWait(() -> chooser[0] = new BaseFileChooser(DialogType.OPEN, null, "open"));
		Icon folderIcon = chooser[0].getIcon(sub);
		Icon fileIcon = chooser[0].getIcon(source);
		int size = folderIcon.getIconWidth();
		// The folder icon must match a freshly made folder NodeIcon of the same width and differ
		// from the icon of a Java source file.
		assertTrue(Arrays.equals(pixels(NodeIcon.create(IconKind2.FOLDER, size)), pixels(folderIcon)));
		assertFalse(Arrays.equals(pixels(folderIcon), pixels(fileIcon)));
	}

	/**
	 * Paints the icon at its own size into a transparent image and returns the pixels row by row,
	 * so two icons compare equal only if every pixel matches.
	 */
	private static int[] pixels(Icon icon)
	{
		BufferedImage image = new BufferedImage(icon.getIconWidth(), icon.getIconHeight(), BufferedImage.TYPE_INT_ARGB);
		Graphics2D g = image.createGraphics();
		icon.paintIcon(null, g, 0, 0);
		g.dispose();
		return image.getRGB(0, 0, image.getWidth(), image.getHeight(), null, 0, image.getWidth());
	}

	@Test
	void fileNamesAreOrderedWithoutTheNativeLibrary()
	{
		assertTrue(nativ.NativeLoader.compareFilenames("a.txt", "b.txt") < 0);
	}
}
