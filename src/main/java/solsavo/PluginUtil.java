package solsavo;

import java.awt.Component;
import java.awt.GraphicsConfiguration;
import java.io.File;
import java.util.Set;

import javax.swing.JFrame;
import javax.swing.JTree;
import javax.swing.tree.TreeModel;

import solsavo.tool.LocData;

import unnamed.ActionRouter;
import unnamed.Codec;
import unnamed.ComponentUtil;
import unnamed.EditorLauncher;
import unnamed.EditorPane2;
import unnamed.HelpLauncher;
import unnamed.LocationHolder;
import unnamed.SourceFileUtils;
import unnamed.StringEscapes;
import unnamed.ToolTipTree;

public class PluginUtil {

    /**
     * Fetched once when the class loads; every encode and decode call shares it.
     */
    private static Codec codec = Codec.getInstance();

    /**
     * Creates a JTree for the specified model.
     * @param model the data model.
     * @param name the tree name.
     * @return the newly created component.
     */
    public static JTree createTree(TreeModel model, String name) {

        JTree tree = new ToolTipTree(model, name);

        // A row height of 0 lets each row take its height from the renderer, such as
        // JgrTreeCellRenderer's cell height.
        tree.setRowHeight(0);

        return tree;
    }

    /**
     * Decodes the specified filename.
     * @param filename the filename to parse.
     * @return the decoded filename.
     */
    public static String decodeFilename(String filename) {
        return codec.decodeFilename(filename);
    }

    /**
     * Decodes the specified URL encoded string.
     * @param url the string to parse.
     * @return the decoded string.
     */
    public static String decodeURL(String url) {
        return codec.decodeUrl(url);
    }

    public static void doc(String file, Component parent) {
        HelpLauncher.show(file, parent);
    }

    /**
     * Encodes the specified filename.
     * @param filename the filename to encode.
     * @return the encoded filename.
     */
    public static String encodeFilename(String filename) {
        return codec.encodeFilename(filename);
    }

    /**
     * URL encodes the specified string.
     * @param url the string to encode.
     * @return the encoded string.
     */
    public static String encodeURL(String url) {
        return codec.encodeUrl(url);
    }

    /** ignore case version of endsWith. */
    public static boolean endsWithIgnoreCase(String str, String suffix) {
        return StringEscapes.endsWithIgnoreCase(str, suffix);
    }

    /**
     * Returns a frame which may be used as a parent for dialogs.
     * @return a frame which may be used as a parent for dialogs.
     */
    public static JFrame getDialogParent() {
        return ActionRouter.getMainFrame();
    }

    public static String getJDKDocumentationRoot() {
        // Needs a main frame; the returned frame is used without a null check.
        return ActionRouter.getMainFrame().getJdkDocRoot();
    }

    public static int getPixelScale(GraphicsConfiguration gc) {
        return ComponentUtil.getPixelScale(gc);
    }

    /**
     * A simple interface to opening a class.  If the class is open in an
     * editor, that file is used.  Otherwise, we search the given directories
     * for the class's source file.  The file is opened at the specified line.
     * @param info current communication info.
     */
    public static void openClass(
            String clsName, String funName, int line, LocData info,
            Set<File> searchDirs) {

        // Easy case -- class is open in an editor.
        EditorPane2 pane = EditorPane2.find(clsName, (File) null);
        // An editor that already has the class open wins over any file on disk. info must also be
        // a LocationHolder, because it is cast when the editor is opened.
        String source = null;
        if (pane != null) {
            source = pane.getPath();
        }

        // Otherwise, look for the source file in the search directories.
        if (source == null) {

            // Search our search paths for the source code.
            source = SourceFileUtils.classNameToPath(clsName, funName);
            // Directories are tried in the set's iteration order, and the first existing match is
            // used. With no match, source stays the relative path from classNameToPath and is
            // still opened. searchDirs must be non-null whenever no editor has the class.
            for (File searchDir : searchDirs) {
                File srcFile = new File(searchDir, source);
                if (srcFile.exists()) {
                    source = srcFile.getAbsolutePath();
                    break;
                }
            }
        }

        // At least we tried.
        EditorLauncher.openInEditor(source, null, line, -1, -1, -1, true,
                false, -1L, ((LocationHolder) info).getSource(), null);
    }

    /** ignore case version of startsWith. */
    public static boolean startsWithIgnoreCase(String str, String prefix) {
        return StringEscapes.startsWithIgnoreCase(str, prefix);
    }
}
