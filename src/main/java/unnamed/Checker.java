/*
 * Runs a ClassAnalyzer over a character buffer in CSD highlight mode and returns null when the
 * parsed tree can be emitted, or a message string otherwise. Each entry point builds its own
 * analyzer, takes one tree from it, sends that tree to a new BytecodeEmitter, and turns any
 * ParseException into text through ExceptionMessages. The two static messages are rebuilt once at
 * class load from an encoded string by XOR with a key and a seven-step offset cycle.
 */
package unnamed;

import java.util.List;

public class Checker
{

   /**
    * Indexed directly by runSingleCheck at 0 and 1, so the static block must fill both slots.
    */
   private static final String[] messages;

   static
   {
      int startKey = 70;
      int encodedCount = 2;
      String[] decoded = new String[encodedCount];
      java.util.Arrays.fill(decoded, "");
      int decodedIndex = 0;
      String encoded = "";
      int length = "".length();
      char partLength = '\u0014';
      int sourceIndex = -1;
      // The encoded parts follow one another, each after a character holding its length.
      while (length > 0)
      {
         sourceIndex++;
         decoded[decodedIndex++] =
               xorDecode(startKey,
                     toChars(
                           encoded.substring(sourceIndex,
                                 sourceIndex + partLength)));
         // Skips past the part just read; the next character is the following part's length,
         // unless the end of the string has been reached.
         if ((sourceIndex += partLength) >= length)
         {
            break;
         }
         partLength = encoded.charAt(sourceIndex);
      }

      messages = decoded;

   }

   public static String runVisitor(AppState prog, char[] chars,
         int constantPool,
         String filename)
   {
      ClassAnalyzer analyzer = new ClassAnalyzer(prog, chars, constantPool,
            filename, HighlightMode.CSD);
      try
      {
         RefNode rightNode = analyzer.getRefNode();
         BytecodeEmitter emitter = new BytecodeEmitter();
         rightNode.emit(emitter);
         return null;
      }
      catch (ParseException ex)
      {
         return ExceptionMessages.getErrorMessage(ex);
      }

   }

   public static String runSingleCheck(AppState prog, char[] chars,
         int constantPool,
         String filename)
   {
      ClassAnalyzer analyzer = new ClassAnalyzer(prog, chars, constantPool,
            filename, HighlightMode.CSD);
      try
      {
         ItemListNode node = analyzer.getItemList();
         // A null item list returns the first stored message instead of emitting.
         if (node == null) return messages[0];
         List children = node.getItems();
         // A single block list item is rejected.
         if (children.size() == 1
               && children.get(0) instanceof BlockListStatement)
         {
            return messages[1];
         }
         BytecodeEmitter emitter = new BytecodeEmitter();
         node.emit(emitter);
         return null;
      }
      catch (ParseException ex)
      {
         return ExceptionMessages.getErrorMessage(ex);
      }

   }

   /**
    * Only a one-character string gets its character XORed with 'y'; longer strings are returned as
    * plain characters.
    */
   private static char[] toChars(String string)
   {
      char[] chars = string.toCharArray();
      if (chars.length == 1)
      {
         chars[0] ^= 'y';
      }
      return chars;

   }

   /**
    * Each character is XORed with key and with offset(index % 7), so the mask repeats every seven
    * characters; the result is interned.
    */
   private static String xorDecode(int key, char[] chars)
   {
      for (int index = 0; index < chars.length; index++)
      {
         chars[index] ^= key ^ offset(index % 7);
      }
      return new String(chars).intern();

   }

   private static int offset(int phase)
   {
      switch (phase)
      {
      case 0:
         return 114;
      case 1:
         return 96;
      case 2:
         return 64;
      case 3:
         return 58;
      case 4:
         return 84;
      case 5:
         return 59;
      default:
         return 'y';
      }

   }

}
