/*
 * Splits a file path into name parts once, in the constructor, and computes the sort key and
 * display name lazily on first request. A null file name leaves every path part empty, and an
 * empty custom name counts as absent. getDisplayName prefers the custom name. Otherwise
 * computeDisplayName strips from the canonical location the package suffix given by getSortKey.
 */
package unnamed;

import java.io.File;

public class FileNameInfo {

    private String absolutePath;
    private String customName;
    private String baseName;
    private String basePath;
    private String fileName;
    private String location;
    private String displayName;
    private String sortKey;

    public FileNameInfo(final String fileName, final String sortKey, final String customName) {
      this.customName = customName;
      // An empty custom name becomes null so getDisplayName falls back to the computed name.
      if (this.customName != null) {
         if (this.customName.length() == 0) {
            this.customName = null;
         }
      }
      if (fileName == null) {
            absolutePath = "";
         this.fileName = "";
         basePath = "";
         baseName = "";
         location = "";
      }
      else {
         final File file = new File(fileName);
         location = FileUtils.getCanonicalPath(file);
         // A null canonical path is stored as "" so later string calls on location do not fail.
         if (location == null) {
            location = "";
         }
         absolutePath = file.getAbsolutePath();
         this.fileName = file.getName();
         // For "/src/A.java", baseName is "A" and basePath is "/src/A". For "Makefile" there is no
         // dot, so baseName is the whole name and basePath is the absolute path. The last dot of
         // absolutePath lies in the name here because the name is its last element.
         final int i = this.fileName.lastIndexOf('.');
         if (i == -1) {
            baseName = this.fileName;
            basePath = absolutePath;
         }
         else {
            baseName = this.fileName.substring(0, i);
            final int j = absolutePath.lastIndexOf('.');
            basePath = absolutePath.substring(0, j);
         }
      }
      this.sortKey = sortKey;
   }

    public String getCustomName() {
      return customName;
   }

    public String getBasePath() {
      return basePath;
   }

    public String getAbsolutePath() {
      return absolutePath;
   }

    public String getDisplayName() {
      if (customName == null) {
         return computeDisplayName();
      }
      else {
         return customName;
      }
   }

    public String computeDisplayName() {
      // Cached after the first call, so later changes to the sort key do not alter it.
      if (displayName == null) {
         final String s = getSortKey();
         if ("".equals(s)) {
            displayName = location;
         }
         else {
            displayName = SourceFileUtils.stripPackageSuffix(location, s);
         }
      }
      return displayName;
   }

    public String getSortKey() {
      // A null sort key from the constructor is derived from absolutePath by
      // EditorPane2.getPackageName and then kept. An empty path gives "".
      if (sortKey == null) {
         if ("".equals(absolutePath)) {
            sortKey = "";
         }
         else {
            sortKey = EditorPane2.getPackageName(absolutePath);
         }
      }
      return sortKey;
   }

    public String getLocation() {
      return location;
   }

    public String getBaseName() {
      return baseName;
   }

    public String getFileName() {
      return fileName;
   }

}
