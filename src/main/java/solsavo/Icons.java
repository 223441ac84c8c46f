package solsavo;

import java.awt.Color;
import java.util.EnumSet;

import javax.swing.Icon;

import unnamed.IconFlag;
import unnamed.IconKind2;
import unnamed.NodeIcon;

/**
 * Convenience class with some common icons.
 *
 */
public class Icons {

    /**
     * Never changed here. Each icon gets its own clone, so nothing done to one icon's flags
     * reaches this shared set.
     */
    private static EnumSet<IconFlag> iconFlags = EnumSet.noneOf(IconFlag.class);

    /**
     * Creates a default file icon.
     * @param size the icon size.
     * @return the new icon.
     */
    public static Icon getFileIcon(int size, char letter, Color letterColor) {
        // File icons are square, size by size.
        return NodeIcon.create(size, size, letter, IconKind2.FILE, letterColor,
                iconFlags.clone());
    }

    /**
     * Creates a default folder icon.
     * @param size the icon size.
     * @return the new icon.
     */
    public static Icon getFolderIcon(int size) {
       return NodeIcon.create(IconKind2.FOLDER, size, iconFlags.clone());
    }
}
