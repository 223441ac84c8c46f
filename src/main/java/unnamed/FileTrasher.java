/*
 * Moves user-chosen files to the system trash, or deletes them outright when no trash route
 * exists, after a confirmation for hidden files and a scope dialog. moveToTrash gathers what each
 * file touches: open editors, the projects that contain it, a project it is, and generated class
 * files. It turns these into FileFlag options and acts on the returned DialogResult in order:
 * listener callbacks, then trashing or deletion, then closing editors. Files still present
 * afterwards are sorted into categories and reported in a single error dialog. The static
 * initializer fills the strings table and then picks one trash route: the native shell, a Desktop
 * method found by reflection, or a file manager method on macOS.
 */
package unnamed;

import java.awt.Component;
import java.awt.Desktop;
import java.awt.Window;
import java.io.File;
import java.lang.reflect.AccessibleObject;
import java.lang.reflect.Method;
import java.util.ArrayList;
import java.util.EnumSet;
import java.util.HashMap;
import java.util.HashSet;
import java.util.List;
import java.util.Map;
import java.util.Set;

import nativ.NativeShell;

public class FileTrasher {

   /**
    * Set only when the Java major version is 9 or more, the native shell route is unusable, the
    * desktop is supported and the checked action is supported; it is invoked on the Desktop
    * instance.
    */
   private static Method desktopTrashMethod;
   /**
    * Looked up only on macOS when no Desktop method was found, and reset to null if it cannot be
    * made accessible; it is invoked with no target object.
    */
   private static Method fileManagerTrashMethod;

   /**
    * Returns without doing anything when the array is empty, confirmation is declined or the scope
    * dialog returns null; listener callbacks run before any file is touched.
    */
   public static void moveToTrash(File[] files, Component owner, final Window dialogOwner, final TrashListener listener) {
      if(files.length == 0) return;
      if(!confirmTrash(files, owner)) return;

      // When no trash route is available, files are deleted permanently and the dialog text begins
      // with a different opening string.
      boolean useTrash = desktopTrashMethod != null || (Platform.isJava51Plus() && NativeShell.isAvailable()) || fileManagerTrashMethod != null;
      String message;
      String start = useTrash ? strings[0] : strings[15];
      if(files.length == 1) {
         if(files[0].isDirectory())
            message = start + strings[47] + files[0].getAbsolutePath() + strings[5];
         else
            message = start + strings[34] + files[0].getAbsolutePath() + strings[32];
      }
      else {
         // The wording for several files depends on the mix: two files and one directory set both
         // flags and select the mixed text.
         boolean file = false, directory = false;
         for(File f : files) {
            if(f.isDirectory()) directory = true;
            else file = true;
         }
         if(file && directory)
            message = start + strings[19] + files.length + strings[49];
         else if(directory)
            message = start + strings[48] + files.length + strings[36];
         else
            message = start + strings[48] + files.length + strings[28];
      }

      Map<File,EditorPane2> editorsToClose = new HashMap<File,EditorPane2>();
      Map<File,List<ExecutionContext>> projectsToRemoveFrom = new HashMap<File,List<ExecutionContext>>();
      Map<File,ExecutionContext> projectsToRemove = new HashMap<File,ExecutionContext>();
      Set<File> generatedClasses = new HashSet<File>();
      for(File file : files) {
         EditorPane2 ep = EditorPane2.findOpen(file);
         if(ep != null) editorsToClose.put(file, ep);

         List<ExecutionContext> projs = ExecutionContext.getProjects(file);
         // An empty project list becomes null so the class collection below runs once without a
         // project instead of not at all.
         if(projs.size() == 0)
            projs = null;
         if(projs != null) projectsToRemoveFrom.put(file, projs);
         ExecutionContext p = ExecutionContext.getProject(file);
         if(p != null) projectsToRemove.put(file, p);

         // Only names ending with the suffix from the strings table are scanned; each
         // collectClasses call gets a fresh two-element scratch array.
         if(StringEscapes.endsWithIgnoreCase(file.getName(), strings[45])) {
            Set<File> classFiles = new HashSet<File>();
            if(projs != null) {
               for(ExecutionContext proj : projs)
                  ExecutionContext.collectClasses(file, false, false, classFiles, new Object[2], proj);
            }
            else
               ExecutionContext.collectClasses(file, false, false, classFiles, new Object[2], null);
            if(classFiles.size() > 0)
               generatedClasses.addAll(classFiles);
         }
      }

      // Each flag is set only when its collection is non-empty, so the dialog offers only the
      // choices that apply.
      EnumSet<FileFlag> flags = EnumSet.noneOf(FileFlag.class);
      if(files.length > 1)
         flags.add(FileFlag.MULTIPLE);
      if(editorsToClose.size() > 0)
         flags.add(FileFlag.OPEN);
      if(projectsToRemoveFrom.size() > 0)
         flags.add(FileFlag.IN_PROJECTS);
      if(projectsToRemove.size() > 0)
         flags.add(FileFlag.IS_PROJECT);
      if(generatedClasses.size() > 0)
         flags.add(FileFlag.HAS_CLASSES);

      DialogResult result = SearchScopeDialog.showScopeDialog(message, flags, owner);
      if(result == null) return;

      int symlinks = 0, notEmptyDirs = 0, notEmptyFiles = 0, readOnly = 0, notMatching = 0;

      if(result.removeFromProjects()) {
         // Inverts file-to-projects into project-to-files so each project gets one filesRemoved
         // call, e.g. A in P1 and P2 plus B in P1 gives P1 to [A, B] and P2 to [A].
         Map<ExecutionContext,List<File>> filesByProject = new HashMap<ExecutionContext,List<File>>();
         for(Map.Entry<File,List<ExecutionContext>> entry : projectsToRemoveFrom.entrySet()) {
            List<ExecutionContext> projects = entry.getValue();
            for(ExecutionContext project : projects) {
               List<File> projectFiles = filesByProject.get(project);
               if(projectFiles == null) {
                  projectFiles = new ArrayList<File>();
                  filesByProject.put(project, projectFiles);
               }
               projectFiles.add(entry.getKey());
            }
         }

         for(Map.Entry<ExecutionContext,List<File>> entry : filesByProject.entrySet())
            listener.filesRemoved(entry.getKey(), entry.getValue());
      }

      if(result.removeProjects()) {
         for(ExecutionContext project : projectsToRemove.values())
            listener.projectRemoved(project);
      }

      // Despite its name, succeeded[i] ends up true for inputs that remain: the delete path stores
      // the negated delete() result, and the trash path recomputes it from exists(). Inputs
      // missing at this point stay false.
      boolean[] succeeded = new boolean[files.length];
      List<File> toDelete = useTrash ? new ArrayList<File>() : null;
      for(int i = 0; i < files.length; i++) {
         File file = files[i];

         if(file.exists()) {
            if(toDelete == null) {
               succeeded[i] = !file.delete();
            }
            else
               toDelete.add(file);
         }
      }

      // Class files are removed only when the user chose it and never affect succeeded; on the
      // delete path, a failure is logged only if the file still exists.
      if(result.deleteClasses()) {
         for(File clazz : generatedClasses) {
            if(toDelete == null) {
               if(!clazz.delete()) {
                  if(clazz.exists())
                     ConsoleLog.logErrorLine(strings[9]+clazz.getAbsolutePath()+strings[39]);
               }
            }
            else
               toDelete.add(clazz);
         }
      }

      if(toDelete != null) {
         // Use native support for multiple files if possible, otherwise trash them one by one
         if(Platform.isJava51Plus() && NativeShell.isAvailable()) {
            List<String> paths = new ArrayList<String>(toDelete.size());
            for(File f : toDelete)
               paths.add(f.getAbsolutePath());
            NativeShell.moveToTrash(paths, dialogOwner);
         }
         else if(desktopTrashMethod != null) {
            for(File f : toDelete)
               ReflectionHelper.invokeMethod(desktopTrashMethod, Desktop.getDesktop(), null, f);
         }
         else if(fileManagerTrashMethod != null) {
            for(File f : toDelete)
               ReflectionHelper.invokeMethod(fileManagerTrashMethod, null, null, f);
         }

         // Checked after trashing: any input that still exists is flagged.
         for(int i = 0; i < files.length; i++)
            succeeded[i] = files[i] != null && files[i].exists();
      }

      // deletedPath keeps the first flagged path for the single-entry error text; flagged files
      // are removed from editorsToClose so their editors stay open.
      String deletedPath = null;
      for(int i = 0; i < files.length; i++) {
         if(succeeded[i]) {
            File file = files[i];

            if(file != null) {
               if(deletedPath == null) deletedPath = file.getAbsolutePath();
               editorsToClose.remove(file);

               // Each flagged file falls into one bucket, tested in order: symlink, writable
               // non-empty directory, other writable file or directory, read-only, and anything
               // that is neither file nor directory.
               if(FileUtils.isSymlink(file))
                  symlinks++;
               else if(file.isFile() || file.isDirectory()) {
                  if(file.canWrite()) {
                     if(file.isDirectory()) {
                        String[] entries = file.list();
                        if(entries != null && entries.length > 0)
                           notEmptyDirs++;
                        else
                           notEmptyFiles++;
                     }
                     else
                        notEmptyFiles++;
                  }
                  else
                     readOnly++;
               }
               else
                  notMatching++;
            }
         }
      }

      if(result.closeEditors()) {
         // Only editors of files that were actually removed are left here; each one is marked
         // unmodified before it is closed.
         for(EditorPane2 ep : editorsToClose.values()) {
            ep.setModified(false);
            ep.close();
         }
      }

      // count is the number of flagged files. Each bucket appends its number with plural text when
      // above one, and uses list or single-sentence wording when it is one, depending on whether
      // count exceeds one.
      int count = symlinks + notEmptyDirs + notEmptyFiles + readOnly + notMatching;
      if(count > 0) {
         StringBuilder error = new StringBuilder();
         if(count > 1)
            error.append(strings[26]);
         else
            error.append("").append(deletedPath).append(strings[30]);
         if(symlinks > 1)
            error.append("\n").append(symlinks).append(strings[22]);
         else if(symlinks == 1) {
            if(count > 1) error.append(strings[10]);
            else          error.append(strings[37]);
         }
         if(notMatching > 1)
            error.append("\n").append(notMatching).append(strings[2]);
         else if(notMatching == 1) {
            if(count > 1) error.append(strings[23]);
            else          error.append(strings[24]);
         }
         if(notEmptyDirs > 1)
            error.append(strings[40]).append(notEmptyDirs).append(strings[17]);
         else if(notEmptyDirs == 1) {
            if(count > 1) error.append(strings[46]);
            else          error.append(strings[12]);
         }
         if(readOnly > 1)
            error.append("\n").append(readOnly).append(strings[6]);
         else if(readOnly == 1) {
            if(count > 1) error.append(strings[33]);
            else          error.append(strings[21]);
         }
         if(notEmptyFiles > 1)
            error.append("\n").append(notEmptyFiles).append(strings[11]);
         else if(notEmptyFiles == 1) {
            if(count > 1) error.append(strings[18]);
            else          error.append(strings[20]);
         }
         // For a multi-entry report, the final character of the built text is replaced by a
         // period.
         if(count > 1) error.setCharAt(error.length() - 1, '.');
         MessageDialog.showError(owner, error.toString());
      }
   }

   /**
    * Prompts only when at least one input is hidden and returns true when the first option is
    * chosen or nothing is hidden; the scan stops at two because only one versus several matters.
    */
   private static boolean confirmTrash(File[] files, Component parent) {
      int hiddenFilesCount = 0;
      File hiddenFile = null;
      for(File f : files) {
         if(f.isHidden()) {
            hiddenFile = f;
            if(++hiddenFilesCount > 1)
               break;
         }
      }

      if(hiddenFilesCount > 0) {
         String message;
         if(hiddenFilesCount == 1) {
            boolean isDirectory = hiddenFile.isDirectory();
            message = isDirectory ? strings[14]: strings[43];
            message += strings[38] + hiddenFile.getAbsolutePath() + strings[27] + (isDirectory ? strings[16] : strings[3]) +
               strings[1] + (isDirectory ? strings[35] : strings[13]) + strings[44];
         }
         else {
            // Because the scan breaks at two, this number is 2 whenever more than one hidden file
            // exists.
            message = ""+hiddenFilesCount+ strings[25];
         }
         return MessageDialog.showQuestion(parent, message,  strings[8],  strings[31],
            strings[7]).getSelectedIndex() == 0;
      }
      return true;
   }

   private static final String[] strings;

   static {
      // decode the string table: the first part with key 12, the second part with key 42
      String[] strs = new String[50];
      // Entries never filled keep an empty string rather than null.
      java.util.Arrays.fill(strs, "");
      int strsIndex = 0;
      String data = "";
      int j = data.length();
      // c is the length of the current segment; after each segment, the next character of data
      // gives the following segment's length.
      char c = 6;
      int i = -1;
      outer:
      for(;;) {
         int xor = 12;
         i++;
         // Math.min clamps the end to the data length, so a short final segment does not throw.
         String s = data.substring(i, Math.min(i + c, j));
         int k = -1;
         for(;;) {
            String decoded = decodeString(xor, toXorChars(s));
            // k is -1 during the first part, which uses XOR key 12, and 0 during the second part,
            // which uses 42. The default branch either continues with the next length or switches
            // to the second data with starting length 7 through the code after the switch.
            switch(k) {
            case 0: {
               strs[strsIndex++] = decoded;
               i += c;
               if(i < j) {
                  c = data.charAt(i);
                  break;
               }
               // The table is published before the trash lookup because that lookup reads its
               // class and method names from strings.
               strings = strs;
               if(Version.getCurrent().getMajor() >= 9 && (!Platform.isJava51Plus() || !NativeShell.isAvailable()) && Desktop.isDesktopSupported()) {
                  if(ComponentUtil.isSupported(strings[41]))
                     desktopTrashMethod = ReflectionHelper.getMethod(Desktop.class, strings[42], null, File.class);
               }
               if(Platform.isMac() && desktopTrashMethod == null) {
                  Class<?> fileManager = ReflectionHelper.forName(strings[29], null);
                  if(fileManager != null)
                     fileManagerTrashMethod = ReflectionHelper.getMethod(fileManager, strings[4], null, File.class);
                  if(fileManagerTrashMethod != null && !AccessChecker.makeAccessible((AccessibleObject) fileManagerTrashMethod))
                     fileManagerTrashMethod = null;
               }
               break outer;
            }
            default: {
               strs[strsIndex++] = decoded;
               i += c;
               if(i < j) {
                  c = data.charAt(i);
                  continue outer;
               }
               data = "";
               j = data.length();
               c = 7;
               i = -1;
               break;
            }
            }
            xor = 42;
            i++;
            s = data.substring(i, Math.min(i + c, j));
            k = 0;
         }
      }
   }

   /**
    * A one-character segment gets an extra XOR with 64 before the positional masks are applied.
    */
   private static char[] toXorChars(String s) {
      final char[] bytes = s.toCharArray();
      if(bytes.length == 1)
         bytes[0] = (char) (bytes[0]^64);
      return bytes;
   }

   /**
    * Each character is XORed with xor^mask, where the mask cycles with position modulo 7 and
    * position 6 keeps the default 64. For example, key 12 at position 1 uses 12^7 = 11. The result
    * is interned.
    */
   private static String decodeString(int xor, final char[] bytes) {
      for(int i = 0, j = bytes.length; i < j; i++) {
         int decode = i % 7;
         char mask = 64;
         switch(decode) {
            case 0: mask = 120; break;
            case 1: mask = 7; break;
            case 2: mask = 62; break;
            case 3: mask = 127; break;
            case 4: mask = 101; break;
            case 5: mask = 86; break;
         }
         bytes[i] = (char) (bytes[i] ^ (xor^mask));
      }
      return new String(bytes).intern();
   }
}
