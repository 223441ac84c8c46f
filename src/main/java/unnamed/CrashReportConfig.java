/*
 * Supplies the text, links and parent window that a crash report needs, and forwards caught
 * exceptions to ErrorReporter3 along with the Java version numbers stored at construction. Fixed
 * strings come from the messages table, which the static initializer fills once at class load,
 * before any method can read it. Release details come from ReleaseLookup, which each method
 * queries again on every call. Environment text is assembled from ActionRouter, AppDirectories,
 * AppDirectories2 and EditorPane2.
 */
package unnamed;

import java.awt.Component;

final class CrashReportConfig implements CrashReportInfo {
   final int javaMajor;
   final int javaMinor;
   final int javaIncrement;
   private static final String[] messages;


   CrashReportConfig(int major, int minor, int increment) {
      this.javaMajor = major;
      this.javaMinor = minor;
      this.javaIncrement = increment;
   }

   // Decodes the packed string table: first block with key 46, second block with key 105
   static {
      // Holds 18 slots shared by both blocks, with count running on across them; filling with ""
      // keeps any unfilled slot non-null.
      String[] decoded = new String[18];
      java.util.Arrays.fill(decoded, "");
      int count = 0;
      String packed = "";
      int packedLength = packed.length();
      // Sets the length of the first segment; every later segment's length is read from the char
      // just after the previous segment.
      char segmentLength = '\u0084';
      // Starts at -1 because each pass increments position before cutting, which steps over the
      // length char that precedes a segment.
      int position = -1;

      outer:
      while(true) {
         int key = 46;
         ++position;
         // Math.min clamps the final segment so it never runs past the end of the packed string.
         String segment = packed.substring(position, Math.min(position + segmentLength, packedLength));
         int phase = -1;

         while(true) {
            String value = decryptString(key, toCharBuffer(segment));
            switch(phase) {
            case 0:
               decoded[count++] = value;
               if((position += segmentLength) < packedLength) {
                  segmentLength = packed.charAt(position);
                  break;
               }

               messages = decoded;
               break outer;
            default:
               // Phase -1 handles the first block; when it runs out, the second block is loaded
               // with starting length 21 and key 105, and phase becomes 0.
               decoded[count++] = value;
               if((position += segmentLength) < packedLength) {
                  segmentLength = packed.charAt(position);
                  continue outer;
               }

               packed = "";
               packedLength = packed.length();
               segmentLength = '\u0015';
               position = -1;
               break;
            }

            key = 105;
            ++position;
            segment = packed.substring(position, Math.min(position + segmentLength, packedLength));
            phase = 0;
         }
      }
   }

   @Override
   public String describeEnvironment() {
      // Chooses the opening text by debug mode, then interleaves labels with both root directory
      // paths, the editor content and the main frame diagnostics.
      StringBuilder builder = (new StringBuilder()).append(ActionRouter.isDebugMode()?messages[15]:messages[2]);
      String[] table = messages;
      return builder.append(table[10]).append(AppDirectories.getRootDir().getAbsolutePath()).append(table[16]).append(AppDirectories2.getRootDir().getAbsolutePath()).append(table[4]).append(EditorPane2.getContentText()).append("\n").append(ActionRouter.getMainFrame().getDiagnostics()).toString();
   }

   @Override
   public String getUpdateUrl() {
      StringTriple release = ReleaseLookup.lookup();
      // Returns null when no release is found; otherwise it appends a fixed suffix to the second
      // field.
      return release == null?null:release.getSecond() + messages[5];
   }

   @Override
   public String getVersionDetail() {
      StringTriple release = ReleaseLookup.lookup();
      return release == null?null:release.getFirst();
   }

   @Override
   public String getReleaseName() {
      StringTriple release = ReleaseLookup.lookup();
      String name = release == null?null:release.getThird();
      // Falls back to a fixed table name when either the lookup or its third field is null.
      if(name == null) {
         name = messages[13];
      }

      return name;
   }

   @Override
   public String getSupportUrl() {
      return messages[7];
   }

   @Override
   public String getFeedbackUrl() {
      return messages[8];
   }

   @Override
   public String getAppName() {
      return messages[3];
   }

   @Override
   public String getOsDescription() {
      StringBuilder builder = (new StringBuilder()).append(messages[12]);
      String[] table = messages;
      // Picks one of two suffixes depending on whether the system property's value starts with the
      // table prefix.
      return builder.append(System.getProperty(table[11]).startsWith(table[9])?table[0]:table[17]).toString();
   }

   @Override
   public Component getParentComponent() {
      return ActionRouter.getMainFrame();
   }

   @Override
   public String getDialogTitle() {
      return messages[1];
   }

   @Override
   public String getHelpUrl() {
      return null;
   }

   @Override
   public ErrorResult handleException(Throwable error) {
      int major = this.javaMajor;
      int minor = this.javaMinor;
      int increment = this.javaIncrement;
      String[] table = messages;
      ErrorResult result = ErrorReporter3.reportThrowable3(error, major, minor, increment, table[14], table[6], true);
      // A null result from the reporter defaults to the SEND action.
      return result != null?result:ErrorAction.SEND.toResult();
   }

   @Override
   public boolean isSendable() {
      return true;
   }

   private static char[] toCharBuffer(String text) {
      char[] chars = text.toCharArray();
      // Only single-char input gets this extra XOR with 5; longer input passes through unchanged.
      if(chars.length == 1) {
         chars[0] ^= 5;
      }

      return chars;
   }

   // XORs each char with the key and a 7-entry rotating mask
   private static String decryptString(int key, char[] chars) {
      int length = chars.length;

      for(int index = 0; length > index; ++index) {
         char current = chars[index];
         int mask;
         // The mask repeats every 7 chars; for example, index 9 gives 9 % 7 = 2, so mask 92.
         switch(index % 7) {
         case 0:
            mask = 97;
            break;
         case 1:
            mask = 5;
            break;
         case 2:
            mask = 92;
            break;
         case 3:
            mask = 91;
            break;
         case 4:
            mask = 2;
            break;
         case 5:
            mask = 91;
            break;
         default:
            mask = 5;
         }

         chars[index] = (char)(current ^ key ^ mask);
      }

      // Interning makes equal decoded strings share one instance.
      return (new String(chars)).intern();
   }
}
