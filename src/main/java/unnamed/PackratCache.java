/*
 * Keeps static state shared by a whole parse: an int heap of linked lists, plus two bounded
 * stacks, one of character spans and one of names. Both stacks are searched by distance from the
 * top. List heads sit in the first size ints of data, and nodes are pairs of a value and the index
 * of the next node, with 0 ending a list. Mutating calls do nothing until init enables the cache,
 * and reset disables it again.
 */
package unnamed;

public class PackratCache {
   /**
    * Same value as the -2147483648 literal that marks flagged nodes below.
    */
   public static final int SIGN_BIT = Integer.MIN_VALUE;
   private static boolean enabled = false;
   /**
    * May be replaced by a larger array whenever an add grows it, so a reference taken earlier goes
    * stale.
    */
   private static int[] data;
   /**
    * Index of the next free node; it starts at size, so indexes below it are list heads.
    */
   private static int top;
   /**
    * Depth of the records stack; it keeps counting past 49, though only indexes 1 to 49 are ever
    * stored.
    */
   private static int level;
   private static final int MAX_DEPTH = 50;
   private static CacheEntry[] records;
   /**
    * Same scheme as level, applied to names.
    */
   private static int nameLevel;
   private static final int MAX_NAMES = 50;
   private static String[] names;

   /**
    * top is not reset here; init sets it again.
    */
   public static void reset() {
      enabled = false;
      data = null;
      records = null;
      names = null;
      level = 0;
      nameLevel = 0;
   }

   /**
    * Returns the live array, not a copy.
    */
   public static int[] getData() {
      return data;
   }

   /**
    * Example: init(100) gives a 200-int heap with ints 0 to 99 as heads and new nodes from index
    * 100.
    */
   public static void init(int size) {
      enabled = true;
      data = new int[size * 2];
      top = size;
      records = new CacheEntry[50];
      names = new String[50];
   }

   /**
    * Scans from the newest record down to index 1 and returns the distance from the top; for
    * example, level 3 matching entry 2 gives 1. It returns 0 both for a match at the top and when
    * nothing matches or level has reached 50.
    */
   public static int findFolded(char[] text, int start, int length) {
      for (int entry = level; entry > 0; entry--) {
         if (level < 50
            && CacheEntry.getLength(records[entry]) == length
            && matchesFolded(CacheEntry.getChars(records[entry]), CacheEntry.getStart(records[entry]), text, start, length)) {
            return level - entry;
         }
      }

      return 0;
   }

   /**
    * Same search as findFolded, with an exact char comparison.
    */
   public static int findExact(char[] text, int start, int length) {
      for (int entry = level; entry > 0; entry--) {
         if (level < 50
               && CacheEntry.getLength(records[entry]) == length
               && matchesExact(CacheEntry.getChars(records[entry]), CacheEntry.getStart(records[entry]), text, start, length)
            )
          {
            return level - entry;
         }
      }

      return 0;
   }

   /**
    * Copies from's head into to's slot, then walks the leading run of nodes whose value has the
    * sign bit set, splicing those that also have bit 28 set onto from's list. Example: A(sign and
    * bit 28) to B(sign only) to C(no sign) ends as to: B, and from: A then C.
    */
   public static void relinkSpan(Span2 from, Span2 to) {
      if (enabled) {
         data[to.start] = data[from.start];
         int link = data[to.start];
         int toTail = to.start;
         int fromTail = from.start;

         while ((data[link] & -2147483648) != 0) {
            if ((data[link] & 268435456) != 0) {
               data[toTail] = data[link + 1];
               data[fromTail] = link;
               fromTail = link + 1;
            }

            toTail = link + 1;
            link = data[link + 1];
         }

         if (link != 0) {
            data[fromTail] = link;
            data[toTail] = 0;
         } else {
            data[fromTail] = 0;
         }
      }
   }

   /**
    * Moves a list head between slots, leaving the source list empty.
    */
   public static void moveSlot(int from, int to) {
      if (enabled) {
         data[to] = data[from];
         data[from] = 0;
      }
   }

   /**
    * Never drops below 0, so extra pops are ignored.
    */
   public static void popLevel() {
      if (enabled) {
         if (level > 0) {
            level--;
         }
      }
   }

   public static void popName() {
      if (enabled) {
         if (nameLevel > 0) {
            nameLevel--;
         }
      }
   }

   /**
    * level rises even at 50 or beyond, so popLevel stays balanced. Nothing is stored there, and
    * searches find nothing until level falls below 50. Entry objects are reused across pushes.
    */
   public static void pushRecord(char[] text, int start, int length) {
      if (enabled) {
         level++;
         if (level < 50) {
            if (records[level] == null) {
               records[level] = new CacheEntry(null);
            }

            CacheEntry.setChars(records[level], text);
            CacheEntry.setStart(records[level], start);
            CacheEntry.setLength(records[level], length);
         }
      }
   }

   public static void pushName(String name) {
      if (enabled) {
         nameLevel++;
         if (nameLevel < 50) {
            names[nameLevel] = name;
         }
      }
   }

   /**
    * Returns the distance from the top, or 255 when no name matches or nameLevel is at least 50.
    */
   public static int findName(String name) {
      for (int entry = nameLevel; entry > 0; entry--) {
         if (nameLevel < 50 && names[entry].equals(name)) {
            return nameLevel - entry;
         }
      }

      return 255;
   }

   /**
    * Appends a node at the tail of the list headed at data[slot]. The walk starts at slot - 1, so
    * data[link + 1] first reads the head, then follows next links until one is 0. When space is
    * short, the heap is doubled from top before the write.
    */
   public static void addLink(int slot, int value) {
      if (enabled) {
         if (top + 2 >= data.length) {
            int[] grown = new int[top * 2];
            System.arraycopy(data, 0, grown, 0, data.length);
            data = grown;
         }

         data[top] = value;
         data[top + 1] = 0;

         int link;
         for (link = slot - 1; data[link + 1] != 0; link = data[link + 1]) {
         }

         data[link + 1] = top;
         top += 2;
      }
   }

   /**
    * Same as addLink, with span.end as the head slot; a negative end makes the call do nothing.
    */
   public static void addSpanLink(Span2 span, int value) {
      if (enabled && span.end >= 0) {
         if (top + 2 >= data.length) {
            int[] grown = new int[top * 2];
            System.arraycopy(data, 0, grown, 0, data.length);
            data = grown;
         }

         data[top] = value;
         data[top + 1] = 0;

         int link;
         for (link = span.end - 1; data[link + 1] != 0; link = data[link + 1]) {
         }

         data[link + 1] = top;
         top += 2;
      }
   }

   /**
    * Pushes a node at the head of the list, with the sign bit set in its value to flag it; growth
    * adds 10 extra ints.
    */
   public static void addFlaggedLink(int slot, int value) {
      if (enabled) {
         if (top + 2 >= data.length) {
            int[] grown = new int[top * 2 + 10];
            System.arraycopy(data, 0, grown, 0, data.length);
            data = grown;
         }

         data[top] = value | -2147483648;
         data[top + 1] = data[slot];
         data[slot] = top;
         top += 2;
      }
   }

   /**
    * Same as addFlaggedLink, with span.start as the head slot.
    */
   public static void addSpanFlagged(Span2 span, int value) {
      if (enabled && span.start >= 0) {
         if (top + 2 >= data.length) {
            int[] grown = new int[top * 2 + 10];
            System.arraycopy(data, 0, grown, 0, data.length);
            data = grown;
         }

         data[top] = value | -2147483648;
         data[top + 1] = data[span.start];
         data[span.start] = top;
         top += 2;
      }
   }

   /**
    * Pushes a block of 3 + count ints at the list head: a fixed marker value, the next link,
    * count, then count zeroed slots. It returns the index of the first slot. Example: top 100 and
    * count 2 give header 100, slots 103 and 104, and top 105. When disabled or span.start is
    * negative, a fixed negative value is returned.
    */
   public static int reserveSlots(Span2 span, int count) {
      if (enabled && span.start >= 0) {
         int header = top;
         int firstSlot = top + 3;
         top += 2 + count + 1;
         // The check runs after top has moved past the whole block, so the grown array holds the
         // full block.
         if (top + 2 > data.length) {
            int[] grown = new int[top * 2];
            System.arraycopy(data, 0, grown, 0, data.length);
            data = grown;
         }

         data[header] = -1828716544;
         data[header + 1] = data[span.start];
         data[header + 2] = count;
         data[span.start] = header;

         for (int i = 0; i < count; i++) {
            data[header + 3 + i] = 0;
         }

         return firstSlot;
      } else {
         return -2147483643;
      }
   }

   // Case-insensitive unless both sequences start with a backslash.
   private static boolean matchesFolded(
      char[] first, int firstStart, char[] second, int secondStart, int length
   )
    {
      boolean exact = first[firstStart] == '\\' && second[secondStart] == '\\';

      for (int i = 0; i < length; i++) {
         char left = first[firstStart + i];
         char right = second[secondStart + i];
         // Outside the backslash case, characters also match when their upper-case or lower-case
         // forms agree, for example 'a' and 'A'.
         if (left != right && (exact || Character.toUpperCase(left) != Character.toUpperCase(right) && Character.toLowerCase(left) != Character.toLowerCase(right))) {
            return false;
         }
      }

      return true;
   }

   /**
    * Compares char by char; both ranges must hold length chars or indexing fails.
    */
   private static boolean matchesExact(char[] first, int firstStart, char[] second, int secondStart, int length) {
      for (int i = 0; i < length; i++) {
         if (first[firstStart + i] != second[secondStart + i]) {
            return false;
         }
      }

      return true;
   }
}
