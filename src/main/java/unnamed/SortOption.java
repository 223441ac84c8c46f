/*
 * Pairs a display label with a MemberInfo2 comparator; toString returns the label for list
 * display, and getComparator returns the comparator as a raw type.
 */
package unnamed;

import java.util.Comparator;

class SortOption {
   private String label;
   private Comparator<MemberInfo2> comparator;

   SortOption(String label, Comparator<MemberInfo2> comparator) {
      this.label = label;
      this.comparator = comparator;
   }

   @Override
   public String toString() {
      return this.label;
   }

   static Comparator getComparator(SortOption option) {
      return option.comparator;
   }
}
