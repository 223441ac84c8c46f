/*
 * Mutable holder of a name, a char buffer, an index, three flags and a level. Every field is read
 * or written through static accessors that take the reader first. With no constructor declared, a
 * new reader has null references, zero ints and false flags. Nothing here checks index against
 * chars.
 */
package unnamed;

public class TokenReader {
   private String name;
   private char[] chars;
   private int index;
   private boolean quoted;
   private boolean escaped;
   private boolean closed;
   private int level;

   /**
    * Setters return the stored value, so a call can sit inside an expression.
    */
   static String setName(TokenReader reader, String value) {
      reader.name = value;
      return reader.name;
   }

   static int setIndex(TokenReader reader, int value) {
      reader.index = value;
      return reader.index;
   }

   static boolean isQuoted(TokenReader reader) {
      return reader.quoted;
   }

   static int getLevel(TokenReader reader) {
      return reader.level;
   }

   static boolean isEscaped(TokenReader reader) {
      return reader.escaped;
   }

   static int getIndex(TokenReader reader) {
      return reader.index;
   }

   static char[] getChars(TokenReader reader) {
      return reader.chars;
   }

   static boolean isClosed(TokenReader reader) {
      return reader.closed;
   }

   static String getName(TokenReader reader) {
      return reader.name;
   }

   /**
    * Keeps the caller's array reference, not a copy.
    */
   static char[] setChars(TokenReader reader, char[] value) {
      reader.chars = value;
      return reader.chars;
   }

   static boolean setQuoted(TokenReader reader, boolean value) {
      reader.quoted = value;
      return reader.quoted;
   }

   static int setLevel(TokenReader reader, int value) {
      reader.level = value;
      return reader.level;
   }

   static boolean setEscaped(TokenReader reader, boolean value) {
      reader.escaped = value;
      return reader.escaped;
   }

   static boolean setClosed(TokenReader reader, boolean value) {
      reader.closed = value;
      return reader.closed;
   }
}
