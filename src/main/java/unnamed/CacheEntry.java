/*
 * Holds a character span (array, start offset, length) that PackratCache keeps per stack level and
 * compares against. Its fields are reached only through static accessors, and each setter returns
 * the value it stored.
 */
package unnamed;

class CacheEntry {
   private char[] chars;
   private int start;
   private int length;

   private CacheEntry() {
   }

   static int getLength(CacheEntry entry) {
      return entry.length;
   }

   static char[] getChars(CacheEntry entry) {
      return entry.chars;
   }

   static int getStart(CacheEntry entry) {
      return entry.start;
   }

   /**
    * The tag is ignored; PackratCache passes null here.
    */
   CacheEntry(CtorTagC tag) {
      this();
   }

   static char[] setChars(CacheEntry entry, char[] value) {
      entry.chars = value;
      return entry.chars;
   }

   static int setStart(CacheEntry entry, int value) {
      entry.start = value;
      return entry.start;
   }

   static int setLength(CacheEntry entry, int value) {
      entry.length = value;
      return entry.length;
   }
}
