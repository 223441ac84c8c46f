/*
 * Draws a scrollable row or column of list elements for the presentation viewer, optionally
 * reversed, with forward, backward and wrap-around links between elements. Data arrives through
 * updateGui(firstIndex, ...), which stores a ListViewState snapshot and calls configure only when
 * the item count, value kind or index markers change. configure measures the font, sets up the
 * PresentationElement painter, sizes the panel and records the window to fetch in a GuiState,
 * asking initData2 to update when that window or the selection changes. paintElements then lays
 * out each element with getElementRect and draws the links. build must run before createGui and
 * configure, because both use the init data it stores.
 */
package solsavo.viewer.presentation;

import java.awt.Color;
import java.awt.Dimension;
import java.awt.FontMetrics;
import java.awt.Graphics;
import java.awt.Graphics2D;
import java.awt.Point;
import java.awt.Rectangle;
import java.awt.geom.Point2D;
import java.util.List;

import javax.swing.JPanel;
import javax.swing.SwingConstants;
import javax.swing.SwingUtilities;

import solsavo.Colors;
import solsavo.Drawing;
import solsavo.viewer.IndexItem;
import solsavo.viewer.PaintUtil;
import solsavo.viewer.Util;
import solsavo.viewer.ViewerCreateData;
import solsavo.viewer.ViewerInitData;
import solsavo.viewer.ViewerPriorityData;
import solsavo.viewer.gui.ValueDragData;
import solsavo.viewer.gui.ValueDragger;
import solsavo.viewer.jgrdi.DebugContext;
import solsavo.viewer.jgrdi.Value;

import org.w3c.dom.Element;

import unnamed.ComponentUtil;

public abstract class BasicPresentationListView extends PresentationView<PresentationView.Settings>
{
   /**
    * Selection types for selType: VALUE selects the element's value, and CONTAINER selects the
    * element node itself; paintElements turns them into selectedValue and selectedNode.
    */
   public static final int VALUE = 0;
   public static final int CONTAINER = 1;

   public static final int LINK_NULL = -1;
   public static final int LINK_IGNORE = -2;

   /**
    * Bit flags for the two-argument constructor; every flag except LINKED is ignored unless LINKED
    * is also set.
    */
   public static final int LINKED = 1 << 0;
   public static final int BACK_LINKS = 1 << 1;
   public static final int HEADER = 1 << 2;
   public static final int END_LINK_TO_START = 1 << 3;
   public static final int START_LINK_TO_END = 1 << 4;
   
   /**
    * Per-link "active" arrays given to the element painter, one slot per link. They are shared by
    * every painted element, so their contents are treated as constant.
    */
   private static boolean[] FLAGS_OFF      = { false     };
   private static boolean[] FLAGS_OFF_PAIR = { false,false  };
   private static boolean[] FLAGS_ON       = { true      };
   private static boolean[] FLAGS_ON_PAIR  = { true, true   };
   private static boolean[] FLAGS_ON_OFF   = { true, false  };
   private static boolean[] FLAGS_OFF_ON   = { false, true  };

   /**
    * Init data from build; createGui and configure use it, so build has to run first.
    */
   private ViewerInitData initData2;

   /**
    * Total number of list items, including a header item when there is one; it is changed only
    * through setItemCount.
    */
   int itemCount;
   /**
    * Selected item index, or -1 for none; setItemCount resets it when it falls outside the list.
    */
   int selIndex = -1;
   int selType;
   /**
    * Number of elements configure expects to show in the viewport, clamped to [1, itemCount], or 0
    * when the list is empty.
    */
   private int visibleCount = 1;
   /**
    * Latest snapshot from updateGui; configure and paintElements each read it once into a local so
    * that a whole pass uses a single snapshot.
    */
   ListViewState listState;
   /**
    * Last window and selection that configure published; it is compared with the next one to
    * decide whether initData2.update is needed.
    */
   private GuiState guiState = new GuiState();
   boolean linked;
   private boolean headerFlag;
   private boolean backLinks;
   private boolean endLinkToStart;
   private boolean startLinkToEnd;
   JPanel panel;
   /**
    * Offset of element 0 along the main axis, past the margin and double border; set by configure
    * and used by getElementRect and for scroll snapping.
    */
   int firstElemPos;
   /**
    * Offset of the elements across the main axis; in the vertical layout it also skips the
    * wrap-link bar on the left.
    */
   private int crossPos;
   PresentationElement elementPainter;
   /**
    * Value last passed to setSelectionViewValue; the drag handler in createGui reads it when a
    * drag starts.
    */
   private Value selValue;


   public BasicPresentationListView(ViewerCreateData createData)
   {
      this(createData, 0);
   }


   /**
    * Derives the link options from the flags. Example: LINKED|START_LINK_TO_END without BACK_LINKS
    * leaves startLinkToEnd false, because a start-to-end link needs back links.
    */
   public BasicPresentationListView(ViewerCreateData createData, int flags)
   {
      super(createData, 12, 1, false, false);

      linked = (flags & LINKED) != 0;

      headerFlag = linked && (flags & HEADER) != 0;
      backLinks = linked && (flags & BACK_LINKS) != 0;
      endLinkToStart = linked && (flags & END_LINK_TO_START) != 0;
      startLinkToEnd = linked && backLinks && (flags & START_LINK_TO_END) != 0;
   }


   /**
    * Calls the base build first, then keeps initData for the GUI and configure steps that follow.
    */
   @Override
   public void build(ViewerInitData initData, Element parent)
   {
      super.build(initData, parent);

      initData2 = initData;
   }


   /**
    * Runs later on the event thread, so panel and painter are checked again inside the task. The
    * element rectangle is widened by half the spare viewport space on each side, so
    * scrollRectToVisible brings the element to the middle. Example: a viewport 300 high and an
    * element 20 high give extra = 140, and the rectangle grows to 300, centred on the element.
    */
   public void center(int index)
   {
      SwingUtilities.invokeLater(() ->
      {
         if(panel == null || elementPainter == null)
         {
            return;
         }

         Rectangle rect = getElementRect(index);


         Rectangle scrolledRect = Util.getScrolledRect(panel);

         if(scrolledRect == null)
         {
            return;
         }

         // When the element is larger than the viewport, extra is zero or negative and the
         // rectangle is scrolled to as it is.
         if(showVertical())
         {
            int extra = (scrolledRect.height - rect.height) / 2;

            if(extra > 0)
            {
               rect.y -= extra;
               rect.height += extra * 2;
            }
         }
         else
         {
            int extra = (scrolledRect.width - rect.width) / 2;

            if(extra > 0)
            {
               rect.x -= extra;
               rect.width += extra * 2;
            }
         }

         panel.scrollRectToVisible(rect);
      });
   }


   /**
    * Recomputes element size, visible window, panel size and GuiState from listState and the
    * current font. It returns quietly when there is no state, panel or Graphics yet; getGraphics
    * returns null while the panel is not displayable.
    */
   @Override
   public void configure()
   {
      final ListViewState _listState = listState;

      if(_listState == null)
      {
         return;
      }

      if(panel == null)
      {
         return;
      }

      Graphics g = panel.getGraphics();

      if(g == null)
      {
          return;
      }

      g.setFont(scaleFont(panel.getFont()));

      FontMetrics fm = g.getFontMetrics();

      elementPainter = new PresentationElement();

      int maxElemWidth = 0;

      int maxElemHeight;

      // In the vertical layout, the element height is measured from the number of digits in the
      // largest index. The minimum of 9 gives one digit. Example: 150 items and no header give a
      // largest index of 149, log10 of 2.17, so 3 digits.
      if(showVertical())
      {
         int maxIntegerLen = 9;

         if(itemCount > maxIntegerLen)
         {
            maxIntegerLen = itemCount - (headerFlag ? 2 : 1);
         }

         int maxLen = (int)Math.log10(maxIntegerLen) + 1;

         maxElemHeight = ComponentUtil.measureText(messages[0], 0, Math.min(maxLen, 12), fm, g);

         // Width for the index labels is the sum of their expression widths, plus one separator
         // for each gap between labels.
         if(ListViewState.getIndexItems(_listState) != null)
         {
            for(IndexItem indexItem: ListViewState.getIndexItems(_listState))
            {
               maxElemWidth += fm.stringWidth(indexItem.getExpression());
            }
            if(ListViewState.getIndexItems(_listState).size() > 1)
            {
               maxElemWidth += fm.stringWidth("") * (ListViewState.getIndexItems(_listState).size() - 1);
            }
         }
      }
      else
      {
         // In the horizontal layout, index marks are drawn above the elements, and each index item
         // adds one font height of width.
         maxElemHeight = fm.getHeight();

         if(ListViewState.getIndexItems(_listState) != null)
         {
            maxElemWidth = fm.getHeight() * ListViewState.getIndexItems(_listState).size();
         }
      }

      // Wrap-around links start and end half a font height from the element, so the element must
      // be at least that tall.
      if(startLinkToEnd || endLinkToStart)
      {
         int linkSize = fm.getHeight() / 2;

         if(maxElemHeight < linkSize)
         {
            maxElemHeight = linkSize;
         }
      }

      // One link slot for a forward link, or two when back links are shown; unlinked views pass
      // zero.
      int numLinks = 0;

      if(linked)
      {
         numLinks = backLinks ? 2 : 1;
      }

      // The option bits are built from the display predicates, and the lowest bit is always set.
      elementPainter.configure(g, null, numLinks, 1, null, null, maxElemHeight, maxElemWidth,
            1
            | (showVertical() ? 2 : 0)
            | (showReversed() ? 512 : 0)
            | (valuesAreObjects() ? 8 : 0)
            | (showSimple() ? 16 : 0)
            | (showEmbedded() ? 32 : 0),
            getElementChars());

      // The viewport's visible part sets how many elements fit and which element is first.
      Rectangle scrolledRect = Util.getScrolledRect(panel);

      if(scrolledRect == null)
      {
         throw new InternalError(messages[2]);
      }

      int viewHeight = scrolledRect.height;
      int viewWidth = scrolledRect.width;

      // The wrap-link bar is counted in the margin, so elements are not painted over the links
      // that run past the ends.
      int linkageWidth = createAnimateBar();

      int marginWidth = 0;
      int marginHeight = 0;

      int first;
      int visible;

      if(showVertical())
      {
         // Adds four extra elements to the ones that fit. Example: a viewport 400 high, margin 10,
         // border 2 and element height 20 give (400 - 28) / 20 + 4 = 22.
         marginHeight = Math.max(elementPainter.getMargin(), linkageWidth);

         visible = (viewHeight - 2 * (marginHeight + elementPainter.getBorder() * 2)) / elementPainter.getElementHeight() + 4;

         // When reversed, item 0 sits at the far end, so the first index is counted back from the
         // item at the bottom edge of the view.
         if(showReversed())
         {
            int lastPos = scrolledRect.y + scrolledRect.height + marginHeight + elementPainter.getBorder() * 2;
            int last = lastPos / elementPainter.getElementHeight() + 1;
            first = itemCount - last;
         }
         else
         {
            // Not reversed: the item at the top edge, less one item as a buffer. Example: scroll y
            // 200, margin 10, border 2 and height 20 give (200 - 14) / 20 - 1 = 8.
            int firstPos = scrolledRect.y - marginHeight - elementPainter.getBorder() * 2;
            first = firstPos / elementPainter.getElementHeight() - 1;
         }

         // A negative first index means the window starts before item 0, so the unused slots are
         // removed from visible.
         if(first < 0)
         {
            visible += first;
            first = 0;
         }
      }
      else
      {
         marginWidth = Math.max(elementPainter.getMargin(), linkageWidth);

         visible = (viewWidth - 2 * (marginWidth + elementPainter.getBorder() * 2)) / elementPainter.getElementWidth() + 4;

         if(showReversed())
         {
            int lastPos = scrolledRect.x + scrolledRect.width + marginWidth + elementPainter.getBorder() * 2;
            int last = lastPos / elementPainter.getElementWidth() + 1;

            first = itemCount - last;
         }
         else
         {
            int firstPos = scrolledRect.x - marginWidth - elementPainter.getBorder() * 2;
            first = firstPos / elementPainter.getElementWidth() - 1;
         }

         if(first < 0)
         {
            visible += first;
            first = 0;
         }
      }

      // The order of the two clamps matters: an empty list first gets 1 and then ends at
      // itemCount, which is 0.
      if(visible <= 0)
      {
         visible = 1;
      }
      if(visible > itemCount)
      {
         visible = itemCount;
      }

      visibleCount = visible;

      // These offsets have to match the margins used for newSize below, or getElementRect would
      // place elements outside the panel.
      if(showVertical())
      {
         firstElemPos = marginHeight + elementPainter.getBorder() * 2;
         crossPos = linkageWidth + elementPainter.getBorder() * 2;
      }
      else
      {
         firstElemPos = marginWidth + elementPainter.getBorder() * 2;
         crossPos = elementPainter.getBorder() * 2;
      }

      initData2.setLabelPos(null, null, null, null, null, null);

      // Records the fetch window (first, visible) and the selection that the data source reads
      // through getGuiState.
      GuiState newGuiState = new GuiState();

      newGuiState.offset = first;
      newGuiState.itemCount = visible;
      newGuiState.selIndex = selIndex;
      newGuiState.selType = selType;

      //Only update when the shown range moves or grows, or the selection changes
      boolean updateEventListeners = (guiState == null)
            || (guiState.offset != newGuiState.offset)
            || (guiState.itemCount < newGuiState.itemCount)
            || (guiState.selIndex != newGuiState.selIndex)
            || (guiState.selIndex >= 0 && guiState.selType != newGuiState.selType);

      guiState = newGuiState;

      // The panel's full size covers all items plus a margin and double border at both ends, so
      // the scroll range covers the whole list, not only the visible window.
      Dimension newSize = new Dimension();

      if(showVertical())
      {
         newSize.height = itemCount * elementPainter.getElementHeight() + 2 * (marginHeight + elementPainter.getBorder() * 2);
         newSize.width = elementPainter.getElementWidth() + linkageWidth;
      }
      else
      {
         newSize.width = itemCount * elementPainter.getElementWidth() + 2 * (marginWidth + elementPainter.getBorder() * 2);
         newSize.height = elementPainter.getElementHeight() + linkageWidth;
      }

      // The panel is resized and revalidated only when its size changes, so repeated configure
      // calls do not lay out again.
      if(!newSize.equals(panel.getPreferredSize()))
      {
         panel.setPreferredSize(newSize);
         panel.setSize(newSize);
         
         panel.revalidate();
         panel.validate();
      }

      // The data source is asked to refresh only after the new GuiState and panel size are in
      // place.
      if(updateEventListeners)
      {
         initData2.update();
      }

      g.dispose();
   }


   @Override
   public PresentationView.Settings createGlobalSettings()
   {
      return new PresentationView.Settings();
   }


   /**
    * Builds the panel and connects mouse, ancestor-move and resize listeners to this view. It
    * needs initData2, so build must run before it.
    */
   @Override
   public JPanel createGui()
   {
      panel = new ListViewPanel(this, false);

      panel.setOpaque(false);
      panel.addMouseListener(new ListViewMouseListener(this));
      panel.addHierarchyBoundsListener(new ListViewAncestorListener(this));
      panel.addComponentListener(new ComponentResizeListener(this));

      // The drag handler gets its value when the drag starts; with no selected value it returns
      // null, and nothing is dragged.
      ValueDragger.createValueDragger(panel, initData2, point ->
      {
         Value value = selValue;

         if(value == null)
         {
            return null;
         }

         return new ValueDragData(null, value, null, initData2.getScope(), null);
      });

      return panel;
   }


   @Override
   public void destroy()
   {
   }


   /**
    * Gives the data source the window and selection that the last configure call recorded. Before
    * the first call it holds offset 0, 10 items and no selection.
    */
   public GuiState getGuiState()
   {
      return guiState;
   }


   @Override
   public abstract int getPriority(ViewerPriorityData priorityData);

   
   /**
    * Scrolling along the list axis snaps to element boundaries measured from firstElemPos; across
    * that axis it steps by half an element height, at least 1. Returns 1 before configure has
    * built the painter.
    */
   @Override
   public int getScrollableUnitIncrement(Rectangle visibleRect, int orientation, int direction)
   {
      if(elementPainter == null)
      {
         return 1;
      }

      if(orientation == SwingConstants.VERTICAL)
      {
         if(!showVertical())
         {
            return Math.max(1, elementPainter.getElementHeight() / 2);
         }

         int origin = firstElemPos;
         int visible = elementPainter.getElementHeight();

         // Scrolling back moves to the previous boundary, between 1 and one full element. Example:
         // origin 14, height 20, y = 50 gives ((35 % 20) + 1) = 16, landing on 34. The double
         // modulo keeps the result positive when y is before the origin.
         if(direction < 0)
         {
            return (((visibleRect.y - origin -1) % visible + visible) % visible) + 1;
         }

         // Scrolling forward moves to the next boundary. Example: y = 50 gives 20 - 16 = 4,
         // landing on 54; on a boundary it moves a full element.
         return visible - (((visibleRect.y - origin) % visible + visible) % visible);
      }

      if(showVertical())
      {
         return Math.max(1, elementPainter.getElementHeight() / 2);
      }

      int origin = firstElemPos;
      int visible = elementPainter.getElementWidth();

      if(direction < 0)
      {
         return (((visibleRect.x - origin -1) % visible + visible) % visible) + 1;
      }

      return visible - (((visibleRect.x - origin) % visible + visible) % visible);
   }


   @Override
   public PresentationView.Settings getSettingsCopy(PresentationView.Settings settings)
   {
      return settings.getCopy();
   }


   @Override
   public abstract String getViewName();


   public boolean hasHeader()
   {
      return headerFlag;
   }


   /**
    * Returns true for unlinked views and false for linked ones.
    */
   @Override
   public boolean noSimpleForPrimitives()
   {
      return !showLinked();
   }


   /**
    * Returns true only when the count changed, so callers know when to reconfigure. The size label
    * leaves out the header item: a linked list with a header and 6 items shows 5.
    */
   public boolean setItemCount(int count)
   {
      if(itemCount == count)
      {
         return false;
      }

      itemCount = count;

      if(selIndex >= itemCount)
      {
         selIndex = -1;
      }

      int count2 = linked && headerFlag && itemCount > 0 ? itemCount - 1 : itemCount; 

      setSizeLabelText(messages[1] + count2);

      return true;
   }


   /**
    * Unlike the constructor, these values are stored as given, without checking linked or
    * backLinks. Nothing is reconfigured here; the next configure call applies them.
    */
   public void setLinkage(boolean startLinkToEnd, boolean endLinkToStart, boolean header)
   {
      this.startLinkToEnd = startLinkToEnd;
      this.endLinkToStart = endLinkToStart;
      this.headerFlag = header;
   }


   /**
    * Unlinked views have no node to select, so the type is forced to VALUE. configure then records
    * the selection in GuiState and may ask initData2 to update.
    */
   public void setSelection(int index, int type)
   {
      selIndex = index;
      selType = linked ? type : VALUE;

      configure();
   }


   @Override
   public void setSelectionViewValue(int currDepth, Value value, DebugContext context, String locator, String name, boolean showAddress)
   {
      selValue = value;

      super.setSelectionViewValue(currDepth, value, context, locator, name, showAddress);
   }


   public boolean showLinked()
   {
      return linked;
   }


   /**
    * Reconfigures after the base update, so a font or layout option that changed is measured
    * again.
    */
   @Override
   public void updateGui()
   {
      super.updateGui();

      configure();
   }


   /**
    * Stores the fetched elements and decides whether layout has to be recomputed. It needs the
    * panel from createGui, since it always repaints at the end.
    */
   public void updateGui(int firstIndex, ElementData[] elements, List<IndexItem> indexItems, int totalCount,
         boolean valuesAreObjects)
   {
      super.updateGui();

      ListViewState newListState = new ListViewState();

      ListViewState.setFirstIndex(newListState, firstIndex);
      ListViewState.setVisibleCount(newListState, elements.length);
      ListViewState.setElements(newListState, elements);
      ListViewState.setTotalCount(newListState, totalCount);
      ListViewState.setIndexItems(newListState, indexItems);

      List<IndexItem> oldIndexItems = listState == null ? null : ListViewState.getIndexItems(listState);

      listState = newListState;

      boolean configure = setItemCount(totalCount);

      configure |= setValuesAreObjects(valuesAreObjects);

      // Reconfigure when index items appear or disappear. After this check, a non-null new list
      // also means the old list is non-null.
      if(!configure && (ListViewState.getIndexItems(newListState) == null) != (oldIndexItems == null))
      {
         configure = true;
      }

      // With index items in both lists, a different count or any changed marker at the same
      // position forces a reconfigure.
      if(!configure && ListViewState.getIndexItems(newListState) != null)
      {
         if(ListViewState.getIndexItems(newListState).size() == oldIndexItems.size())
         {
            for(int i = 0; i < ListViewState.getIndexItems(newListState).size(); i++)
            {
               if(!ListViewState.getIndexItems(newListState).get(i).sameMarker(oldIndexItems.get(i)))
               {
                  configure = true;
                  break;
               }
            }
         }
         else
         {
            configure = true;
         }
      }

      if(configure)
      {
         configure();
      }

      panel.repaint();
   }


   /**
    * Repaints only; it does not re-measure or change GuiState.
    */
   public void updateView()
   {
      if(panel != null)
      {
         panel.repaint();
      }
   }


   /**
    * Finds an element's rectangle from its index. Reversed layouts count from the far end: with 5
    * items, height 20 and firstElemPos 14, item 0 gets y = 14 + 4 * 20 = 94. The cross size
    * includes the wrap-link bar. Indexes outside the list give rectangles beyond the ends, which
    * paintElements uses for neighbour geometry.
    */
   Rectangle getElementRect(int i)
   {
      int animateBar = createAnimateBar();

      if(showVertical())
      {
         int height = elementPainter.getElementHeight();
         final int y;

         if(showReversed())
         {
            y = firstElemPos + (itemCount - 1 - i) * height;
         }
         else
         {
            y = firstElemPos + i * height;
         }

         return new Rectangle(crossPos, y, elementPainter.getElementWidth() + animateBar, elementPainter.getElementHeight());
      }

      int width = elementPainter.getElementWidth();
      final int x;

      if(showReversed())
      {
         x = firstElemPos + (itemCount - 1 - i) * width;
      }
      else
      {
         x = firstElemPos + i * width;
      }

      return new Rectangle(x, crossPos, elementPainter.getElementWidth(), elementPainter.getElementHeight() + animateBar);
   }


   /**
    * Thickness of the wrap-link bar beside the elements: one margin for a single wrap-around link,
    * plus a link gap when both exist so the two lanes do not overlap. Zero when there are no
    * wrap-around links.
    */
   private int createAnimateBar()
   {
      int animateBar = 0;


      if(startLinkToEnd || endLinkToStart)
      {
         animateBar = elementPainter.getMargin();

         if(startLinkToEnd && endLinkToStart)
         {
            animateBar += elementPainter.getLinkGap();
         }
      }


      return animateBar;
   }


   /**
    * Paints the elements of the current snapshot, the selection border, index marks for the
    * horizontal layout, and then the links. It does nothing before configure or updateGui has run.
    */
   void paintElements(Graphics g)
   {
      if(elementPainter == null)
      {
         return;
      }

      final ListViewState _listState = listState;

      if(_listState == null)
      {
         return;
      }

      if(ListViewState.getTotalCount(_listState) < visibleCount)
      {
         return;
      }

      Graphics2D g2 = (Graphics2D)g;

      PaintUtil.prepareGraphics(g2);

      g2.setFont(scaleFont(panel.getFont()));

      List<List<IndexItem>> indexCollations = null;

      // The vertical layout groups index items per element to draw them beside each element; the
      // horizontal layout draws them in a separate pass below.
      if(ListViewState.getIndexItems(_listState) != null && showVertical())
      {
         indexCollations =
               IndexItem.collate(ListViewState.getIndexItems(_listState), ListViewState.getFirstIndex(_listState), ListViewState.getTotalCount(_listState) - ListViewState.getFirstIndex(_listState));
      }

      for(int i = ListViewState.getFirstIndex(_listState); i < ListViewState.getFirstIndex(_listState) + ListViewState.getVisibleCount(_listState)
            && i < ListViewState.getTotalCount(_listState);
            i++)
      {
         int index = i - ListViewState.getFirstIndex(_listState);

         ElementData data = ListViewState.getElements(_listState)[index];
         Color background;
         boolean selectedNode = i == selIndex && selType == CONTAINER;
         boolean selectedValue = i == selIndex && selType == VALUE;
         Color textColor = data.flagged ? Drawing.getColor(Colors.RED) : Drawing.getColor(Colors.BLACK);
         final String key;

         // With a header, item 0 is not numbered and later items move down by one, so the first
         // item after the header shows 0.
         if(linked)
         {
            if(i == 0 && headerFlag)
            {
               key = "";
            }
            else
            {
               key = String.valueOf(headerFlag ? i - 1 : i);
            }
         }
         else
         {
            key = String.valueOf(i);
         }

         background = data.inUse ? Drawing.getColor(Colors.VIEWER_BG) : Drawing.getColor(
               Colors.VIEWER_BG_UNUSED);

         Color border = Drawing.getObjColor(VALUE, !data.inUse);
         Color selColor = Drawing.getColor(Colors.HL_RED);
         Rectangle rect = getElementRect(i);

         List<IndexItem> indexes = null;

         if(indexCollations != null)
         {
            indexes = indexCollations.get(i - ListViewState.getFirstIndex(_listState));
         }

         // For each link slot, marks whether the element's link has no neighbour. With back links,
         // slot 0 is set on the last item when it does not wrap to the start, and slot 1 on item 0
         // when it does not wrap to the end.
         boolean[] active;

         if(backLinks)
         {
            boolean first = i == 0 && !startLinkToEnd;
            boolean last = i == ListViewState.getTotalCount(_listState) - 1 && !endLinkToStart;

            if(last)
            {
               active = first ? FLAGS_ON_PAIR : FLAGS_ON_OFF;
            }
            else
            {
               active =  first ? FLAGS_OFF_ON : FLAGS_OFF_PAIR;
            }
         }
         else
         {
            active = i < ListViewState.getTotalCount(_listState) - 1 || endLinkToStart ? FLAGS_OFF : FLAGS_ON;
         }

         elementPainter.paintElement(g2, rect, background, border, selColor, selectedNode, selectedValue,
               !data.objectValue,
               data.text, textColor, active, key, indexes, VALUE);
      }

      // Non-object values get an extra highlighted border around the selected element, when it
      // lies in the fetched window.
      if(!valuesAreObjects() && selIndex >= ListViewState.getFirstIndex(_listState) && selIndex < ListViewState.getFirstIndex(_listState) + ListViewState.getVisibleCount(_listState))
      {
         elementPainter.paintSelectedNodeBorder(g2, getElementRect(selIndex), Drawing.getColor(Colors.HL_RED));
      }

      if(!showVertical() && ListViewState.getIndexItems(_listState) != null)
      {
         //Need to draw index arrows along top for horizontal layout
         int top = 0;
         int left = 0, right = 0;
         int[] x = new int[ListViewState.getTotalCount(_listState)];

         // The first and last elements give the horizontal extent of the index row; reversed
         // layouts put item 0 on the right, so left and right swap.
         for(int i = 0; i < ListViewState.getTotalCount(_listState); i++)
         {
            Rectangle rect = getElementRect(i + ListViewState.getFirstIndex(_listState));
            Point point = elementPainter.getIndexMarkPos(rect);

            x[i] = point.x;

            if(i == 0)
            {
               top = point.y;

               if(showReversed())
               {
                  right = (int)rect.getMaxX();
               }
               else
               {
                  left = rect.x;
               }
            }

            if(i == ListViewState.getTotalCount(_listState) - 1)
            {
               if(showReversed())
               {
                  left = rect.x;
               }
               else
               {
                  right = (int)rect.getMaxX();
               }
            }
         }

         PaintUtil.paintHorizontalIndexes(g2, x, top, left, right, elementPainter.getPointerLen(), ListViewState.getIndexItems(_listState), ListViewState.getFirstIndex(_listState));
      }

      Rectangle prevRect;
      Rectangle thisRect;
      // Starts the sliding window with thisRect one item before the first, so that on each pass
      // prevRect, thisRect and nextRect are the previous, current and next items.
      Rectangle nextRect = getElementRect(ListViewState.getFirstIndex(_listState));

      thisRect = getElementRect(ListViewState.getFirstIndex(_listState) - 1);

      g2.setColor(Drawing.getColor(Colors.FG));


      // The wrap-around lane for end-to-start links is moved outward by a link gap when the
      // start-to-end lane also exists, matching the extra gap in createAnimateBar.
      double linkGap = startLinkToEnd ? elementPainter.getLinkGap() : 0;
      // Adds half a pixel when the edge width is odd, so that lines centred on these positions
      // cover whole pixels.
      double offset = elementPainter.getEdge() + (elementPainter.getEdge() % 2 == 0 ? 0 : .5);
      double linkAnimatePos;
      double linkReturnPos;

      if(showVertical())
      {
         linkAnimatePos = nextRect.x - linkGap + offset;
      }
      else
      {
         linkAnimatePos = nextRect.getMaxY() - createAnimateBar() + linkGap - offset;
      }

      if(showVertical())
      {
         linkReturnPos = nextRect.x + offset;
      }
      else
      {
         linkReturnPos = nextRect.getMaxY() - createAnimateBar() - offset;
      }

      // Segments across the lane are extended by half an edge width at both ends, so they overlap
      // the lane lines at the corners.
      double line2Offset = elementPainter.getEdge()/2.0;

      // Without outlines, arrowheads stop one edge width inside the target node.
      int edgeOffset = Drawing.getNoOutline() ? elementPainter.getEdge() : 0;
      
      for(int i = ListViewState.getFirstIndex(_listState); i < ListViewState.getFirstIndex(_listState) + ListViewState.getVisibleCount(_listState)
            && i < ListViewState.getTotalCount(_listState);
            i++)
      {
         prevRect = thisRect;
         thisRect = nextRect;

         nextRect = getElementRect(i + 1);

         //Draw forward links ---------------------------------------------------------------------
         if(linked && i + 1 < ListViewState.getFirstIndex(_listState) + ListViewState.getVisibleCount(_listState))
         {
            Point2D.Double startPoint = elementPainter.getRightLinkSource(thisRect);
            Rectangle node = elementPainter.getNodeRect(nextRect);

            if(i < itemCount - 1)
            {
               if(showVertical())
               {
                  PaintUtil.drawVertArrow(g2, startPoint.x, startPoint.y,
                        showReversed() ? node.getMaxY() - edgeOffset : node.y + edgeOffset,
                        elementPainter.getEdge(), elementPainter.getArrowHeadWidth());
               }
               else
               {
                  PaintUtil.drawHorzArrow(g2, startPoint.y, startPoint.x,
                        showReversed() ? node.getMaxX() - edgeOffset : node.x + edgeOffset,
                        elementPainter.getEdge(), elementPainter.getArrowHeadWidth());
               }
            }
         }

         //Draw backward links ---------------------------------------------------------------------
         if(linked && backLinks && i > ListViewState.getFirstIndex(_listState))
         {
            Point2D.Double startPoint = elementPainter.getLeftLinkSource(thisRect);
            Rectangle node = elementPainter.getNodeRect(prevRect);

            if(i > 0)
            {
            if(showVertical())
            {
               PaintUtil.drawVertArrow(g2, startPoint.x, startPoint.y,
                     showReversed() ? node.y + edgeOffset : node.getMaxY() - edgeOffset,
                     elementPainter.getEdge(), elementPainter.getArrowHeadWidth());
            }
            else
            {
               PaintUtil.drawHorzArrow(g2, startPoint.y, startPoint.x,
                     showReversed() ? node.x + edgeOffset : node.getMaxX() - edgeOffset,
                     elementPainter.getEdge(), elementPainter.getArrowHeadWidth());
            }
            }
         }

         //Draw goes around to start links (from right side to left side) --------------------------
         if(endLinkToStart)
         {
            if(showVertical())
            {
               if(i == 0)
               {
                  Point2D.Double startPoint = elementPainter.getRightLinkSource(thisRect);
                  Rectangle node = elementPainter.getNodeRect(thisRect);
                  double linePos;

                  // Reversed layouts put item 0 at the far end, so the line out from item 0 runs
                  // past its bottom or right edge instead.
                  if(showReversed())
                  {
                     linePos = thisRect.getMaxY() + elementPainter.getMargin() + linkGap - offset;
                  }
                  else
                  {
                     linePos = thisRect.y - elementPainter.getMargin() - linkGap + offset;
                  }

                  PaintUtil.drawVertArrow(g2, startPoint.x, linePos,
                        showReversed() ? node.getMaxY() - edgeOffset : node.y + edgeOffset,
                        elementPainter.getEdge(), elementPainter.getArrowHeadWidth());

                  PaintUtil.drawHorzLine(g2, linePos, linkAnimatePos - line2Offset, startPoint.x + line2Offset, elementPainter.getEdge());

                  PaintUtil.drawVertLine(g2, linkAnimatePos, linePos, showReversed() ? thisRect.y : thisRect.getMaxY(), elementPainter.getEdge());
               }
               else if(i == ListViewState.getTotalCount(_listState) - 1)
               {
                  Point2D.Double startPoint = elementPainter.getRightLinkSource(thisRect);
                  double linePos;

                  if(showReversed())
                  {
                     linePos = thisRect.y - elementPainter.getMargin() - linkGap + offset;
                  }
                  else
                  {
                     linePos = thisRect.getMaxY() + elementPainter.getMargin() + linkGap - offset;
                  }

                  PaintUtil.drawVertLine(g2, startPoint.x, startPoint.y, linePos, elementPainter.getEdge());

                  PaintUtil.drawHorzLine(g2, linePos, linkAnimatePos - line2Offset, startPoint.x + line2Offset, elementPainter.getEdge());

                  PaintUtil.drawVertLine(g2, linkAnimatePos, showReversed() ? thisRect.getMaxY() : thisRect.y, linePos, elementPainter.getEdge());
               }
               else
               {
                  PaintUtil.drawVertLine(g2, linkAnimatePos, thisRect.y, thisRect.getMaxY(), elementPainter.getEdge());
               }
            }
            else
            {
               if(i == 0)
               {
                  Point2D.Double startPoint = elementPainter.getRightLinkSource(thisRect);
                  Rectangle node = elementPainter.getNodeRect(thisRect);
                  double linePos;

                  if(showReversed())
                  {
                     linePos = thisRect.getMaxX() + elementPainter.getMargin() + linkGap - offset;
                  }
                  else
                  {
                     linePos = thisRect.x - elementPainter.getMargin() - linkGap + offset;
                  }

                  PaintUtil.drawHorzArrow(g2, startPoint.y, linePos,
                        showReversed() ? node.getMaxX() - edgeOffset : node.x + edgeOffset,
                        elementPainter.getEdge(), elementPainter.getArrowHeadWidth());

                  PaintUtil.drawVertLine(g2, linePos, startPoint.y - line2Offset, linkAnimatePos + line2Offset, elementPainter.getEdge());

                  PaintUtil.drawHorzLine(g2, linkAnimatePos, linePos, showReversed() ? thisRect.x : thisRect.getMaxX(), elementPainter.getEdge());
               }
               else if(i == ListViewState.getTotalCount(_listState) - 1)
               {
                  Point2D.Double startPoint = elementPainter.getRightLinkSource(thisRect);
                  double linePos;

                  if(showReversed())
                  {
                     linePos = thisRect.x - elementPainter.getMargin() - linkGap + offset;
                  }
                  else
                  {
                     linePos = thisRect.getMaxX() + elementPainter.getMargin() + linkGap - offset;
                  }

                  PaintUtil.drawHorzLine(g2, startPoint.y, startPoint.x, linePos, elementPainter.getEdge());

                  PaintUtil.drawVertLine(g2, linePos, startPoint.y - line2Offset, linkAnimatePos + line2Offset, elementPainter.getEdge());

                  PaintUtil.drawHorzLine(g2, linkAnimatePos, showReversed() ? thisRect.getMaxX() : thisRect.x, linePos, elementPainter.getEdge());
               }
               else
               {
                  PaintUtil.drawHorzLine(g2, linkAnimatePos, thisRect.x, thisRect.getMaxX(), elementPainter.getEdge());
               }
            }
         }

         //Draw goes around to end links (from left side to right side) ---------------------------
         if(startLinkToEnd)
         {
            if(showVertical())
            {
               if(i == 0)
               {
                  Point2D.Double startPoint = elementPainter.getLeftLinkSource(thisRect);
                  double linePos;

                  if(showReversed())
                  {
                     linePos = thisRect.getMaxY() + elementPainter.getMargin() - offset;
                  }
                  else
                  {
                     linePos = thisRect.y - elementPainter.getMargin() + offset;
                  }

                  PaintUtil.drawVertLine(g2, startPoint.x, linePos, startPoint.y, elementPainter.getEdge());

                  PaintUtil.drawHorzLine(g2, linePos, linkReturnPos - line2Offset, startPoint.x + line2Offset, elementPainter.getEdge());

                  PaintUtil.drawVertLine(g2, linkReturnPos, linePos, showReversed() ? thisRect.y : thisRect.getMaxY(), elementPainter.getEdge());
               }
               else if(i == ListViewState.getTotalCount(_listState) - 1)
               {
                  Point2D.Double startPoint = elementPainter.getLeftLinkSource(thisRect);
                  Rectangle node = elementPainter.getNodeRect(thisRect);
                  double linePos;

                  if(showReversed())
                  {
                     linePos = thisRect.y - elementPainter.getMargin() + offset;
                  }
                  else
                  {
                     linePos = thisRect.getMaxY() + elementPainter.getMargin() - offset;
                  }

                  PaintUtil.drawVertArrow(g2, startPoint.x, linePos,
                        showReversed() ? node.y + edgeOffset : node.getMaxY() - edgeOffset,
                        elementPainter.getEdge(), elementPainter.getArrowHeadWidth());

                  PaintUtil.drawHorzLine(g2, linePos, linkReturnPos - line2Offset, startPoint.x + line2Offset, elementPainter.getEdge());

                  PaintUtil.drawVertLine(g2, linkReturnPos, showReversed() ? thisRect.getMaxY() : thisRect.y, linePos, elementPainter.getEdge());
               }
               else
               {
                  PaintUtil.drawVertLine(g2, linkReturnPos, thisRect.y, thisRect.getMaxY(), elementPainter.getEdge());
               }
            }
            else
            {
               if(i == 0)
               {
                  Point2D.Double startPoint = elementPainter.getLeftLinkSource(thisRect);
                  double linePos;

                  if(showReversed())
                  {
                     linePos = thisRect.getMaxX() + elementPainter.getMargin() - offset;
                  }
                  else
                  {
                     linePos = thisRect.x - elementPainter.getMargin() + offset;
                  }

                  PaintUtil.drawHorzLine(g2, startPoint.y, linePos, startPoint.x, elementPainter.getEdge());

                  PaintUtil.drawVertLine(g2, linePos, startPoint.y - line2Offset, linkReturnPos + line2Offset, elementPainter.getEdge());

                  PaintUtil.drawHorzLine(g2, linkReturnPos, linePos, showReversed() ? thisRect.x : thisRect.getMaxX(), elementPainter.getEdge());
               }
               else if(i == ListViewState.getTotalCount(_listState) - 1)
               {
                  Point2D.Double startPoint = elementPainter.getLeftLinkSource(thisRect);
                  Rectangle node = elementPainter.getNodeRect(thisRect);
                  double linePos;

                  if(showReversed())
                  {
                     linePos = thisRect.x - elementPainter.getMargin() + offset;
                  }
                  else
                  {
                     linePos = thisRect.getMaxX() + elementPainter.getMargin() - offset;
                  }

                  PaintUtil.drawHorzArrow(g2, startPoint.y, linePos,
                        showReversed() ? node.x + edgeOffset : node.getMaxX() - edgeOffset,
                        elementPainter.getEdge(), elementPainter.getArrowHeadWidth());

                  PaintUtil.drawVertLine(g2, linePos, startPoint.y - line2Offset, linkReturnPos + line2Offset, elementPainter.getEdge());

                  PaintUtil.drawHorzLine(g2, linkReturnPos, showReversed() ? thisRect.getMaxX() : thisRect.x, linePos, elementPainter.getEdge());
               }
               else
               {
                  PaintUtil.drawHorzLine(g2, linkReturnPos, thisRect.x, thisRect.getMaxX(), elementPainter.getEdge());
               }
            }
         }
      }
   }


   /**
    * Display data for one element. objectValue is true only for a non-null object value, and the
    * painter receives its negation.
    */
   public static class ElementData
   {
      private String text;
      boolean objectValue;
      private boolean flagged;
      private boolean inUse;


      public ElementData(String text, boolean flagged, boolean inUse, Value value)
      {
         this.text = text;
         // Null Java references and null object values both count as non-object here.
         this.objectValue = value != null && value.isObject() && !value.isNull();
         this.flagged = flagged;
         this.inUse = inUse;
      }
   }


   /**
    * Snapshot of the fetch window and selection, made in configure and read through getGuiState.
    * The fields can only be set from the enclosing class.
    */
   public static class GuiState
   {
      private int offset;
      private int itemCount = 10, selIndex = -1, selType;

      public int getItemCount()
      {
         return itemCount;
      }


      public int getOffset()
      {
         return offset;
      }


      public int getSelIndex()
      {
         return selIndex;
      }


      public int getSelType()
      {
         return selType;
      }
   }

   private static final String[] messages = new String[3]; static { java.util.Arrays.fill(messages, ""); String s = ""; int x = 0; int y = 12; int z = -1; while(s.length() > 0) { messages[x++] = xorDecode(84, toKeyChars(s.substring(++z, z + y))); if((z += y) >= s.length()) { break; } y = s.charAt(z); } }

   private static char[] toKeyChars(String s) { char[] ch = s.toCharArray(); if(ch.length == 1) { ch[0] ^= 9; } return ch; }

   private static String xorDecode(int xorSeed, char[] ch) { char[] key = new char[] {68,62,92,48,126,105,9}; int len = ch.length; for(int i = 0; i < len; i++) { ch[i] ^= key[i % 7] ^ xorSeed; } return new String(ch).intern(); }
}
