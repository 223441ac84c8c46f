/*
 * Orders keys by rank, then by key string. Its index is carried along but ignored by compareTo,
 * equals and hashCode, so keys differing only in index compare and hash as equal.
 */
package unnamed;

// Key ordered by rank, then by name.
class SortKey implements Comparable<SortKey> {

    private String key;
    private int rank;
    private int index;

    SortKey(final String key, final int rank, final int index) {
      this.key = key;
      this.rank = rank;
      this.index = index;
   }

    @Override
    public int compareTo(final SortKey other) {
      if (rank != other.rank) {
         // Compares the ranks directly instead of subtracting them, so extreme ranks cannot
         // overflow into the wrong sign.
         return rank < other.rank ? -1 : 1;
      }
      else {
         return key.compareTo(other.key);
      }
   }

    @Override
    public boolean equals(final Object other) {
      if (!(other instanceof SortKey)) {
         return false;
      }
      else {
         final SortKey s = (SortKey)other;
         return rank == s.rank && key.equals(s.key);
      }
   }

    @Override
    public int hashCode() {
      // Uses the same two fields as equals, so equal keys hash the same. Overflow in the product
      // just wraps.
      return rank * 908231 + key.hashCode();
   }

    static int getRank(final SortKey key) {
      return key.rank;
   }

    static int getIndex(final SortKey key) {
      return key.index;
   }

    static String getKey(final SortKey key) {
      return key.key;
   }

}
