package unnamed;

import java.io.File;
import java.io.IOException;
import java.util.HashSet;
import java.util.List;
import java.util.Set;
import java.util.zip.ZipFile;

//---------------------------------------------
//
// FileCollector class
//
//---------------------------------------------
class FileCollector {

	 /**
	  * Set of archive files to extract.
	  */
	 private Set<File> zipFiles = new HashSet<File>();

	 /**
	  * Temporary directory the archives are extracted into.
	  */
	 private File tempDir;

	 // Constructor.
	 FileCollector() { }

	 /**
	  * Adds an archive to the set of files to extract.
	  * @param zipFile the zip file to add to the list
	  */
	 private void addFile(final File zipFile) {
	    zipFiles.add(zipFile);
	 }

	 /**
	  * Cleans up the temporary directory.
	  */
	 private void cleanupTempDirectory() {
	    if (tempDir == null) {
	       return;
	    }
	    FileUtils.clearDirectory(tempDir, STRINGS[1]);
	    FileUtils.deleteDirectory(tempDir, STRINGS[3]);
	 }

	 /**
	  * Extracts all added archives into the temporary directory.
	  */
	 private void extractTempArchives() {
	    try {
	       if (tempDir == null) {
	          tempDir = FileUtils.createTempDirectory(STRINGS[0]);
	          if (tempDir == null) {
	             return;
	          }
	          tempDir.deleteOnExit();
	       }
	       else {
	          FileUtils.clearDirectory(tempDir, STRINGS[3]);
	       }
	       ZipFile z;
	       for (File file : zipFiles) {
	          try {
	             z = new ZipFile(file);
	          }
	          catch(IOException e) {
	             continue;
	          }
	          ZipExtractor.extract(z, tempDir, false, null, false);
	          FileUtils.closeQuietly(z);
	       }
	    }
	    catch (Throwable ex) {
	       // Rethrown unchanged, without declaring it.
	       throw sneakyThrow(ex);
	    }     
	 }

	 /**
	  * Recursively lists files in the directory of temp jar files and returns
	  * the paths of the actual files relative to the temp directory.
	  * 
	  * @param files the files to be included in the returned value (output)
	  * @param relativePaths corresponding relative path for each
	  * of the corresponding files, separated by slashes (output)
	  */
	 private void collectRelativePaths(
	    final List<File> files, 
	    final List<String> relativePaths)
	 {
	    if (tempDir == null) {
	       return;
	    }
	    final Set<File> set = new HashSet<File>();
	    FileUtils.collectFiles(tempDir, set);
	    for (File f : set) {
	       String s = new RelativeFile(f, tempDir).getDisplayPath();
	       if (s.startsWith(STRINGS[2])) {
	          continue;
	       }
	       if (File.separatorChar != '/') {
	          s = s.replace(File.separatorChar, '/');
	       }
	       files.add(f);
	       relativePaths.add(s);
	    }
	 }

	 /**
	  * Resets the set of archive files.
	  */
	 private void clearFiles() {
	    zipFiles = new HashSet<File>();
	 }

	 static void clear(final FileCollector collector) {
	    collector.clearFiles();
	 }

	 static void add(final FileCollector collector, final File file) {
	    collector.addFile(file);
	 }

	 static Set getZipFiles(final FileCollector collector) {
	    return collector.zipFiles;
	 }

	 static void extract(final FileCollector collector) {
	    collector.extractTempArchives();
	 }

	 static void collect(final FileCollector collector, final List files, final List relativePaths) {
	    collector.collectRelativePaths(files, relativePaths);
	 }

	 static void cleanup(final FileCollector collector) {
	    collector.cleanupTempDirectory();
	 }

	 private static char[] decodeChars(final String input) {
	    final char[] result = input.toCharArray();
	    if (result.length == 1) {
	       result[0] = (char)(result[0] ^ 46);
	    }
	    return result;
	 }

	 // Decodes an obfuscated string in place.
	 private static String decodeString(int seed, final char[] chars) {
	    int length = chars.length;
	    for (int i = 0; length > i; i++) {
	       final char c = (char)chars[i];
	       int key;
	       switch (i % 7) {
	          case 0:
	             key = 59;
	             break;
	          case 1:
	             key = 38;
	             break;
	          case 2:
	             key = 60;
	             break;
	          case 3:
	             key = 111;
	             break;
	          case 4:
	             key = 119;
	             break;
	          case 5:
	             key = 111;
	             break;
	          default:
	             key = 46;
	       }
	       chars[i] = (char)(c ^ (seed ^ key));
	    }
	    return new String(chars).intern();
	 }

	 @SuppressWarnings("unchecked")
	 private static <T extends Throwable> RuntimeException sneakyThrow(final Throwable thrown) throws T {
	    throw (T) thrown;
	 }

	 // Decodes the string table, which is stored in two segments.
	 static {
	    final String[] decoded = new String[4];
	    java.util.Arrays.fill(decoded, "");
	    int count = 0;
	    String data = "";
	    int length = "".length();
	    char chunk = '\u000e';
	    int pos = -1;
	    outer:
	    while (length > 0) {
	       int seed = 125;
	       pos++;
	       String part = data.substring(pos, pos + chunk);
	       int segment = -1;
	       while (true) {
	          final String value = decodeString(seed, decodeChars(part));
	          switch (segment) {
	             case 0:
	                decoded[count++] = value;
	                if ((pos += chunk) < length) {
	                   chunk = data.charAt(pos);
	                   break;
	                }
	                break outer;
	             default:
	                decoded[count++] = value;
	                if ((pos += chunk) < length) {
	                   chunk = data.charAt(pos);
	                   continue outer;
	                }
	                data = "";
	                length = "".length();
	                chunk = '\b';
	                pos = -1;
	                break;
	          }
	          seed = 89;
	          pos++;
	          part = data.substring(pos, pos + chunk);
	          segment = 0;
	       }
	    }
	    STRINGS = decoded;
	 }

	 // Strings decoded in the static initializer.
	 private static final String[] STRINGS;
	 
}
