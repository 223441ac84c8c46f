/*
 * Lays out a PresentationElement with a fixed font and checks its geometry: where its node lies
 * within its bounds, which value or field a point hits, where links leave the node, and how the
 * layout moves with the configure flags. Every check is measured against rectangles and points
 * that the element itself returns.
 */
package solsavo.viewer.presentation;

import static org.junit.jupiter.api.Assertions.*;

import java.awt.Font;
import java.awt.Graphics2D;
import java.awt.Rectangle;
import java.awt.geom.Point2D;
import java.awt.image.BufferedImage;
import java.util.List;

import org.junit.jupiter.api.Test;

class PresentationElementTest {

   /**
    * A 400 by 300 offscreen image with a 14-point sans-serif font supplies the text measurements
    * the layout is computed from.
    */
   private static Graphics2D graphics() {
      Graphics2D g = new BufferedImage(400, 300, BufferedImage.TYPE_INT_ARGB).createGraphics();
      g.setFont(new Font(Font.SANS_SERIF, Font.PLAIN, 14));
      return g;
   }

   @Test
   void laysOutATreeNodeWithItsValuesAndFieldsAndLinksOnItsEdges() {
      Graphics2D g = graphics();
      PresentationElement pe = new PresentationElement();
      List<PresentationElement.FieldInfo> fields = List.of(
            new BasicFieldData("size", "5", 2, null, null),
            new BasicFieldData("root", null, 1, null, null));
      // After configure, the element reports the width and height used for its bounds, which are
      // placed here at an arbitrary offset.
      pe.configure(g, new String[] {"t"}, 2, 2, fields, null, 0, 0, 2 | 4, 40);

      Rectangle bounds = new Rectangle(30, 80, pe.getElementWidth(), pe.getElementHeight());
      Rectangle node = pe.getNodeRect(bounds);
      assertTrue(bounds.contains(node), "the node lies in its element");

      // both value rows lie inside the node, one above the other's cells in a vertical tree
      int firstValue = -3;
      // -3 marks "not yet seen", because a hit returns -2 outside the node, -1 for the node
      // itself, and item indexes from 0.
      int secondValue = -3;
      for (int x = node.x; x < node.getMaxX(); x++) {
         for (int y = node.y; y < node.getMaxY(); y++) {
            // The boolean array marks which values are null; all entries are false here, so every
            // value cell can be picked.
            int item = pe.getItemContainingPoint(bounds, new boolean[2], x, y);
            if (item == 0 && firstValue == -3) {
               firstValue = x;
            }
            if (item == 1 && secondValue == -3) {
               secondValue = x;
            }
         }
      }
      assertTrue(firstValue >= node.x && secondValue > firstValue, "two value cells side by side in the node");
      assertEquals(-2, pe.getItemContainingPoint(bounds, new boolean[2], node.x - 1, node.y));

      Point2D.Double left = pe.getLeftLinkSource(bounds);
      Point2D.Double right = pe.getRightLinkSource(bounds);
      assertTrue(node.contains(left) && node.contains(right), "the links start inside the node");
      assertTrue(left.x < node.getCenterX() && right.x > node.getCenterX(), "left link left, right link right");
      assertTrue(left.y > node.getCenterY() && right.y > node.getCenterY(), "the links leave from the bottom row");

      // the fields row lies above the first row of nodes and each field box is found again
      assertTrue(pe.getFieldsAreaHeight() >= pe.getFieldNodeHeight());
      // paintFields draws the fields row and returns one x position per field in list order; the
      // asserts below hit each field at that x on the arrow's y.
      double[] ends = pe.paintFields(g, fields, java.awt.Color.ORANGE, java.awt.Color.WHITE, -1, java.awt.Color.RED);
      assertEquals(2, ends.length);
      assertTrue(ends[0] < ends[1]);
      int arrowY = (int)pe.getFieldArrowYPos();
      assertTrue(arrowY < pe.getArrayAreaHeight() + pe.getFieldsAreaHeight());
      assertEquals(0, pe.getFieldContainingPoint((int)ends[0], arrowY));
      assertEquals(1, pe.getFieldContainingPoint((int)ends[1], arrowY));
      // A point one field-node height below the arrow lies under the fields row and hits no field.
      assertEquals(-1, pe.getFieldContainingPoint((int)ends[1], arrowY + pe.getFieldNodeHeight()));
      assertTrue(pe.getFieldsWidth() > ends[1]);
   }

   @Test
   void aNullValueCantBePickedAndHitsTheNodeInstead() {
      PresentationElement pe = new PresentationElement();
      pe.configure(graphics(), null, 1, 1, null, null, 0, 0, 0, 40);
      Rectangle bounds = new Rectangle(0, 0, pe.getElementWidth(), pe.getElementHeight());
      Rectangle node = pe.getNodeRect(bounds);
      // A point a little inside the node's edge, on its centre line, lands on the single value
      // cell.
      int x = node.x + pe.getEdge() + 2;
      int y = (int)node.getCenterY();
      assertEquals(0, pe.getItemContainingPoint(bounds, new boolean[] {false}, x, y));
      assertEquals(-1, pe.getItemContainingPoint(bounds, new boolean[] {true}, x, y));
      assertTrue(pe.noLabels());
      // Without fields, the fields row takes no height.
      assertEquals(0, pe.getFieldsAreaHeight());
   }

   @Test
   void aHorizontalListLinksFromItsRightSideAndAReversedOneFromItsLeft() {
      Graphics2D g = graphics();
      PresentationElement pe = new PresentationElement();
      // The font height is passed here where the first test passed 0, and the flags are 1.
      pe.configure(g, null, 1, 1, null, null, g.getFontMetrics().getHeight(), 0, 1, 40);
      Rectangle bounds = new Rectangle(10, 10, pe.getElementWidth(), pe.getElementHeight());
      Rectangle node = pe.getNodeRect(bounds);
      assertTrue(pe.getRightLinkSource(bounds).x > node.getCenterX());
      assertTrue(node.getMaxX() < bounds.getMaxX(), "room for the arrow to the next element");
      assertTrue(pe.getIndexMarkPos(bounds).y > node.getMaxY(), "the key label sits between node and markers");

      // The same element is configured again. Adding 512 to the flags moves the link source left
      // of the node's centre and leaves a gap before the node.
      pe.configure(g, null, 1, 1, null, null, 0, 0, 1 | 512, 40);
      bounds = new Rectangle(10, 10, pe.getElementWidth(), pe.getElementHeight());
      node = pe.getNodeRect(bounds);
      assertTrue(pe.getRightLinkSource(bounds).x < node.getCenterX());
      assertTrue(node.x > bounds.x);
   }
}
