/*
 * Mutable record of lexer fields: a char buffer with start and end offsets, line, column, depth,
 * count, limit, two strings, an active flag and a LexerState. These are reached only through
 * static getters and setters that take the instance as the first argument. Each setter returns the
 * value it just stored, so a call can sit inside an expression. No accessor checks values or
 * ranges, so keeping start, end and limit consistent with chars is left to callers.
 */
package unnamed;

class LexerContext {
   private char[] chars;
   private int start;
   private int end;
   private int line;
   private int column;
   private int depth;
   private String name;
   private String label;
   private int count;
   private int limit;
   private boolean active;
   /**
    * A separate object with its own chars and pos; nothing here keeps those in step with this
    * context's fields.
    */
   private LexerState state;

   /**
    * Every field starts at its Java default: null references, zero ints and false.
    */
   LexerContext() {
   }

   /**
    * Every accessor dereferences its argument, so a null context throws NullPointerException.
    */
   static int getLimit(LexerContext context) {
      return context.limit;
   }

   static String getName(LexerContext context) {
      return context.name;
   }

   static int getColumn(LexerContext context) {
      return context.column;
   }

   static char[] getChars(LexerContext context) {
      return context.chars;
   }

   static int getStart(LexerContext context) {
      return context.start;
   }

   static String getLabel(LexerContext context) {
      return context.label;
   }

   static int getEnd(LexerContext context) {
      return context.end;
   }

   static int getLine(LexerContext context) {
      return context.line;
   }

   static int getDepth(LexerContext context) {
      return context.depth;
   }

   static int getCount(LexerContext context) {
      return context.count;
   }

   static boolean isActive(LexerContext context) {
      return context.active;
   }

   static LexerState getState(LexerContext context) {
      return context.state;
   }

   /**
    * Stores the array reference itself, so later writes through the caller's array show here.
    */
   static char[] setChars(LexerContext context, char[] value) {
      context.chars = value;
      return context.chars;
   }

   static int setStart(LexerContext context, int value) {
      context.start = value;
      return context.start;
   }

   static int setEnd(LexerContext context, int value) {
      context.end = value;
      return context.end;
   }

   static int setLine(LexerContext context, int value) {
      context.line = value;
      return context.line;
   }

   static int setColumn(LexerContext context, int value) {
      context.column = value;
      return context.column;
   }

   static int setDepth(LexerContext context, int value) {
      context.depth = value;
      return context.depth;
   }

   static int setCount(LexerContext context, int value) {
      context.count = value;
      return context.count;
   }

   static String setName(LexerContext context, String value) {
      context.name = value;
      return context.name;
   }

   static String setLabel(LexerContext context, String value) {
      context.label = value;
      return context.label;
   }

   static int setLimit(LexerContext context, int value) {
      context.limit = value;
      return context.limit;
   }

   static boolean setActive(LexerContext context, boolean value) {
      context.active = value;
      return context.active;
   }

   static LexerState setState(LexerContext context, LexerState value) {
      context.state = value;
      return context.state;
   }
}
