package unnamed;

import java.awt.Graphics;
import java.awt.Point;
import java.awt.Rectangle;

// A list where you can drop items by moving them
public class ReorderableList<E> extends TooltipList<E> {

  // Index where the drop marker is drawn, -1 for none
  int dropIndex = -1;

  // drag and drop logic
  public ReorderableList(String name) {
    super(name);
    // install drag and drop support
    new DataFlavorDropHandler(new ListItemDragHandler(this));
  }

  public void moveItem(int sourceIndex, int targetIndex) {}

  // Insertion index for a point: below the middle of a cell means after it
  int dropIndexAt(Point p) {
    int index = locationToIndex(p);
    Rectangle bounds = getCellBounds(index, index);
    if (p.y > bounds.y + bounds.height / 2) {
      ++index;
    }
    return index;
  }

  Rectangle dropMarkerBounds(int index) {
    if (index < 0) {
      return null;
    }
    // Dropping past the last item marks the last cell
    int cellIndex = index;
    if (cellIndex == getModel().getSize()) {
      --cellIndex;
    }
    Rectangle bounds = getCellBounds(cellIndex, cellIndex);
    if (bounds == null) {
      return null;
    }
    // Height 1/8 of line height, minimum 1px
    int markerHeight = Math.max(1, (bounds.height + 4) / 8);
    // Past the last item the marker goes to the bottom of the last cell
    if (cellIndex != index) {
      bounds.y += bounds.height - markerHeight;
    }
    bounds.height = markerHeight;
    return bounds;
  }

  @Override
  protected void paintComponent(Graphics g) {
    super.paintComponent(g);
    if (dropIndex >= 0) {
      Rectangle marker = dropMarkerBounds(dropIndex);
      if (marker != null) {
        // Use plain foreground color
        g.setColor(getForeground());
        g.fillRect(marker.x, marker.y, marker.width, marker.height);
      }
    }
  }
}
