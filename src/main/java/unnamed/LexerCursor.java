/*
 * Mutable cursor fields (a char buffer, position, limit, line, a TokenReader and a flag) accessed
 * through static getters and setters that take the instance first. Each setter returns the stored
 * value. Nothing here relates pos to limit or chars, so bounds are the caller's job.
 */
package unnamed;

class LexerCursor {
   private char[] chars;
   private int pos;
   private int limit;
   private int line;
   /**
    * The reader is held by reference; its own chars are separate from this cursor's.
    */
   private TokenReader token;
   private boolean flag;

   /**
    * Fields start at Java defaults: null chars and token, zero ints, false flag.
    */
   LexerCursor() {
   }

   static char[] getChars(LexerCursor cursor) {
      return cursor.chars;
   }

   static int getPos(LexerCursor cursor) {
      return cursor.pos;
   }

   static int getLimit(LexerCursor cursor) {
      return cursor.limit;
   }

   static int getLine(LexerCursor cursor) {
      return cursor.line;
   }

   static boolean isFlag(LexerCursor cursor) {
      return cursor.flag;
   }

   /**
    * Keeps the caller's array, not a copy.
    */
   static char[] setChars(LexerCursor cursor, char[] value) {
      cursor.chars = value;
      return cursor.chars;
   }

   static TokenReader getToken(LexerCursor cursor) {
      return cursor.token;
   }

   static int setPos(LexerCursor cursor, int value) {
      cursor.pos = value;
      return cursor.pos;
   }

   static int setLimit(LexerCursor cursor, int value) {
      cursor.limit = value;
      return cursor.limit;
   }

   static int setLine(LexerCursor cursor, int value) {
      cursor.line = value;
      return cursor.line;
   }

   static TokenReader setToken(LexerCursor cursor, TokenReader value) {
      cursor.token = value;
      return cursor.token;
   }

   static boolean setFlag(LexerCursor cursor, boolean value) {
      cursor.flag = value;
      return cursor.flag;
   }
}
