/*
 * Adapts FileSystemUtil, FileUtils and the type registry to the FileSystemModel interface. Each
 * entry is the list of file-type ids found for a file. Localization goes through one shared Codec.
 * The model root and the filter list are built on first request and reused. compareEntries orders
 * entries. The static initializer fills STRINGS and only then reads the default folder from the
 * system property named by its first entry.
 */
package unnamed;

import java.io.File;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.Collections;
import java.util.HashSet;
import java.util.List;
import java.util.Set;

import javax.swing.Icon;
import javax.swing.filechooser.FileFilter;

public class FileSystemViewImpl implements FileSystemModel<List<Integer>> {
   
   /**
    * Created on the first getModelRoot call and reused afterwards.
    */
   private FileChooserStrategy modelRoot;
   
   /**
    * File filters
    */
   private List<FileFilter> filters = null;
   
   /**
    * Put first in the getHomeFiles fallback list when that list does not already contain it.
    */
   private static final File DEFAULT_FOLDER;
   
   private static final Codec LOCALIZER;
   
   private static final String[] STRINGS;
   
   // Decodes the string table.
   static {
      final String[] decoded = new String[3];
      java.util.Arrays.fill(decoded, "");
      int count = 0;
      final String data = "";
      final int length = "".length();
      char chunk = '\t';
      int pos = -1;
      // Reads length-prefixed chunks, each transformed with seed 85, until pos passes the data
      // length.
      while (length > 0) {
         pos++;
         decoded[count++] = decodeString(85, decodeChars(data.substring(pos, pos + chunk)));
         if ((pos += chunk) >= length) {
            break;
         }
         chunk = data.charAt(pos);
      }
      STRINGS = decoded;
      // Must follow the STRINGS assignment because the property name comes from the table. If the
      // property is unset, getProperty returns null and the File constructor throws, so class
      // initialization fails.
      DEFAULT_FOLDER = new File(System.getProperty(STRINGS[0]));
      LOCALIZER = Codec.getInstance();
   }
   
   // Constructor
   public FileSystemViewImpl() { }
   
   @Override
   public String localize(final String translation) {
      return LOCALIZER.localize(translation);
   }
   
   @Override
   public String unlocalize(final String translation) {
      return LOCALIZER.unlocalize(translation);
   }
   
   @Override
   public FileChooserStrategy getModelRoot() {
      if (modelRoot == null) {
         modelRoot = new FileChooser3();
      }
      return modelRoot;
   }
   
   @Override
   public String getFileName(final File file) {
      return FileSystemUtil.getDisplayName(file);
   }
   
    @Override
    public File getParentFile2(final File file) {
    // Prefers the folder given by FileSystemUtil. Otherwise it takes the parent of
    // FileUtils.getCanonicalFile(file).
    File shell = FileSystemUtil.getParentFolder(file);
    if (shell != null) {
        return shell;
    }
    else {
        return FileUtils.getCanonicalFile(file).getParentFile();
    }
   }
   
   @Override
   public boolean collectChildren(final File folder, final List<? super File> out) {
      return FileSystemUtil.collectChildren(folder, false, out);
   }
   
   @Override
   public List<Integer> makeEntry(final File file) {
      // An entry is the type-id list for the file's canonical path and display name, in the form
      // compareEntries expects.
      return FileDialogs.getFileTypes(FileUtils.getCanonicalPath(file), getFileName(file));
   }
   
   @Override
   public List<FileFilter> getFileFilters() {
      // Built once and the same list returned each time. Kinds -1 and -2 come first, then every
      // registry kind except 8. With n = 10 the list holds -1, -2, 0 to 7 and 9, which is 11
      // filters.
      if (filters == null) {
         filters = new ArrayList<FileFilter>();
         final int n = TypeRegistry.getKindCount();
         filters.add(FileTypeFilter.of(-1));
         filters.add(FileTypeFilter.of(-2));
         for (int i = 0; i < n; i++) {
            if (i != 8) {
               filters.add(FileTypeFilter.of(i));
            }
         }
      }
      return filters;
   }
   
   @Override
   public Icon getIcon(final File file, final int size) {
      return FileNodeFactory.nodeFor(file, size);
   }
   
   @Override
   public String getTypeName(final File file) {
      // Appends up to two labels. A file matching neither check gives "".
      String s = "";
      if (ActionRouter.appliesTo(file)) {
         s = s + STRINGS[1];
      }
      if (ExecutionContext.contains(file)) {
         s = s + STRINGS[2];
      }
      return s;
   }
   
   @Override
   public List<File> getRecentFiles() {
      // Returns a new, modifiable list of the root files, so callers may change it freely.
      return new ArrayList<File>(Arrays.asList(FileSystemUtil.getRootFiles()));
   }
   
   @Override
   public List<File> getHomeFiles() {
      // Uses FileSystemUtil's list when it gives one. Otherwise it builds a list from the drive
      // roots and root files.
      final List<File> result = FileSystemUtil.getRecentFiles();
      if (result != null) {
         return result;
      }
      else {
         // The set drops a root found both by File.listRoots and by getRootFiles. Each root is
         // replaced by its shell form when one exists.
         final Set<File> set = new HashSet<File>();
         File[] roots = File.listRoots();
         if (roots != null) {
            File shell;
            for (File root : roots) {
               shell = FileSystemUtil.toShellFile(root);
               if (shell != null) {
                  set.add(shell);
               }
               else {
                  set.add(root);
               }
            }
         }
         roots = FileSystemUtil.getRootFiles();
         for (File root : roots) {
            // Only root files that pass isRoot are added from this second source.
            if (isRoot(root)) {
               final File shell = FileSystemUtil.toShellFile(root);
               if (shell != null) {
                  set.add(shell);
               }
               else {
                  set.add(root);
               }
            }
         }
         final List<File> files = new ArrayList<File>(set);
         // Sorted in File's natural path order before DEFAULT_FOLDER is put at index 0, so the
         // default folder stays first.
         Collections.sort(files);
         if (!set.contains(DEFAULT_FOLDER)) {
            files.add(0, DEFAULT_FOLDER);
         }
         return files;
      }
   }
   
   @Override
   public boolean isTraversable(final File file) {
      return FileSystemUtil.isDrive(file);
   }
   
   @Override
   public boolean isHidden(final File file) {
      return FileSystemUtil.isFileSystem(file);
   }
   
   @Override
   public boolean isRoot(final File file) {
      return FileSystemUtil.isFileSystemRoot(file);
   }
   
   @Override
   public boolean isFloppyDrive(final File file) {
      return FileSystemUtil.isRoot(file);
   }
   
   /**
    * Empty lists sort after non-empty ones, then shorter lists come first. Only single-element
    * lists are compared by type id. For example, [3] vs [5] gives -1, [] vs [2] gives 1, and [3,4]
    * vs [1,2] gives 0.
    */
   @Override
   public int compareEntries(final List<Integer> left, final List<Integer> right) {
      if (left.isEmpty() && !right.isEmpty()) {
         return 1;
      }
      else if (right.isEmpty() && !left.isEmpty()) {
         return -1;
      }
      else {
         final int leftSize = left.size();
         final int rightSize = right.size();
         if (leftSize < rightSize) {
            return -1;
         }
         else if (leftSize > rightSize) {
            return 1;
         }
         else {
            if (leftSize == 1) {
               final int leftType = left.get(0);
               final int rightType = right.get(0);
               if (leftType < rightType) {
                  return -1;
               }
               else if (leftType > rightType) {
                  return 1;
               }
            }
            return 0;
         }
      }
   }
   
   /**
    * Nothing is cleared, so the model root and filter list built earlier stay in use.
    */
   @Override
   public void refresh() {
   }

   /**
    * Only a one-character input gets an extra XOR with 19 before decodeString runs.
    */
   private static char[] decodeChars(final String input) {
      final char[] result = input.toCharArray();
      if (result.length == 1) {
         result[0] = (char)(result[0] ^ 19);
      }
      return result;
   }

   // Decodes an obfuscated string in place.
   private static String decodeString(int seed, final char[] chars) {
      int length = chars.length;
      for (int i = 0; length > i; i++) {
         final char c = (char)chars[i];
         int key;
         // Each char is XORed with seed ^ key, where the key cycles through seven values by index
         // mod 7.
         switch (i % 7) {
            case 0:
               key = 15;
               break;
            case 1:
               key = 22;
               break;
            case 2:
               key = 72;
               break;
            case 3:
               key = 126;
               break;
            case 4:
               key = 53;
               break;
            case 5:
               key = 95;
               break;
            default:
               key = 19;
         }
         chars[i] = (char)(c ^ (seed ^ key));
      }
      return new String(chars).intern();
   }
   
}
