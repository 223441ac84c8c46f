/*
 * Small mutable holder of a char buffer, position, text and flag, accessed through static getters
 * and setters that take the instance first; setters return the stored value.
 */
package unnamed;

class LexerState {
   private char[] chars;
   private int pos;
   private String text;
   private boolean flag;

   /**
    * Starts with null chars and text, pos 0 and flag false.
    */
   LexerState() {
   }

   static boolean isFlag(LexerState state) {
      return state.flag;
   }

   static char[] setChars(LexerState state, char[] value) {
      state.chars = value;
      return state.chars;
   }

   static char[] getChars(LexerState state) {
      return state.chars;
   }

   static int setPos(LexerState state, int value) {
      state.pos = value;
      return state.pos;
   }

   static String setText(LexerState state, String value) {
      state.text = value;
      return state.text;
   }

   static boolean setFlag(LexerState state, boolean value) {
      state.flag = value;
      return state.flag;
   }

   static int getPos(LexerState state) {
      return state.pos;
   }

   static String getText(LexerState state) {
      return state.text;
   }
}
