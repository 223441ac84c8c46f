/*
 * A small panel that draws a thumb rectangle inside a track and acts as a scroll control for a
 * ScrollElement. updateThumb maps positions and sizes from setPosition and setSize into panel
 * pixels. paintComponent redoes that mapping when the panel size changes, then draws the thumb,
 * and the track outline when the aspect ratio is kept. Presses and drags are handled by
 * ViewportPressListener and ViewportDragListener. Both receive this panel and can reach its
 * package-visible fields, such as thumb, dragging and scrollElement.
 */
package flgl;

import java.awt.Dimension;
import java.awt.Graphics;
import java.awt.Insets;
import java.awt.Rectangle;
import java.awt.event.MouseMotionListener;

import javax.swing.JPanel;
import javax.swing.border.Border;

import solsavo.Colors;

import unnamed.Theme;

public class ViewportScroller extends JPanel implements ScrollControl {
   /**
    * -1 until the first valid paint, so that paint always computes the thumb. Before then,
    * updateThumb sees a negative inner size and clamps it to zero.
    */
   private int lastWidth = -1;
   private int lastHeight = -1;
   /**
    * Nonzero defaults keep the divisions in updateThumb off zero before setSize supplies real
    * values.
    */
   double viewWidth = 2.0;
   double viewHeight = 2.0;
   private double contentWidth = 1.0;
   private double contentHeight = 1.0;
   double xOffset;
   double yOffset;
   Rectangle thumb = new Rectangle();
   Rectangle track = new Rectangle();
   boolean dragging;
   int dragX;
   int dragY;
   ScrollElement scrollElement;
   MouseMotionListener motionListener;
   private boolean keepAspect;
   boolean pressed;

   public ViewportScroller(int width, int height) {
      this(width, height, true);
   }

   public ViewportScroller(int width, int height, boolean keepAspect) {
      this.keepAspect = keepAspect;
      this.addMouseListener(new ViewportPressListener(this));
      this.motionListener = new ViewportDragListener(this);
      this.addMouseMotionListener(this.motionListener);
      this.setPreferredSize(new Dimension(width, height));
   }

   public void connect(ScrollElement element) {
      this.scrollElement = element;
   }

   public void paintComponent(Graphics graphics) {
      // Nothing is painted while the panel is invalid.
      if (this.isValid()) {
         Dimension size = this.getSize();
         if (size.width != this.lastWidth || size.height != this.lastHeight) {
            this.lastWidth = size.width;
            this.lastHeight = size.height;
            this.updateThumb();
         }

         graphics.setColor(this.getBackground());
         graphics.fillRect(0, 0, this.lastWidth, this.lastHeight);
         graphics.setColor(Theme.getInstance().getNamedColor(Colors.FG));
         if (this.keepAspect) {
            graphics.drawRect(this.track.x, this.track.y, this.track.width, this.track.height);
         }

         graphics.drawRect(this.thumb.x, this.thumb.y, this.thumb.width, this.thumb.height);
      }
   }

   public void setBorder(Border border) {
      this.updateThumb();
      super.setBorder(border);
   }

   public void setPosition(double x, double y) {
      this.xOffset = x;
      this.yOffset = y;
      this.updateThumb();
      this.repaint();
   }

   public void setSize(double viewWidth, double viewHeight, double contentWidth, double contentHeight) {
      this.viewWidth = viewWidth;
      this.viewHeight = viewHeight;
      this.contentWidth = contentWidth;
      this.contentHeight = contentHeight;
      this.updateThumb();
      this.repaint();
   }

   private void updateThumb() {
      // track is null if setBorder is called before the field initializers run, for example from
      // the superclass constructor, so this check covers that call.
      if (this.track != null) {
         Insets insets = this.getInsets();
         int left = insets.left;
         int top = insets.top;
         int width = this.lastWidth - insets.left - insets.right;
         int height = this.lastHeight - insets.top - insets.bottom;
         if (width < 0) {
            width = 0;
         }

         if (height < 0) {
            height = 0;
         }

         // Last pixel index of the inner area along each axis.
         double maxX = (double)width - 1.0;
         double maxY = (double)height - 1.0;
         if (!this.keepAspect) {
            this.track.setBounds(left, top, width, height);
         } else if (maxX * this.viewHeight > maxY * this.viewWidth) {
            // Wider than the view's aspect ratio: fit to the height and center horizontally.
            int fittedWidth = (int)(maxY * this.viewWidth / this.viewHeight);
            this.track.setBounds(left + (int)((maxX - fittedWidth) / 2.0), top, fittedWidth, (int)maxY);
         } else {
            // Otherwise the track fits the width and is centered vertically. For example, an inner
            // area of 101 by 101 (maxX = maxY = 100) and a view of 200 by 100 give fittedHeight
            // 50, placed 25 pixels down.
            int fittedHeight = (int)(maxX * this.viewHeight / this.viewWidth);
            this.track.setBounds(left, top + (int)((maxY - fittedHeight) / 2.0), (int)maxX, fittedHeight);
         }

         // Pixels per view unit. A track width of 100 and a viewWidth of 200 give 0.5, so xOffset
         // 40 puts the thumb 20 pixels in, and a content width of 60 makes it 31 pixels wide.
         double scaleX = (double)this.track.width / this.viewWidth;
         double scaleY = (double)this.track.height / this.viewHeight;
         this.thumb.x = this.track.x + (int)(this.xOffset * scaleX);
         this.thumb.y = this.track.y + (int)(this.yOffset * scaleY);
         // The extra pixel keeps the thumb at least one pixel in size even when the content scales
         // to zero.
         this.thumb.width = (int)(this.contentWidth * scaleX) + 1;
         this.thumb.height = (int)(this.contentHeight * scaleY) + 1;
         // Clamps left and top first, then right and bottom. If the thumb is larger than the
         // track, the right and bottom rule wins, and the thumb starts before the track.
         if (this.thumb.x < this.track.x) {
            this.thumb.x = this.track.x;
         }

         if (this.thumb.y < this.track.y) {
            this.thumb.y = this.track.y;
         }

         if (this.thumb.x + this.thumb.width > this.track.x + this.track.width) {
            this.thumb.x = this.track.x + this.track.width - this.thumb.width;
         }

         if (this.thumb.y + this.thumb.height > this.track.y + this.track.height) {
            this.thumb.y = this.track.y + this.track.height - this.thumb.height;
         }

      }
   }
}
