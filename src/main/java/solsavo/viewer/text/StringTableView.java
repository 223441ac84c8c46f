package solsavo.viewer.text;

import java.awt.Dimension;
import java.awt.FontMetrics;
import java.awt.Graphics2D;
import java.awt.Insets;
import java.awt.Rectangle;
import java.awt.RenderingHints;
import java.awt.event.MouseEvent;
import java.util.NoSuchElementException;
import java.util.StringTokenizer;

import javax.swing.JButton;
import javax.swing.JComponent;
import javax.swing.JLabel;
import javax.swing.JPanel;
import javax.swing.JScrollBar;
import javax.swing.JSlider;
import javax.swing.JToolBar;

import solsavo.Colors;
import solsavo.Drawing;
import solsavo.viewer.PaintUtil;
import solsavo.viewer.Sizes;
import solsavo.viewer.Util;
import solsavo.viewer.ViewerException;
import solsavo.viewer.ViewerInitData;
import solsavo.viewer.ViewerRoot;
import solsavo.viewer.ViewerUpdateData;
import solsavo.viewer.ViewerValueData;
import solsavo.viewer.jgrdi.DebugContext;
import solsavo.viewer.jgrdi.Value;

import org.w3c.dom.Document;
import org.w3c.dom.Element;

import unnamed.ComponentUtil;
import unnamed.XmlException;
import unnamed.XmlUtil;
import unnamed.FormPanel;
import unnamed.ViewerToolBar;

public abstract class StringTableView extends ViewerRoot  {

   public StringTableView() {
      super(true);
   }

   public void paintMainView(final Graphics2D g, final JPanel p) {
      if (gridData == null) return;

      updateSizeLabel();
      g.setRenderingHint(RenderingHints.KEY_ANTIALIASING,
                         RenderingHints.VALUE_ANTIALIAS_ON);
      final int xborder = fontHeight / 4;
      final int veryThinLineWidth = Sizes.getVeryThinEdge(fontHeight);
      g.setColor(Drawing.getColor(Colors.FG));
      for (int x = gridData.firstColumn; x < gridData.firstColumn + gridData.columnCount && x < gridData.totalColumns; x++) {
         final int xpos = x * cellWidth;
         final int xval = x - gridData.firstColumn;
         for (int y = gridData.firstRow; y < gridData.firstRow + gridData.rowCount && y < gridData.totalRows; y++) {
            final int ypos = y * cellHeight;
            final int yval = y - gridData.firstRow;
            final boolean hrEdge = (x+1 >= gridData.firstColumn + gridData.columnCount ||
                                    x+1 >= gridData.totalColumns);
            if (gridData.texts[yval][xval] != null || (!hrEdge && gridData.texts[yval][xval + 1] != null))
               g.fillRect(xpos + cellWidth - veryThinLineWidth, ypos, 
                          veryThinLineWidth, cellHeight);
            final boolean vrEdge = (y+1 >= gridData.firstRow + gridData.rowCount ||
                                    y+1 >= gridData.totalRows);
            if (gridData.texts[yval][xval] != null || (!vrEdge && gridData.texts[yval + 1][xval] != null))
               g.fillRect(xpos, ypos + cellHeight - 1, cellWidth, veryThinLineWidth);
         }
      }
      for (int y = gridData.firstRow; y < gridData.firstRow + gridData.rowCount; y++) {
         final int ypos = y * cellHeight;
         final int yval = y - gridData.firstRow;
         for (int x = gridData.firstColumn; x < gridData.firstColumn + gridData.columnCount; x++) {
            final int xpos = x * cellWidth;
            final int xval = x - gridData.firstColumn;

            final String longvalue = gridData.texts[yval][xval];
            if (longvalue != null) {
               g.setColor(Drawing.getColor(Colors.BG));
               g.fillRect(xpos, ypos, cellWidth - 1, cellHeight - 1);
               g.setColor(gridData.changed[yval][xval] ? 
                          Drawing.getColor(Colors.BG_RED) : 
                          Drawing.getColor(Colors.FG));
               final String shortvalue = Util.chopText(
                  Util.encodeString(longvalue, true), 
                  g, cellWidth - 2 * xborder);
               gridData.truncated[yval][xval] = !shortvalue.equals(longvalue);
               g.drawString(shortvalue, xpos + xborder, ypos + xborder + fontAscent);
            }
            if (y != selectedRow || x != selectedCol) continue;
            g.setColor(Drawing.getColor(Colors.HL_RED));
            PaintUtil.drawRect(g, xpos, ypos, 
                               cellWidth - 1, cellHeight - 2, 
                               veryThinLineWidth);
         }// x loop
      }// y loop
   }

   final void paintRowHeader(final JPanel header,
                             final Graphics2D g) {
      if (gridData == null) return;
      g.setRenderingHint(RenderingHints.KEY_ANTIALIASING,
                         RenderingHints.VALUE_ANTIALIAS_ON);
      g.setColor(header.getBackground());
      final int w =  header.getWidth();
      final int hh =  cellHeight * gridData.totalRows;
      g.fillRect(0, 0, w, hh);
      final int xborder = fontHeight / 4;
      g.setColor(Drawing.getColor(Colors.FG));
      final int veryThinLineWidth = Sizes.getVeryThinEdge(fontHeight);
      g.fillRect(0, 0, veryThinLineWidth, hh - 1);
      g.fillRect(w - veryThinLineWidth, 0, veryThinLineWidth, hh - 1);
      g.fillRect(0, 0, w - 1, veryThinLineWidth);
      for (int y = gridData.firstRow; y < gridData.firstRow + gridData.rowCount && y < gridData.totalRows; y++) {
         final int ypos = y * cellHeight;
         g.fillRect(0, ypos + cellHeight - veryThinLineWidth, 
                    w, veryThinLineWidth);
         if (y < gridData.totalRows)
            g.drawString(Integer.toString(y), 
                         xborder, ypos + fontAscent + xborder);
      }
   }

   void paintColumnHeader(final JPanel header,
                                  final Graphics2D g) {
      if (gridData == null) return;
      g.setRenderingHint(RenderingHints.KEY_ANTIALIASING,
                         RenderingHints.VALUE_ANTIALIAS_ON);
      g.setColor(header.getBackground());
      final int h =  header.getHeight();
      final int w =  cellWidth * gridData.totalColumns;
      g.fillRect(0, 0, w, h);
      final int xborder = fontHeight / 4;
      g.setColor(Drawing.getColor(Colors.FG));
      final int veryThinLineWidth = Sizes.getVeryThinEdge(fontHeight);
      g.fillRect(0, 0, w - 1, veryThinLineWidth);
      g.fillRect(0, h - veryThinLineWidth, w - 1, veryThinLineWidth);
      g.fillRect(0, 0, veryThinLineWidth, h - 1);
      for (int x = gridData.firstColumn; x < gridData.firstColumn + gridData.columnCount && x < gridData.totalColumns; x++) {
         final int xpos = x * cellWidth;
         g.fillRect(xpos + cellWidth - veryThinLineWidth, 0, 
                    veryThinLineWidth, h);
         if (x < gridData.totalColumns)
            g.drawString(Integer.toString(x), xpos + xborder, fontAscent + xborder);
      }
   }

   public int getScrollableBlockIncrement(final Rectangle vr, 
                                          final int dir, 
                                          final int dir2) {
      int pre = getScrollableUnitIncrement(vr, dir, dir2);

      if (dir == JScrollBar.VERTICAL) {
         final int blockHeight = vr.height / cellHeight * cellHeight;
         return pre + Math.max(0, blockHeight - cellHeight);
      } // else HORIZONTAL
      final int blockWidth  = vr.width / cellWidth * cellWidth;
      return pre + Math.max(0, blockWidth - cellWidth);
   }

   public int getScrollableUnitIncrement(final Rectangle vr, 
                                         final int dir, 
                                         final int dir2) {
      if (dir == JScrollBar.VERTICAL) {
         if (cellHeight < 1) return 1;
         if (dir2 < 0) return (vr.y - 1) % cellHeight + 1;
         return cellHeight - vr.y % cellHeight;
      } // else HORIZONTAL
      if (cellWidth < 1) return 1;
      if (dir2 < 0) return (vr.x - 1) % cellWidth + 1;
      return cellWidth - vr.x % cellWidth;
   }


   public boolean contains(final JComponent p, final int x, final int y) {
      if (gridData == null) return true;
      if (x < 0 || x >= cellWidth * gridData.totalColumns || y < 0 ||
          y >= cellHeight * gridData.totalRows) {
         return false;
      }
      return true;
   }

   public String getMainToolTipText(final MouseEvent event) {
      if (gridData == null) return null;

      final int ypos = event.getY();
      final int xpos = event.getX();
      final int y = ypos / cellHeight - gridData.firstRow;
      final int x = xpos / cellWidth - gridData.firstColumn;
      // the full text is only offered for cells shown shortened
      if (y >= 0 && y < gridData.rowCount && x >= 0 && x < gridData.columnCount)
         return gridData.truncated[y][x] ? gridData.texts[y][x] : null;
      return null;
   }

   public void build(final ViewerInitData id, final Element xml) {
      super.build(id, xml);
      if (xml != null) readXmlSettings(xml);
   }
    
   protected void readXmlSettings(final Element xml) {
      try {
         final Integer columns = XmlUtil.getIntegerOrNull(xml, 
                                           TEXTS[6], false);
         if (columns != null) {
            final CellKey newView = new CellKey();
            newView.firstRow = viewWindow.firstRow;
            newView.firstColumn = viewWindow.firstColumn;
            newView.rows = viewWindow.rows;
            newView.columns = Math.max(1, Math.min(20, columns.intValue()));
            viewWindow = newView;
         }
      } catch (final XmlException e) {}
   }
    
   public boolean toXML(final Document doc, final Element xml) {
      if (viewWindow.columns == 4) return false;
      XmlUtil.appendInt(doc, xml, 
              TEXTS[3], viewWindow.columns);
      return true;
   }

   public abstract void update(ViewerValueData vi, 
                               ViewerUpdateData vu, 
                               DebugContext dc,
                               int firstRow, int firstColumn, 
                               int rowCount, int columnCount,
                               int selectedRow, int selectedCol,
                               String[][] texts, Value[][] values, 
                               int[] totalRows, int[] totalColumns, String[] selr)
      throws ViewerException;

   public void updateState(final ViewerValueData vi,
                           final ViewerUpdateData vu, 
                           final DebugContext dc) 
      throws ViewerException {
      final CellKey v = viewWindow;
      final String[][] texts = 
         new String[v.rows][v.columns + 1];
      final Value[][] values = 
         new Value[v.rows][v.columns + 1];
      final int[] totalRows = new int[1];
      final int[] totalColumns = new int[1];
      final String[] selr = new String[1];
      update(vi, vu, dc, 
             v.firstRow, v.firstColumn, v.rows, v.columns + 1,
             selectedRow, selectedCol,
             texts, values, totalRows, totalColumns, selr);
      final GridState state = new GridState();
      state.firstRow = v.firstRow;
      state.firstColumn = v.firstColumn;
      state.rowCount = v.rows;
      state.columnCount = v.columns + 1;
      state.texts = texts;
      state.truncated = new boolean[v.rows][v.columns + 1];
      state.values = values;
      state.changed = new boolean[v.rows][v.columns + 1];
      state.totalRows = totalRows[0];
      state.totalColumns = totalColumns[0];
      // for an unchanged window, mark the cells whose value differs from the previous update
      if (v.equals(lastViewWindow))
         for (int x = 0; x < state.values.length; x++)
            for (int y = 0; y < state.values[x].length; y++) {
               final boolean isNull1 = gridData.values[x][y] == null;
               final boolean isNull2 = state.values[x][y] == null;
               if (isNull1 != isNull2)
                  state.changed[x][y] = true;
               else {
                  if (gridData.values[x][y] != null) {
                     if (!gridData.values[x][y].isSameNaN(state.values[x][y]))
                        state.changed[x][y] = true;
                  }
               }
            }
      gridData = state;
      lastViewWindow = v;
   }

   public void buildGui(final JPanel p) {
      addControls();
      p.addHierarchyBoundsListener(new StringTableAncestorListener(StringTableView.this, p));
      p.addComponentListener(new StringTableMovedListener(StringTableView.this));
      p.setOpaque(false);
      rowHeader = new ColumnPanel(StringTableView.this);
      rowHeader.setOpaque(false);
      columnHeader = new RowPanel(StringTableView.this);
      columnHeader.setOpaque(false);
      final StringTableResetListener l = new StringTableResetListener(StringTableView.this);
      rowHeader.addMouseListener(l);
      columnHeader.addMouseListener(l);
      p.addMouseListener(new StringTableCellPressListener(StringTableView.this));      
   }

   public JComponent getColumnHeader() {
      return columnHeader;
   }

   public Dimension getMainSize() {
      return lastMainSize;
   }

   public JComponent getRowHeader() {
      return rowHeader;
   }

   public void destroy() {
   }

   public void configure() {
      if (gridData == null) return;
      if (rowHeader == null || columnHeader == null) return;
      final JComponent p = getMainPanel();
      if (p == null) return;
      final Rectangle r = Util.getScrolledRect(p);
      if (r == null) return;
      final Graphics2D g = (Graphics2D) p.getGraphics();
      if (g == null) return;
      g.setRenderingHint(RenderingHints.KEY_ANTIALIASING,
                         RenderingHints.VALUE_ANTIALIAS_ON);
      final FontMetrics metrics = g.getFontMetrics();
      fontHeight = metrics.getHeight();
      fontAscent = metrics.getAscent();
      final int border = fontHeight / 4;
      final int rowLabelsLength = (int) Math.log10(Math.max(1, gridData.totalRows - 1)) + 1;
      final int rowHeaderWidth = 
         ComponentUtil.measureText(TEXTS[2],
                               0, Math.min(rowLabelsLength, 12), metrics, g)
         + border * 2;
      cellHeight = fontHeight + border * 2;
      final CellKey newView = new CellKey();
      newView.columns = viewWindow.columns;
      newView.rows = (r.height + cellHeight - 1) / cellHeight + 1;
      if (newView.rows <= 0) newView.rows = 1; 
      newView.firstRow = r.y / cellHeight;

      final int minCellWidth = 
         ComponentUtil.measureString(TEXTS[11], 
                                     metrics, g) + border * 2;
      final int minWidth = minCellWidth * viewWindow.columns;
      final int w = Math.max(r.width, minWidth);
      cellWidth = w / Math.max(1, viewWindow.columns);
      if (cellWidth == 0) cellWidth = 1;
      newView.firstColumn = r.x / cellWidth;
      if (!newView.equals(viewWindow)) {
         viewWindow = newView;
         getVIData().update();
         return;
      }
      final Dimension mainSize = 
         new Dimension(cellWidth * gridData.totalColumns, cellHeight * gridData.totalRows);
      final Dimension desiredMainSize = 
         new Dimension(2 * minCellWidth * viewWindow.columns, 
                       cellHeight * gridData.totalRows);
      final Dimension hs = new Dimension(rowHeaderWidth, mainSize.height);
      final Dimension vs = new Dimension(mainSize.width, cellHeight);
      if (mainSize.equals(p.getPreferredSize()) && 
          lastMainSize != null &&
          lastMainSize.equals(desiredMainSize) &&
          hs.equals(rowHeader.getPreferredSize()) && 
          vs.equals(columnHeader.getPreferredSize())) return;
      lastMainSize = desiredMainSize;
      p.setPreferredSize(mainSize);
      rowHeader.setPreferredSize(hs);
      rowHeader.revalidate();
      columnHeader.setPreferredSize(vs);
      columnHeader.revalidate();
      p.revalidate();
      p.validate();
   }

   private void addControls() {
      {
         final FormPanel layout = new FormPanel();
         final JToolBar toolBar = new ViewerToolBar();
         layout.add(toolBar, 1411);
         toolBar.setMargin(new Insets(0, 0, 0, 0));
         toolBar.setFloatable(false);
         layout.add(buildNavigationBar(), 1411);
         final JSlider slider =
            new JSlider(1, 20, viewWindow.columns);
         slider.getAccessibleContext().setAccessibleName(TEXTS[9]);
         final JLabel label =
            new JLabel(Integer.toString(viewWindow.columns) + TEXTS[5]);
         slider.setToolTipText(TEXTS[12]);
         slider.addChangeListener(e -> {
           final int i = slider.getValue();
           if (i == viewWindow.columns)
             return;
           final CellKey newView = new CellKey();
           newView.firstRow = viewWindow.firstRow;
           newView.firstColumn = viewWindow.firstColumn;
           newView.rows = viewWindow.rows;
           newView.columns = i;
           final boolean showMoreColumns = i > viewWindow.columns;
           viewWindow = newView;
           label.setText(Integer.toString(i) + TEXTS[7]);
           getVIData().stateChanged();
           if (showMoreColumns)
             getVIData().update();
           else {
             configure();
             getMainPanel().repaint();
             rowHeader.repaint();
             columnHeader.repaint();
           }
         });
         toolBar.add(slider);
         toolBar.add(label);
         toolBar.addSeparator();
         sizeLabel = new JLabel(TEXTS[4]);
         toolBar.add(sizeLabel);
         getVIData().setControls(layout);
      }
   }

   private JComponent buildNavigationBar() {
      final JToolBar navigationBar = new JToolBar();
      navigationBar.setMargin(new Insets(0, 0, 0, 0));
      navigationBar.setFloatable(false);
      final CellLocationField locationField = 
        new CellLocationField(this, 8, TEXTS[0]);
      navigationBar.add(locationField);
      final JButton findButton = new JButton(TEXTS[10]);
      navigationBar.add(findButton);
      findButton.addActionListener(e -> {
         final String location = locationField.getText();
         final StringTokenizer st = 
            new StringTokenizer(location, TEXTS[8]);
         int x = 0;
         try { x = Integer.parseInt(st.nextToken()); }
         catch (NumberFormatException | NoSuchElementException t)
            { /* ignore */ }
         int y = 0;
         try { y = Integer.parseInt(st.nextToken()); }
         catch (NumberFormatException | NoSuchElementException t)
            { /* ignore */ }
         getMainPanel().scrollRectToVisible(
            new Rectangle(x * cellWidth, y * cellHeight, 
                          cellWidth, cellHeight));
      });
      navigationBar.addSeparator();
      return navigationBar;
   }

   private void updateSizeLabel() {
      if (gridData == null) return;
      sizeLabel.setText(gridData.totalRows + TEXTS[1] + gridData.totalColumns);
   }

   private CellKey viewWindow = new CellKey();
   private CellKey lastViewWindow;
   GridState gridData;
   private int fontHeight;
   private int fontAscent;
   int cellHeight;
   int cellWidth;
   int selectedRow = -1;
   int selectedCol = -1;
   private Dimension lastMainSize;
   JComponent rowHeader;
   JComponent columnHeader;
   private JLabel sizeLabel;
   private static final String[] TEXTS;

   static {
      TEXTS = new String[13];
      java.util.Arrays.fill(TEXTS, "");
      int count = 0;
      String t = "";
      int size = t.length();
      char ch = '\u0005';
      boolean secondPart = false;
      // two packed blocks of chunks, each chunk followed by the length of the next one
      for (int i = -1; size > 0;) {
         i++;
         final String chunk = t.substring(i, i + ch);
         final char[] keyChars = prepareKey(chunk);
         TEXTS[count++] = decrypt(secondPart ? 89 : 94, keyChars);
         i += ch;
         if (i < size) {
            ch = t.charAt(i);
            continue;
         }
         if (secondPart) break;
         t = "";
         size = t.length();
         ch = '\u0004';
         i = -1;
         secondPart = true;
      }
   }

   // single-character chunks get an extra mask
   private static char[] prepareKey(final String s)  {
      final char[] keyChars = s.toCharArray();
      if (keyChars.length == 1)
         keyChars[0] ^= '\u0075';
      return keyChars;
   }

   private static String decrypt(final int key, final char[] keyChars) {
   final int keyLen = keyChars.length;
   for (int j = 0; keyLen > j; j++)
      keyChars[j] ^= (char)(key ^ (j % 7 == 0 ? 44 : j % 7 == 1 ? 117 : j % 7 == 2 ? 127 : j % 7 == 3 ? 8 : j % 7 == 4 ? 30 : j % 7 == 5 ? 51 : 117));
   return new String(keyChars).intern();
   }
}
