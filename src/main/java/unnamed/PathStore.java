package unnamed;

import java.io.File;
import java.util.HashMap;
import java.util.Map;

class PathStore
{
   private File primaryFile;
   private File backupFile;
   private Map<String,String> entries = new HashMap<>();

   /**
    * Construct store for the files with the given name in a directory.
    *
    * @param directory directory holding the files.
    * @param name name used to build the file names.
    */
   PathStore(File directory, String name)
   {
      primaryFile = new File(directory, strings[1] + name);
      backupFile = new File(directory, strings[0] + name);
   }

   static File getPrimaryFile(PathStore store)
   {
      return store.primaryFile;
   }

   static File getBackupFile(PathStore store)
   {
      return store.backupFile;
   }

   static Map getEntries(PathStore store)
   {
      return store.entries;
   }

   private static final String[] strings;

   static
   {
      String[] strs =
         {
            "",
            "",
         };
      strings = strs;
   }

}
