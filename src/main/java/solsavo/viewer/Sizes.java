package solsavo.viewer;

/**
 * Line widths and box sizes of the viewers, scaled from the height of a line of text.
 */
public class Sizes {
   private Sizes() {
   }

   public static int getVeryThinEdge(int fontHeight) {
      // For example, font height 20 gives (20 + 12) / 32 = 1, and font height 52 gives 2.
      return Math.max(1, (fontHeight + 12) / 32);
   }

   public static int getThinEdge(int fontHeight) {
      return Math.max(1, (fontHeight + 8) / 20);
   }

   public static int getThickEdge(int fontHeight) {
      return Math.max(2, (fontHeight + 4) / 9);
   }

   public static int getArrowHeadWidth(int fontHeight) {
      return Math.max(3, (fontHeight + 2) / 5);
   }

   public static int getNarrowBorder(int fontHeight) {
      return Math.max(1, fontHeight / 8);
   }

   public static int getLaunchSquare(int fontHeight) {
      int size = fontHeight * 2 / 3;
      // The result is always odd, so the square has a middle pixel. Height 15 gives 10, which is
      // raised to 11.
      return (size & 1) == 0 ? size + 1 : size;
   }

   public static int getNullSquare(int fontHeight) {
      // For example, height 15 gives 11 - 4 * 1 = 7. Small fonts are clamped to 1.
      int size = getLaunchSquare(fontHeight) - 4 * getThinEdge(fontHeight);
      return Math.max(1, size);
   }
}
// End Sizes
