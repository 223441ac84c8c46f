/*
 * Holds two ints fixed at construction, read back through static accessors that take the pair.
 */
package solsavo.viewer;

class IntPair {
   IntPair(int first, int second) {
      this.first = first;
      this.second = second;
   }

   static int getFirst(IntPair pair) {
      return pair.first;
   }

   static int getSecond(IntPair pair) {
      return pair.second;
   }

   private int first, second;
}
// End IntPair
