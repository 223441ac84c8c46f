/*
 * A form panel that wraps a layout display component with horizontal and vertical scroll bars and
 * an optional info line. Bar movements become layout positions through Layout.setPosition.
 * Positions and sizes coming back through setPosition and setSize are clamped and written to the
 * bars, with updatingBars set so those writes do not loop back through the bar listener. The mouse
 * wheel moves the bars directly. The info line is filled from position events about the selected
 * node and the mouse.
 */
package flgl;

import flgl.graph.Node;
import flgl.util.DDimension;
import flgl.util.DDimension3;
import flgl.util.DPoint3;
import flgl.util.ExpFmt;

import java.awt.Color;
import java.awt.event.AdjustmentListener;

import javax.swing.JComponent;
import javax.swing.JLabel;
import javax.swing.JScrollBar;

import unnamed.ComponentUtil;
import unnamed.FormPanel;

public class ScrolledLayoutCanvas extends FormPanel implements LayoutPositionListener, ScrollControl {
   private JScrollBar verticalBar;
   private JScrollBar horizontalBar;
   private JLabel infoLabel;
   /**
    * Share of the content size used as the bars' block increment.
    */
   private double pageFraction = 0.25;
   private double xOffset;
   private double yOffset;
   /**
    * Turns true once a size arrives with all four values positive, and never turns false again;
    * until then updateScrollBars does nothing.
    */
   private boolean sized;
   private DDimension contentSize;
   private DDimension viewSize;
   private Layout layout;
   private JComponent component;
   private boolean updatingBars;
   /**
    * Last drag state sent to the scroll element, so setAdjusting is called only when that state
    * changes.
    */
   private boolean adjusting;
   private ScrollElement scrollElement;
   private static final String[] labels;

   public ScrolledLayoutCanvas(JComponent component, Layout layout, boolean showInfo) {
      this.component = component;
      this.contentSize = new DDimension(0.0, 0.0);
      this.viewSize = new DDimension(0.0, 0.0);
      if (showInfo) {
         // The info label exists only when requested; positionChanged and setBackground check it
         // for null.
         this.infoLabel = this.addLabel("", 1419);
      }

      this.add(component, 1438);
      this.verticalBar = new JScrollBar(1);
      AdjustmentListener barListener = (event) -> {
         // Ignores events raised by updateScrollBars itself, and any that arrive before the layout
         // is assigned near the end of the constructor.
         if (!this.updatingBars && this.layout != null) {
            double horizontalValue = (double)this.horizontalBar.getValue();
            double verticalValue = (double)this.verticalBar.getValue();
            boolean changed = false;
            // Bars hold integers while offsets are doubles, so only a change of at least half a
            // unit counts. A bar showing 12 for an offset of 12.3 is not treated as a move, which
            // keeps the rounding in updateScrollBars from feeding back.
            if (Math.abs(horizontalValue - this.xOffset) >= 0.5) {
               this.xOffset = horizontalValue;
               changed = true;
            }

            if (Math.abs(verticalValue - this.yOffset) >= 0.5) {
               this.yOffset = verticalValue;
               changed = true;
            }

            // A change in drag state alone is enough to trigger a position update.
            boolean nowAdjusting = this.verticalBar.getValueIsAdjusting() || this.horizontalBar.getValueIsAdjusting();
            if (this.adjusting != nowAdjusting) {
               this.adjusting = nowAdjusting;
               this.scrollElement.setAdjusting(this.adjusting);
               changed = true;
            }

            if (!changed) {
               return;
            }

            this.layout.setPosition(this.xOffset, this.yOffset, this, this);
         }

      };
      this.verticalBar.addAdjustmentListener(barListener);
      this.add(this.verticalBar, 1429);
      this.horizontalBar = new JScrollBar(0);
      this.horizontalBar.addAdjustmentListener(barListener);
      this.add(this.horizontalBar, 1418);
      component.addMouseWheelListener((event) -> {
         // With any of the scroll modifier keys held, the wheel event goes to the parent instead
         // of scrolling.
         if ((event.getModifiersEx() & ComponentUtil.SCROLL_MODIFIERS) != 0) {
            component.getParent().dispatchEvent(event);
         } else {
            int scrollType = event.getScrollType();
            // Shift moves the horizontal bar instead of the vertical one.
            JScrollBar bar = event.isShiftDown() ? this.horizontalBar : this.verticalBar;
            int value = bar.getValue();
            int amount;
            // Unit scrolling moves ten unit increments per scroll unit: 3 units with a unit
            // increment of 1 move 30. Block scrolling moves one block increment per notch. Any
            // other scroll type leaves the value unchanged.
            if (scrollType == 0) {
               amount = event.getUnitsToScroll();
               value += 10 * bar.getUnitIncrement(1) * amount;
            } else if (scrollType == 1) {
               amount = event.getWheelRotation();
               value += bar.getBlockIncrement(1) * amount;
            }

            // Clamps to the bar's range before setting, so large wheel moves stop at either end.
            value = Math.min(Math.max(value, bar.getMinimum()), bar.getMaximum());
            bar.setValue(value);
         }

      });
      this.resetConstraints();
      this.layout = layout;
      // The global scale is applied before the canvas registers with the layout, and applied again
      // from updateUI.
      this.layout.setGlobalScale();
      this.layout.addScrollControl(this, component);
      // Position events are only wanted when there is an info label to show them.
      if (this.infoLabel != null) {
         this.layout.addPositionListener(this);
      }

   }

   public void center() {
      // Setting the bars fires the bar listener, which moves xOffset and yOffset and the layout
      // once the layout is set. updateScrollBars then clamps those offsets and writes them back.
      this.horizontalBar.setValue(this.horizontalBar.getMaximum() / 2);
      this.verticalBar.setValue(this.verticalBar.getMaximum() / 2);
      this.updateScrollBars();
   }

   public void connect(ScrollElement element) {
      this.scrollElement = element;
   }

   public void positionChanged(LayoutPositionEvent event) {
      String text = " ";
      Node node;
      if ((node = event.getSelectedNode()) != null) {
         DPoint3 position = node.getPosition3();
         DDimension3 bounds = node.getBoundingBox3();
         // Interleaves label-table pieces with the node index, its position and its bounding-box
         // extents, each formatted by ExpFmt with 4.
         text = text + (new StringBuilder()).append(labels[10]).append(node.getIndex()).append(labels[5]).append(ExpFmt.format(position.x, 4)).append(labels[8]).append(ExpFmt.format(position.y, 4)).append(labels[6]).append(ExpFmt.format(position.z, 4)).append(labels[1]).append(ExpFmt.format(bounds.width, 4)).append(labels[3]).append(ExpFmt.format(bounds.height, 4)).append(labels[2]).append(ExpFmt.format(bounds.depth, 4)).append(labels[9]).toString();
      }

      // Mouse coordinates are added only while the mouse is in the window, after any node text.
      if (event.isMouseInWindow()) {
         DPoint3 mouse = event.getMousePosition();
         text = text + (new StringBuilder()).append(labels[7]).append(ExpFmt.format(mouse.x, 4)).append(labels[4]).append(ExpFmt.format(mouse.y, 4)).append(labels[0]).append(ExpFmt.format(mouse.z, 4)).toString();
      }

      if (this.infoLabel != null) {
         this.infoLabel.setText(text);
      }

   }

   public void setBackground(Color color) {
      super.setBackground(color);
      // The null checks let this run before the bars, label and component have been created.
      if (this.verticalBar != null) {
         this.verticalBar.setBackground(color);
      }

      if (this.horizontalBar != null) {
         this.horizontalBar.setBackground(color);
      }

      if (this.infoLabel != null) {
         this.infoLabel.setBackground(color);
      }

      if (this.component != null) {
         this.component.setBackground(color);
      }

   }

   public void setPageFraction(double fraction) {
      this.pageFraction = fraction;
   }

   public void setPosition(double x, double y) {
      this.xOffset = x;
      this.yOffset = y;
      this.updateScrollBars();
   }

   public void setSize(double viewWidth, double viewHeight, double contentWidth, double contentHeight) {
      // A size with any value at or below zero is still stored, but does not by itself turn sized
      // on.
      if (viewWidth > 0.0 && viewHeight > 0.0 && contentWidth > 0.0 && contentHeight > 0.0) {
         this.sized = true;
      }

      this.viewSize = new DDimension(viewWidth, viewHeight);
      this.contentSize = new DDimension(contentWidth, contentHeight);
      this.updateScrollBars();
   }

   public void updateUI() {
      super.updateUI();
      if (this.layout != null) {
         this.layout.setGlobalScale();
      }

   }

   private void updateScrollBars() {
      if (this.sized) {
         // The offset range is view size minus content size, floored at zero. For example, a view
         // width of 500 and a content width of 200 allow offsets from 0 to 300. The bar shows this
         // with extent 1 and maximum 301.
         double maxX = Math.max(this.viewSize.width - this.contentSize.width, 0.0);
         double maxY = Math.max(this.viewSize.height - this.contentSize.height, 0.0);
         // Only the upper bound is clamped here; negative offsets are kept.
         if (this.xOffset > maxX) {
            this.xOffset = maxX;
         }

         if (this.yOffset > maxY) {
            this.yOffset = maxY;
         }

         this.updatingBars = true;
         // Offsets are rounded to the nearest integer for the bars, so 12.6 shows as 13.
         this.horizontalBar.setValues((int)(this.xOffset + 0.5), 1, 0, (int)maxX + 1);
         this.verticalBar.setValues((int)(this.yOffset + 0.5), 1, 0, (int)maxY + 1);
         this.updatingBars = false;
         // For example, a content width of 200 with pageFraction 0.25 gives a block increment of
         // 50. The increment never drops below 1.
         double blockX = Math.max(this.contentSize.width * this.pageFraction, 1.0);
         double blockY = Math.max(this.contentSize.height * this.pageFraction, 1.0);
         this.horizontalBar.setBlockIncrement((int)blockX);
         this.verticalBar.setBlockIncrement((int)blockY);
         // Content larger than the view is centered with a negative offset.
         if (this.contentSize.width > this.viewSize.width || this.contentSize.height > this.viewSize.height) {
            if (this.contentSize.width > this.viewSize.width) {
               // Example: a content width of 601 and a view width of 400 give xOffset -(201 + 1) /
               // 2 = -101. This runs after the bars were set, so the bars keep the clamped value
               // while the stored offset is negative.
               this.xOffset = -(this.contentSize.width - this.viewSize.width + 1.0) / 2.0;
            }

            if (this.contentSize.height > this.viewSize.height) {
               this.yOffset = -(this.contentSize.height - this.viewSize.height + 1.0) / 2.0;
            }
         }

      }
   }

   private static char[] prepareChars(String text) {
      char[] chars = text.toCharArray();
      if (chars.length == 1) {
         chars[0] ^= 67;
      }

      return chars;
   }

   private static String decodeString19(int key, char[] chars) {
      int length = chars.length;

      for(int index = 0; length > index; ++index) {
         chars[index] ^= (char)(key ^ switch (index % 7) {
            case 0 -> 47;
            case 1 -> 63;
            case 2 -> 7;
            case 3 -> 62;
            case 4 -> 101;
            case 5 -> 82;
            default -> 67;
         });
      }

      return (new String(chars)).intern();
   }

   // Decodes the label table.
   static {
      String[] decoded = new String[11];
      java.util.Arrays.fill(decoded, "");
      int count = 0;
      String encoded = "";
      int encodedLength = "".length();
      char chunkLength = 5;
      int offset = -1;

      outer:
      while(true) {
         int key = 70;
         ++offset;
         String chunk = encoded.substring(offset, Math.min(offset + chunkLength, encodedLength));
         int pass = -1;

         while(true) {
            String value = decodeString19(key, prepareChars(chunk));
            switch (pass) {
               case 0 -> {
                  decoded[count++] = value;
                  if ((offset += chunkLength) < encodedLength) {
                     chunkLength = encoded.charAt(offset);
                  } else {
                     labels = decoded;
                     break outer;
                  }
               }
               default -> {
                  decoded[count++] = value;
                  if ((offset += chunkLength) < encodedLength) {
                     chunkLength = encoded.charAt(offset);
                     continue outer;
                  }

                  encoded = "";
                  encodedLength = "".length();
                  chunkLength = 4;
                  offset = -1;
               }
            }

            key = 2;
            ++offset;
            chunk = encoded.substring(offset, Math.min(offset + chunkLength, encodedLength));
            pass = 0;
         }
      }
   }
}
