/*
 * Chooses the icon shown for a file node. nodeFor gives floppy drives, computers and drives their
 * own icons, marks hidden files with BLENDED, and asks FileDialogs for type hints from the parent
 * path and file name. classifyNode picks a folder, project, canvas or typed file icon, and
 * createFileNode builds the typed icon from TypeRegistry. The static disabled set is an empty flag
 * set that is copied before flags are added.
 */
package unnamed;

import java.awt.Color;
import java.io.File;
import java.util.EnumSet;
import java.util.List;

public class FileNodeFactory {
    private static EnumSet<IconFlag> disabled = EnumSet.noneOf(IconFlag.class);

    public static NodeIcon createFileNode(int size, int type, EnumSet<IconFlag> flags) {
        Color color = TypeRegistry.getColor(type);
        return NodeIcon.create(size, size, TypeRegistry.getMnemonic(type), IconKind2.FILE, color, flags);
    }

    public static NodeIcon nodeFor(File file, int size) {
        if (FileSystemUtil.isFloppyDrive(file)) {
            return NodeIcon.create(IconKind2.FLOPPY, size);
        }

        if (FileSystemUtil.isComputer(file)) {
            return NodeIcon.create(IconKind2.COMPUTER, size);
        }

        if (FileSystemUtil.isDrive(file)) {
            return NodeIcon.create(IconKind2.DRIVE, size);
        }

        // Copied so that adding BLENDED does not change the shared static set.
        EnumSet<IconFlag> flags = disabled.clone();

        // These two exception types from isHidden are ignored, and the file is then treated as not
        // hidden.
        try {
            if (file.isHidden()) {
                flags.add(IconFlag.BLENDED);
            }
        } catch (ArrayIndexOutOfBoundsException | StringIndexOutOfBoundsException e) {
        }

        if (file.isDirectory()) {
            return NodeIcon.create(IconKind2.FOLDER, size, flags);
        }

        File parent = file.getParentFile();
        // A file with no parent, such as a root, gets a folder icon.
        if (parent == null) {
            return NodeIcon.create(IconKind2.FOLDER, size, flags);
        }

        return classifyNode(file,
            FileDialogs.hintsFor(parent.getAbsolutePath(), file.getName()), size, flags);
    }

    public static NodeIcon nodeWithHints(File file, List<Integer> types, int size) {
        return classifyNode(file, types, size, disabled);
    }

    public static NodeIcon classifyNode(File file, List<Integer> types, int size, EnumSet<IconFlag> flags) {
        if (file.isDirectory()) {
            return NodeIcon.create(IconKind2.FOLDER, size, flags);
        }

        if (ExecutionContext.isProjectFile(file)) {
            return NodeIcon.create(IconKind2.PROJECT, size, flags);
        }

        if (FileSuffixes.hasKnownSuffix(file.getName())) {
            return NodeIcon.create(IconKind2.CANVAS, size, flags);
        }

        // No hints or a null list give type 8, exactly one hint gives that type, and several hints
        // give type 9.
        int type = 8;
        if (types != null && types.size() == 1) {
            type = types.get(0);
            return createFileNode(size, type, flags);
        }

        if (types != null && types.size() > 1) {
            type = 9;
        }

        return createFileNode(size, type, flags);
    }
}
