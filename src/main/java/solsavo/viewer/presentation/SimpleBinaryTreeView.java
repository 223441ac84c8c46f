package solsavo.viewer.presentation;

import java.awt.BasicStroke;
import java.awt.Color;
import java.awt.Composite;
import java.awt.Dimension;
import java.awt.Graphics;
import java.awt.Graphics2D;
import java.awt.Rectangle;
import java.awt.geom.Line2D;
import java.awt.geom.Point2D;
import java.awt.geom.Rectangle2D;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.BitSet;
import java.util.HashMap;
import java.util.Iterator;
import java.util.List;
import java.util.Map;

import javax.swing.JPanel;
import javax.swing.SwingConstants;

import solsavo.Colors;
import solsavo.Drawing;
import solsavo.viewer.PaintUtil;
import solsavo.viewer.ViewerCreateData;
import solsavo.viewer.ViewerException;
import solsavo.viewer.ViewerInitData;
import solsavo.viewer.ViewerPriorityData;
import solsavo.viewer.ViewerUpdateData;
import solsavo.viewer.jgrdi.DebugContext;
import solsavo.viewer.jgrdi.LocalVariable;
import solsavo.viewer.jgrdi.LocalsNotAvailableException;
import solsavo.viewer.jgrdi.NoConversionException;
import solsavo.viewer.jgrdi.Value;

import org.w3c.dom.Document;
import org.w3c.dom.Element;

import unnamed.ExceptionMessages;
import unnamed.ComponentUtil;
import unnamed.XmlUtil;
import unnamed.IconToggleButton;
import unnamed.IconKind;
import unnamed.XmlException;
import unnamed.IconLoader;

public abstract class SimpleBinaryTreeView
  extends AnimatingLinkedView<SimpleBinaryTreeView.BTVSettings, SimpleBinaryTreeView.BTNodeLoc, SimpleBinaryTreeView.BTStructData>
{
  /**
   * The maximum number of nodes to include in this view.
   */
  private static int sizeLimit;

  /**
   * Null flags for the links of a node: the first entry tells whether the right
   * link is null, the second whether the left link is null.
   */
  private static List<Boolean> pairTrueTrue;
  private static List<Boolean> pairTrueFalse;
  private static List<Boolean> pairFalseTrue;
  private static List<Boolean> pairFalseFalse;

  /**
   * The initialization data from the viewer infrastructure.
   */
  private ViewerInitData initData;

  /**
   * The expression being viewed.
   */
  private String expression;

  /**
   * Indicates whether the layout must be recomputed the next time the view is configured
   * while not animating.
   */
  private boolean needsRecompute;

  /**
   * Element responsible for drawing the nodes, labels, fields and array area.
   */
  private PresentationElement presentation;

  /**
   * The size of the main part of the view.
   */
  private Dimension mainSize;

  private static final String[] STRINGS;

  static
  {
    String[] strings = new String[11];
    java.util.Arrays.fill(strings, "");
    int index = 0;
    String encoded = "";
    int length = encoded.length();
    char partLength = '\u000b';
    int pos = -1;
    outer:
    while (true)
    {
      int key = 91;
      pos++;
      String part = encoded.substring(pos, Math.min(pos + partLength, length));
      int stage = -1;
      while (true)
      {
        String decoded = decode(key,toChars(part));
        switch (stage)
        {
          case 0:
            strings[index++] = decoded;
            if ((pos += partLength) < length)
            {
              partLength = encoded.charAt(pos);
              break;
            }
            STRINGS = strings;
            sizeLimit = 50;
            pairTrueTrue = Arrays.asList(new Boolean[]{true, true});
            pairTrueFalse = Arrays.asList(new Boolean[]{true, false});
            pairFalseTrue = Arrays.asList(new Boolean[]{false, true});
            pairFalseFalse = Arrays.asList(new Boolean[]{false, false});
            break outer;
          default:
            strings[index++] = decoded;
            if ((pos += partLength) < length)
            {
              partLength = encoded.charAt(pos);
              continue outer;
            }
            encoded = "";
            length = encoded.length();
            partLength = '\u0007';
            pos = -1;
            break;
        }
        key = 101;
        pos++;
        part = encoded.substring(pos, Math.min(pos + partLength, length));
        stage = 0;
      }
    }
  }

  /**
   * This constructor sets up the view.
   * @param initData the data about the context in which the view will be used
   * @param valueCount the number of entries to show in each node of the tree
   */
  public SimpleBinaryTreeView(ViewerCreateData initData,int valueCount)
  {
    super(initData,valueCount,(valueCount <= 1 ? 2 : 0) | 8 | 0x10,false,false);
  }

  /**
   * This method draws a link between a point and a rectangle representing the target node.
   * The rectangle does not explicitly take edge width into account, to enable different settings
   * to be drawn correctly just outside of the rectangle.
   * @param g2 the context to draw to
   * @param source the source point of the link
   * @param target the target rectangle
   * @param edge the line width to use for the link
   */
  private static void drawRoundLink(Graphics2D g2,Point2D.Double source, Rectangle target, int edge)
  {
    double distanceX = target.getCenterX() - source.x;
    double distanceY = target.getCenterY() - source.y;
    double norm = Math.sqrt(distanceX * distanceX + distanceY * distanceY);
    double targetRadius = (target.getWidth() - edge) / 2;
    g2.draw(new Line2D.Double(source.x,source.y,target.getCenterX() - distanceX * targetRadius / norm,target.getCenterY() - distanceY * targetRadius / norm));
  }

  /**
   * Sets the limit on the size of this view.
   * @param limit the number of nodes to limit the view to
   */
  private static void setSizeLimit(int limit)
  {
    sizeLimit = limit;
  }

  /**
   * This method initializes the view.
   * @param initData the data about the context in which the view will be used
   * @param xmlData the saved settings
   */
  @Override
  public void build(ViewerInitData initData, Element xmlData)
  {
    super.build(initData, xmlData);
    this.initData = initData;
    expression = initData.getExpression();
  }

  /**
   * This method asks for a new limit on the size of this view and, if one is given,
   * requests an update of this viewer.
   */
  @Override
  public void changeSizeLimit()
  {
    int newLimit = getNewSizeLimit(STRINGS[4] + sizeLimit,4 * sizeLimit,10);
    if (newLimit > 0)
    {
      setSizeLimit(newLimit);
      initData.update();
      updateGui();
    }
  }

  /**
   * This method updates the viewer based on the new data supplied to the viewer.
   * @param viewerChanged indicates whether the sizes of the view should be recomputed
   * @param panel the JPanel for this view
   * @param state the state to be shown by this view
   */
  @Override
  public void configure(boolean viewerChanged,JPanel panel,AnimatingLinkedView<BTVSettings,BTNodeLoc,BTStructData>.State state)
  {
    Graphics g = panel.getGraphics();
    if (g == null)
    {
      return;
    }
    g.setFont(scaleFont(panel.getFont()));
    presentation = new PresentationElement();
    BTStructData updateData = state.getCurrentData();
    boolean animating = state.getAnimationStep() > 0;
    if (!animating && needsRecompute)
    {
      computeExtents(updateData);
      needsRecompute = false;
    }
    setValuesAreObjects(updateData.valuesAreObjects);
    String[] labels = updateData.labels;
    ArrayData arrayData = updateData.arrayData;
    List fieldsData = updateData.getFieldsData();
    presentation.configure(g,labels,2,getValueCount(),fieldsData,arrayData,0,0,
        (showVertical() ? 2 : 0) | (showReversed() ? 512 : 0) | 4 | (valuesAreObjects() ? 8 : 0) | (showSimple() ? 16 : 0) | (showEmbedded() ? 32 : 0) | (showRound() ? 64 : 0),getElementChars());
    g.dispose();
    if (viewerChanged || updateData.layout == null)
    {
      buildSizes(updateData);
    }
    if (viewerChanged)
    {
      int arrayHeight = 0;
      int extraLines = labels == null ? 0 : labels.length;
      if (animating && updateData.errorMessage != null && extraLines == 1)
      {
        // for the error message label
        arrayHeight += presentation.getMargin();
      }
      int rowCount = updateData.nodes.length;
      if (animating)
      {
        rowCount = Math.max(rowCount,state.getPreviousData().nodes.length);
      }
      // position below the last row
      Rectangle rootRect = getNodeBounds(rowCount,null,state);
      arrayHeight += rootRect.y;
      int maxTreeWidth = 0;
      Dimension[] sizes = LayoutCache.getSizes(updateData.layout);
      for (Dimension curDim : sizes)
      {
        maxTreeWidth = Math.max(maxTreeWidth,curDim.width);
      }
      if (animating)
      {
        sizes = LayoutCache.getSizes(state.getPreviousData().layout);
        for (Dimension curDim : sizes)
        {
          maxTreeWidth = Math.max(maxTreeWidth,curDim.width);
        }
      }
      Dimension arraySize = new Dimension(maxTreeWidth + getTreeOffset(),arrayHeight);
      int fieldsWidth = presentation.getFieldsWidth();
      if (fieldsWidth > arraySize.width)
      {
        arraySize.width = fieldsWidth;
      }
      int arrayAreaWidth = presentation.getArrayAreaWidth();
      if (arrayAreaWidth > arraySize.width)
      {
        arraySize.width = arrayAreaWidth;
      }
      Dimension mainSize = new Dimension(arraySize);
      if (extraLines > 1 || (!animating && updateData.errorMessage != null && extraLines == 1))
      {
        String label;
        if (labels.length > 1)
        {
          label = STRINGS[3];
        }
        else
        {
          label = STRINGS[2] + updateData.errorMessage;
        }

        // width of the label text
        int pointerOffset = (int)(ComponentUtil.getStringWidth(label,g.getFontMetrics(),g) + 0.999);
        if (pointerOffset + 2 * presentation.getMargin() > arraySize.width)
        {
          arraySize.width = pointerOffset + 2 * presentation.getMargin();
        }
        if (extraLines < 2)
        {
          arraySize.height += presentation.getFontHeight();
          mainSize.height += presentation.getFontHeight();
        }
      }
      boolean resized = !mainSize.equals(this.mainSize);
      this.mainSize = new Dimension(mainSize);
      if (!arraySize.equals(panel.getPreferredSize()))
      {
        panel.setPreferredSize(arraySize);
        resized = true;
      }
      if (resized)
      {
        panel.revalidate();
        panel.validate();
      }
      panel.repaint();
    }
  }

  /**
   * This method allocates a copy of the global settings for this view.
   * @return the newly created global settings
   */
  @Override
  public BTVSettings createGlobalSettings()
  {
    return new BTVSettings();
  }

  /**
   * This method creates the graphical user interface for this view.
   * @return a JPanel for this view
   */
  @Override
  public JPanel createGui()
  {
    IconToggleButton option = new IconToggleButton(STRINGS[6],STRINGS[5],IconLoader.getIcon(IconKind.COMPACT),IconLoader.getIcon(IconKind.NONCOMPACT),STRINGS[7],showCompact());
    option.addActionListener(event ->
    {
      BTVSettings settings = getSettings();
      if ( settings.showCompact == option.isOn())
      {
        return;
      }
      settings.showCompact = option.isOn();
      ((BTVSettings) getPerClassSettings()).showCompact = settings.showCompact;
      needsRecompute = true;
      configure();
      initData.stateChanged();
    });
    addExtraButton(option);
    return super.createGui();
  }

  /**
   * This method returns the array data that should be shown by the view.
   * By default, null is returned (no array is shown).
   * @param node the node being examined
   * @param status the update data
   * @param debugger the debugger hosting the structure
   */
  @SuppressWarnings("unused")
  public ArrayData getArrayData(Value node,ViewerUpdateData status,DebugContext debugger) throws ViewerException
  {
    return null;
  }

  /**
   * This method returns a dummy node used by the structure, if any.
   * By default, null is returned.
   * @param root the root reference
   * @param debugger the debugger hosting the structure
   * @return the dummy node value for the implementation, or null if there is none
   * @throws ViewerException if an attempt to access the structure triggered an exception
   */
  public Value getDummyNode(@SuppressWarnings("unused") Value root,@SuppressWarnings("unused") DebugContext debugger) throws ViewerException
  {
    return null;
  }

  /**
   * This method optionally indicates the expected size (number of nodes) of the tree.
   * @param root the root reference
   * @param debugger the debugger hosting the structure
   * @return a non-negative number indicating the size of the tree, or -1 if no size is provided.
   */
  @SuppressWarnings("unused")
  public int getExpectedSize(Value root,DebugContext debugger) throws ViewerException
  {
    return -1;
  }

  /**
   * This method retrieves the left child of a given node.
   * @param root the root reference
   * @param node the node being examined
   * @param debugger the debugger hosting the structure
   * @return the left child of the given node
   * @throws ViewerException if an attempt to access the structure triggered an exception
   */
  public abstract Value getLeft(Value root,Value node,DebugContext debugger) throws ViewerException;

  /**
   * This method computes the point on a node that should be the target of a link.
   * @param row the row in the view of the source link
   * @param source the node being pointed to
   * @param state the state being viewed
   * @param offset the distance in pixels from the node edge
   * @return the target point
   */
  @Override
  public Point2D.Double getLinkTarget(int row,NodeData<BTNodeLoc> source,
    AnimatingLinkedView<BTVSettings,BTNodeLoc,BTStructData>.State state,double offset)
  {
    Rectangle boundsRect = getNodeRect(source,state);
    Rectangle nodeRect = presentation.getNodeRect(boundsRect);
    int nodeRow = source.getLocation().row;
    if (row == nodeRow)
    {
      boolean right = (!showVertical() && showReversed());

      return new Point2D.Double(right ? (nodeRect.getMaxX() - offset) : nodeRect.x + offset,
                                nodeRect.getCenterY());
    }
    else
    {
      return new Point2D.Double(nodeRect.getCenterX(),row > nodeRow ? (nodeRect.getMaxY() - offset)
                                                                    : nodeRect.y + offset);
    }
  }

  /**
   *  This method returns the size of the main part of the view.
   *  @return the size of the main part of the view
   */
  @Override
  public Dimension getMainSize()
  {
    return mainSize;
  }

  /**
   * This method allows the implementation to specify a color for individual nodes in the tree.
   * By default, no color is given.
   * @param root the root reference
   * @param node the node being examined
   * @param nodeValues the values for each of the node entries specified in the {@link #getNodeValue(Value,Value,int,DebugContext)} method.
   * @param debugger the debugger hosting the structure
   * @return null for no color or an int giving the RGB color
   */
  @SuppressWarnings("unused")
  public Integer getNodeColor(Value root,Value node,Value[] nodeValues,DebugContext debugger) throws ViewerException
  {
    return null;
  }

  /**
   * This method returns the rectangle of a node.
   * @param node the node whose rectangle is to be retrieved
   * @param state the state to be examined by the viewer
   * @return the rectangle corresponding to the node
   */
  @Override
  public Rectangle getNodeRect(NodeData<BTNodeLoc> node,AnimatingLinkedView<BTVSettings,BTNodeLoc,BTStructData>.State state)
  {
    return getNodeBounds(node.getLocation().row,node,state);
  }

  /**
   * This method retrieves the value of a given entry for the given node.
   * @param root the root reference
   * @param node the node being examined
   * @param entryID the index for the value to retrieve
   * @param debugger the debugger hosting the structure
   * @return the value at the given entry
   * @throws ViewerException if an attempt to access the structure triggered an exception
   */
  public abstract Value getNodeValue(Value root,Value node,int entryID,DebugContext debugger) throws ViewerException;

  /**
   * This method retrieves the text that the view should show for a node value.
   * By default, the value's toString method is called.
   * @param root the root reference
   * @param node the node to be drawn
   * @param value the value to get text for
   * @param entryID the index of the entry to get the text of
   * @param context the debugger hosting the tree
   * @return the text to display on the node
   * @throws solsavo.viewer.ViewerException if an attempt to access the structure triggers an exception
   */
  @SuppressWarnings("unused")
  public String getNodeValueText(Value root,Value node,Value value,int entryID,DebugContext context)
    throws ViewerException
  {
    return value.toString(context);
  }

  @Override
  public PresentationElement getPe(NodeData<BTNodeLoc> data)
  {
    return presentation;
  }

  /**
   * This method gives the priority of this viewer.
   * @param data data describing the value being viewed
   * @return the priority of this viewer
   */
  @Override
  public int getPriority(ViewerPriorityData data)
  {
    return 26;
  }

  /**
   * This method retrieves the right child of a given node.
   * @param root the root reference
   * @param node the node being examined
   * @param debugger the debugger hosting the structure
   * @return the right child of the given node
   * @throws ViewerException if an attempt to access the structure triggered an exception
   */
  public abstract Value getRight(Value root,Value node,DebugContext debugger) throws ViewerException;

  /**
   * This method retrieves the root node to display.
   * @param root the root reference
   * @param debugger the debugger hosting the structure
   * @return the root node
   */
  public abstract Value getRoot(Value root,DebugContext debugger) throws ViewerException;

  /**
   * This method returns the label to use for the root node, or null for none.
   * @return the label for the root node
   */
  public String getRootNodeField()
  {
    return null;
  }

  /**
   * This method returns the preferred scrolling increment in pixels.
   * @param visibleRect the current bounds of the viewport
   * @param orientation the scrolling orientation
   * @param direction negative to scroll up or left, positive otherwise
   * @return the distance in pixels to scroll by
   */
  @Override
  public int getScrollableUnitIncrement(Rectangle visibleRect, int orientation, int direction)
  {
    if (presentation == null)
    {
      return 1;
    }
    if (orientation == SwingConstants.VERTICAL)
    {
      if (!showVertical())
      {
        return presentation.getElementHeight();
      }
      int offset = presentation.getMargin() + presentation.getArrayAreaHeight() + presentation.getFieldsAreaHeight();
      int elementHeight = presentation.getElementHeight();
      if (direction < 0)
      {
        return ((visibleRect.y - offset - 1) % elementHeight + elementHeight) % elementHeight + 1;
      }
      else
      {
        return elementHeight - ((visibleRect.y - offset) % elementHeight + elementHeight) % elementHeight;
      }
    }
    else // SwingConstants.HORIZONTAL
    {
      if (showVertical())
      {
        return presentation.getElementWidth();
      }

      int offset = showReversed() ? 0 : getTreeOffset();
      int elementWidth = presentation.getElementWidth();
      if (direction < 0)
      {
        return ((visibleRect.x - offset - 1) % elementWidth + elementWidth) % elementWidth + 1;
      }
      else
      {
        return elementWidth - ((visibleRect.x - offset) % elementWidth + elementWidth) % elementWidth;
      }
    }
  }

  /**
   * This method creates a copy of the given settings.
   * @param settings the settings to copy
   * @return the copy
   */
  @Override
  public BTVSettings getSettingsCopy(BTVSettings settings)
  {
    return settings.getCopy();
  }

  /**
   * This method gets the current limit for the size of the structure being displayed in this view.
   * @return the current limit allowed.
   */
  @Override
  public int getSizeLimit()
  {
    return sizeLimit;
  }

  /**
   * This method returns the name of this view.
   * @return a label for this viewer
   */
  @Override
  public String getViewName()
  {
    return STRINGS[0];
  }

  /**
   * This method indicates whether this view is compact by default.
   * @return false
   */
  public boolean isCompact()
  {
    return false;
  }

  /**
   * This method indicates whether this view is embedded by default.
   * @return true
   */
  @Override
  public boolean isEmbedded()
  {
    return true;
  }

  /**
   * This method indicates whether the nodes in this view are round by default.
   * @return true
   */
  @Override
  public boolean isRound()
  {
    return true;
  }

  /**
   * This method indicates whether this view is vertical by default.
   * @return true
   */
  @Override
  public boolean isVertical()
  {
    return true;
  }

  /**
   * This method draws the tree.
   *
   * @param g the graphics object to draw on
   * @param mainPanel the main panel for this view
   * @param state the state to be shown by this viewer
   */
  @Override
  public void paintMainView(Graphics g, JPanel mainPanel,AnimatingLinkedView<BTVSettings,BTNodeLoc,BTStructData>.State state)
  {
    if (presentation == null)
    {
      return;
    }
    Graphics2D g2 = (Graphics2D)g;
    PaintUtil.prepareGraphics(g2);
    g2.setStroke(new BasicStroke(presentation.getEdge()));
    if (state == null)
    {
      return;
    }
    BTStructData viewData = state.getCurrentData();
    boolean animating = state.getAnimationStep() > 0;
    if (viewData.nodes == null)
    {
      return;
    }
    g2.setFont(scaleFont(mainPanel.getFont()));
    Color bgColor = Drawing.getColor(Colors.BG_GREEN);
    paintNodes(state,g2,bgColor);
    Rectangle rootRect = computeNodeRect(1,null,state,true);

    paintLabels(state,g2,viewData.labels,viewData.allNodes,viewData.errorMessage,rootRect.y,
      presentation);

    if (viewData.arrayData != null)
    {
      paintEmptyArray(presentation,g2);
    }

    // now draw the links between the nodes.
    g2.setColor(Drawing.getColor(Colors.FG));
    int outlineWidth = Drawing.getNoOutline() ? presentation.getEdge() : 0;
    for (Iterator<NodeData<BTNodeLoc>> nodes = viewData.getNodeIterator(); nodes.hasNext(); )
    {
      NodeData<BTNodeLoc> node = nodes.next();
      if (animating && node.getPreviousLocation() == null)
      {
        continue;
      }
      BTNodeLoc nodeLocation = node.getLocation();
      TraversalState startColor = nodeLocation.ni;
      NodeData<BTNodeLoc> startNode = getNodeData(TraversalState.getStartEntry(startColor));
      NodeData<BTNodeLoc> endNode = getNodeData(TraversalState.getEndEntry(startColor));
      Rectangle nodeRect = getNodeBounds(nodeLocation.row,node,state);
      Rectangle boxRect = presentation.getNodeRect(nodeRect);
      if (startNode != null && startNode != viewData.rootNode)
      {
        BTNodeLoc startNodeData = startNode.getLocation();
        if (!animating || startNode.getPreviousLocation() != null)
        {
          Point2D.Double start = presentation.getLeftLinkSource(nodeRect);
          Rectangle targetRectangle = getNodeBounds(startNodeData.row,startNode,state);
          Rectangle targetRect = presentation.getNodeRect(targetRectangle);
          if (showRound())
          {
            drawRoundLink(g2,start,targetRect,presentation.getEdge());
          }
          else
          {
            double pixelAdjust = (presentation.getEdge() % 2) / 2.0;
            double outLineOffset = presentation.getEdge() / 2.0;
            if (showVertical())
            {
              double midy = Math.ceil((boxRect.getCenterY() + targetRect.getCenterY() - presentation.getEdge()) / 2.0) - pixelAdjust;
              PaintUtil.drawVertLine(g2,start.x,start.y,midy + outLineOffset,presentation.getEdge());

              double midx = Math.ceil(targetRect.getCenterX()) + pixelAdjust;
              PaintUtil.drawHorzLine(g2,midy,midx - outLineOffset,start.x + outLineOffset,
                presentation.getEdge());
              PaintUtil.drawVertArrow(g2,midx,midy - outLineOffset,showReversed()?(targetRect.getMaxY() - outlineWidth):(targetRect.y + outlineWidth),
                presentation.getEdge(),presentation.getArrowHeadWidth());
            }
            else
            {
              double midx = Math.ceil((boxRect.getCenterX() + targetRect.getCenterX() - presentation.getEdge()) / 2.0) - pixelAdjust;
              PaintUtil.drawHorzLine(g2,start.y,start.x,midx + outLineOffset,presentation.getEdge());

              double midy = Math.ceil(targetRect.getCenterY()) + pixelAdjust;
              PaintUtil.drawVertLine(g2,midx,start.y - outLineOffset,midy + outLineOffset,
                presentation.getEdge());
              PaintUtil.drawHorzArrow(g2,midy,midx - outLineOffset,showReversed()?(targetRect.getMaxX() - outlineWidth):(targetRect.x + outlineWidth),
                presentation.getEdge(),presentation.getArrowHeadWidth());
            }
          }
        }
      }
      if (endNode == null || endNode == viewData.rootNode)
      {
        continue;
      }
      BTNodeLoc endNodeData = endNode.getLocation();
      if (animating && endNode.getPreviousLocation() == null)
      {
        continue;
      }
      Point2D.Double start = presentation.getRightLinkSource(nodeRect);

      Rectangle targetRectangle = getNodeBounds(endNodeData.row,endNode,state);
      Rectangle targetRect = presentation.getNodeRect(targetRectangle);
      if (showRound())
      {
        drawRoundLink(g2,start,targetRect,presentation.getEdge());
      }
      else
      {
        double pixelAdjust = (presentation.getEdge() % 2) / 2.0;
        double outLineOffset = presentation.getEdge() / 2.0;
        if (showVertical())
        {
          double midY = Math.ceil((boxRect.getCenterY() + targetRect.getCenterY() - presentation.getEdge()) / 2.0) - pixelAdjust;
          PaintUtil.drawVertLine(g2,start.x,start.y,midY + outLineOffset,presentation.getEdge());

          double midX = Math.floor(targetRect.getCenterX()) - pixelAdjust;
          PaintUtil.drawHorzLine(g2,midY,start.x - outLineOffset,midX + outLineOffset,
            presentation.getEdge());

          PaintUtil.drawVertArrow(g2,midX,midY - outLineOffset,showReversed()?(targetRect.getMaxY() - outlineWidth):(targetRect.y + outlineWidth),
            presentation.getEdge(),presentation.getArrowHeadWidth());
        }
        else
        {
          double midx = Math.ceil((boxRect.getCenterX() + targetRect.getCenterX() - presentation.getEdge()) / 2.0) - pixelAdjust;
          PaintUtil.drawHorzLine(g2,start.y,start.x,midx + outLineOffset,presentation.getEdge());

          double midy = Math.floor(targetRect.getCenterY()) + pixelAdjust;
          PaintUtil.drawVertLine(g2,midx,midy - outLineOffset,start.y + outLineOffset,presentation.getEdge());
          PaintUtil.drawHorzArrow(g2,midy,midx - outLineOffset,showReversed()?(targetRect.getMaxX() - outlineWidth):(targetRect.x + outlineWidth),
            presentation.getEdge(),presentation.getArrowHeadWidth());
        }
      }
    }

    // links to the dummy node or to hidden nodes are drawn as arrows
    Composite defaultComposite = g2.getComposite();
    Composite newComposite = getFadedComposite();
    for (Iterator<NodeData<BTNodeLoc>> nodes = viewData.getNodeIterator(); nodes.hasNext(); )
    {
      NodeData<BTNodeLoc> node = nodes.next();
      if (animating && node.getPreviousLocation() == null)
      {
        continue;
      }
      BTNodeLoc nodeLocation = node.getLocation();
      Rectangle nodeRect = getNodeBounds(nodeLocation.row,node,state);
      NodeEntry entry = TraversalState.getStartEntry(nodeLocation.ni);
      if (entry != null)
      {
        NodeData<BTNodeLoc> targetNode = entry.node;
        if ((targetNode == viewData.rootNode || !entry.visible) &&
          (!animating || targetNode.getPreviousLocation() != null))
        {
          BTNodeLoc targetPosition = targetNode.getLocation();
          if (targetPosition.row == nodeLocation.row && !TraversalState.isFound(targetPosition.ni))
          {
            g2.setComposite(newComposite);
            g2.setColor(Drawing.getColor(Colors.BG_ORANGE_RED));
          }
          else if (targetNode == node)
          {
            // self link
            g2.setComposite(defaultComposite);
            g2.setColor(Drawing.getColor(Colors.FG));
          }
          else
          {
            g2.setComposite(newComposite);
            g2.setColor(Drawing.getColor(Colors.BG_GREEN));
          }
          drawLinkArrow(g2,presentation.getLeftLinkSource(nodeRect),targetNode,state);
        }
      }

      entry = TraversalState.getEndEntry(nodeLocation.ni);
      if (entry != null)
      {
        NodeData<BTNodeLoc> targetNode = entry.node;
        if ((targetNode == viewData.rootNode || !entry.visible) &&
          (!animating || targetNode.getPreviousLocation() != null))
        {
          BTNodeLoc targetPosition = targetNode.getLocation();
          if (targetPosition.row == nodeLocation.row && !TraversalState.isFound(targetPosition.ni))
          {
            g2.setComposite(newComposite);
            g2.setColor(Drawing.getColor(Colors.BG_ORANGE_RED));
          }
          else if (targetNode == node)
          {
            // self link
            g2.setComposite(defaultComposite);
            g2.setColor(Drawing.getColor(Colors.FG));
          }
          else
          {
            g2.setComposite(newComposite);
            g2.setColor(Drawing.getColor(Colors.BG_GREEN));
          }
          drawLinkArrow(g2,presentation.getRightLinkSource(nodeRect),targetNode,state);
        }
      }
    }
    g2.setComposite(defaultComposite);
  }

  /**
   * This method indicates whether the row labels are placed on the right.
   * @return true for a reversed horizontal view
   */
  @Override
  public boolean rightLabels()
  {
    return (this.showReversed() && !this.showVertical());
  }

  /**
   * This method enables or disables garbage collection of the visible row nodes.
   * @param data the view data
   * @param attach true to enable collection, false to disable it
   */
  @Override
  public void setCollectionState(BTStructData data,boolean attach)
  {
    if (data == null)
    {
      return;
    }
    NodeEntry[] nodes = data.nodes;
    if (nodes == null)
    {
      return;
    }
    for (NodeEntry entry : nodes)
    {
      if (entry != null && entry.visible)
      {
        Value nodeValue = entry.node.getNode();
        if (attach)
        {
          nodeValue.enableCollection();
        }
        else
        {
          nodeValue.disableCollection();
        }
      }
    }
  }

  /**
   * This method tells whether the tree is laid out compactly.
   * @return true if the tree should be compact
   */
  public boolean showCompact()
  {
    return getSettings().showCompact;
  }

  /**
   * This method saves any non-default settings to the given Document.
   * @param doc an XML Document to save settings to
   * @param element the element to save settings into
   * @return true if some non-default settings have been stored, false otherwise
   */
  @Override
  public boolean toXML(Document doc,Element element)
  {
    boolean result = super.toXML(doc,element);
    BTVSettings settings = getSettings();
    BTVSettings defSettings = getDefaultSettings();
    if (settings.showCompact != defSettings.showCompact)
    {
      XmlUtil.appendBoolean(doc,element,STRINGS[9],settings.showCompact);
      return true;
    }
    else
    {
      return result;
    }
  }

  /**
   * This method reads the structure through the debugger and stores the information needed to draw
   * this view into a new BTStructData.
   * @param rootReference the root reference
   * @param status the update data
   * @param debugger the <code>DebugContext</code> for this viewer
   * @return the parsed data used to create the view
   * @throws ViewerException if an attempt to access the structure triggered an exception
   */
  @Override
  public BTStructData update(Value rootReference, ViewerUpdateData status, DebugContext debugger) throws ViewerException
  {
    BTStructData updateData = new BTStructData();
    updateData.nodeLists = new ArrayList<>();
    List<LocalVariable> locals = new ArrayList<>();
    String baseType = getNodeType();
    if (baseType != null)
    {
      LocalVariable[] variables = null;
      try
      {
        variables = debugger.getLocalVariables();
      }
      catch (LocalsNotAvailableException lae)
      {
        if (!lae.isContextError())
        {
          updateData.errorMessage = ExceptionMessages.getErrorMessage(lae);
        }
      }
      if (variables != null)
      {
        for (LocalVariable variable : variables)
        {
          Value curValue = debugger.getValue(variable);
          if (curValue == null)
          {
            continue;
          }
          if (curValue.isNull())
          {
            solsavo.viewer.jgrdi.Type type = variable.getType(debugger);
            if (!type.isInstanceOf(debugger,baseType))
            {
              continue;
            }
          }
          else if (!curValue.isInstanceOf(debugger,baseType))
          {
            continue;
          }
          // skip the local that is the viewed expression itself
          if (!matchesLocal(expression,variable.getName()) || !rootReference.equals(curValue))
          {
            locals.add(variable);
          }
        }
      }
    }

    // the root node followed by the values of the matching locals
    Value[] targets = new Value[1 + locals.size()];
    targets[0] = getRoot(rootReference,debugger);
    for (int i = 0; i < locals.size(); i++)
    {
      targets[1 + i] = debugger.getValue(locals.get(i));
      if (targets[1 + i] == null)
      {
        return updateData;
      }
    }

    updateData.nodes = new NodeEntry[targets.length];
    updateData.widths = new double[targets.length];
    updateData.leftExtents = new double[targets.length];
    updateData.rightExtents = new double[targets.length];
    updateData.depths = new int[targets.length];
    updateData.labels = new String[targets.length];
    for (int i = 0; i < targets.length; i++)
    {
      if (i == 0)
      {
        String rootName = getRootNodeField();
        if (rootName != null)
        {
          updateData.labels[i] = rootName;
        }
        else
        {
          updateData.labels[i] = "";
        }
      }
      else
      {
        updateData.labels[i] = locals.get(i - 1).getName();
      }
    }

    IndexTriple curValueCounts = new IndexTriple();
    int[] nodesPerRow = new int[targets.length];
    Object scopeID = debugger.getContextScope().getID();
    Value dummy = getDummyNode(rootReference,debugger);
    int[] startSize = new int[1];
    for (int i = 0; i < targets.length; i++)
    {
      updateData.nodeLists.add(new ArrayList<>());
      IndexTriple nodeCounts = new IndexTriple();
      String prefix = (i == 0) ? "" : updateData.labels[i] + (locals.get(i-1).isArgument() ? STRINGS[8] : "");
      updateData.nodes[i] = buildNode((i == 0) ? rootReference : debugger.createNullValue(),
        targets[i],i,prefix,scopeID,0,0,nodesPerRow, debugger,nodeCounts,
        updateData,startSize,i == 0 ? dummy : null,new BitSet());
      curValueCounts.first += nodeCounts.first;
      curValueCounts.second += nodeCounts.second;
    }

    if (dummy != null)
    {
      updateData.rootNode = updateData.nodeToNodeData(dummy.getNativeValue());
    }

    updateData.arrayData = getArrayData(rootReference,status,debugger);
    computeExtents(updateData);

    List<NodeData<BTNodeLoc>> all = new ArrayList<>(targets.length);
    for (Value target : targets)
    {
      all.add(updateData.nodeToNodeData(target.getNativeValue()));
    }
    updateData.allNodes = all;
    if (curValueCounts.first > 0 || curValueCounts.second > 0)
    {
      // valuesAreObjects is only set if the type of a value has been determined.
      updateData.valuesAreObjects = curValueCounts.first > 0;
    }
    if (curValueCounts.second > 0 && curValueCounts.first > 0)
    {
      throw new ViewerException(STRINGS[10],null);
    }
    return updateData;
  }

  /**
   * This method merges the row sizes of the current and previous data for animation.
   * @param updateData the data to store the merged layout in
   * @param previousData the previous data
   */
  private void mergeSizes(BTStructData updateData,BTStructData previousData)
  {
    if (previousData.layout == null)
    {
      buildSizes(previousData);
    }
    LayoutCache layout = new LayoutCache();
    updateData.mergedLayout = layout;
    LayoutCache newLayout = updateData.layout;
    LayoutCache oldLayout = previousData.layout;
    int length = Math.max(LayoutCache.getSizes(newLayout).length, LayoutCache.getSizes(oldLayout).length);
    LayoutCache.setSizes(layout, new Dimension[length]);
    LayoutCache.setOffsets(layout, new int[length + 1]);
    LayoutCache.getOffsets(layout)[0] = 0;

    for (int i = 0; i < length; i++)
    {
      int curHeight = 0;
      int curWidth = 0;
      if (i < LayoutCache.getSizes(newLayout).length)
      {
        curHeight = Math.max(curHeight, LayoutCache.getSizes(newLayout)[i].height);
        curWidth = Math.max(curWidth, LayoutCache.getSizes(newLayout)[i].width);
      }
      if (i < LayoutCache.getSizes(oldLayout).length)
      {
        curHeight = Math.max(curHeight, LayoutCache.getSizes(oldLayout)[i].height);
        curWidth = Math.max(curWidth, LayoutCache.getSizes(oldLayout)[i].width);
      }
      LayoutCache.getSizes(layout)[i] = new Dimension(curWidth, curHeight);
      LayoutCache.getOffsets(layout)[i + 1] = LayoutCache.getOffsets(layout)[i] + LayoutCache.getSizes(layout)[i].height;
    }
    LayoutCache.setRows(layout, Math.max(LayoutCache.getRows(newLayout), LayoutCache.getRows(oldLayout)) );
    LayoutCache.setCols(layout, Math.max(LayoutCache.getCols(newLayout), LayoutCache.getCols(oldLayout)) );
  }

  /**
   * This method computes the size and offset of each row.
   * @param updateData the data to update
   */
  private void buildSizes(BTStructData updateData)
  {
    updateData.layout = new LayoutCache();
    LayoutCache.setSizes(updateData.layout, new Dimension[ updateData.nodes.length ]);
    LayoutCache.setOffsets(updateData.layout, new int[ updateData.nodes.length + 1]);
    NodeEntry[] nodes = updateData.nodes;
    Dimension[] sizes = LayoutCache.getSizes(updateData.layout);
    int[] offsets = LayoutCache.getOffsets(updateData.layout);
    offsets[0] = 0;
    int minHeight = 2 * presentation.getMargin() + presentation.getFontHeight();
    int curMaxWidth = 0;
    int curMaxHeight = 0;

    for (int i = 0; i < nodes.length; i++)
    {
      double width = updateData.widths[i];
      int depth = updateData.depths[i];
      if (showVertical())
      {
        sizes[i] = new Dimension((int)Math.ceil(presentation.getElementWidth() * (width)),depth * presentation.getElementHeight());
      }
      else
      {
        sizes[i] = new Dimension(depth * presentation.getElementWidth(),(int)Math.ceil(presentation.getElementHeight() * (width)));
      }
      if (sizes[i].height < minHeight)
      {
        sizes[i].height = minHeight;
      }
      if (sizes[i].width > curMaxWidth)
      {
        curMaxWidth = sizes[i].width;
      }
      if (sizes[i].height > curMaxHeight)
      {
        curMaxHeight = sizes[i].height;
      }
      offsets[i + 1] = offsets[i] + sizes[i].height;
    }

    LayoutCache.setRows(updateData.layout, curMaxWidth);
    LayoutCache.setCols(updateData.layout, curMaxHeight);
  }

  /**
   * This method draws an arrow that points from a point to a node.
   * @param g2 the graphics object of the view
   * @param source the source point of the link
   * @param target the target node of the link
   * @param state the state to be drawn
   */
  private void drawLinkArrow(Graphics2D g2,Point2D.Double source,NodeData<BTNodeLoc> target,
    AnimatingLinkedView<BTVSettings,BTNodeLoc,BTStructData>.State state)
  {
    int row = target.getLocation().row;
    Rectangle nodeRect = getNodeBounds(row,target,state);
    Rectangle boxRect = presentation.getNodeRect(nodeRect);
    int arrowHeadWidth = presentation.getArrowHeadWidth();
    if (boxRect.contains(source))
    {
      // source lies inside the target: draw a short arrow toward its center
      int head = PaintUtil.getHeadLength(arrowHeadWidth);
      double sourceX = source.x;
      double sourceY = source.y;
      double targetX = boxRect.getCenterX();
      double targetY = boxRect.getCenterY();
      if (targetX == source.x && targetY == source.y)
      {
        if (showVertical())
        {
          // give some non-zero direction for the arrow.
          targetY = source.y + 0.01;
        }
        else
        {
          targetX = source.x + 0.01;
        }
      }
      double distanceX = targetX - sourceX;
      double distanceY = targetY - sourceY;
      double normDistance = Math.sqrt(distanceX*distanceX + distanceY*distanceY);
      PaintUtil.drawArrow(g2,sourceX - 0.5 * head * distanceX / normDistance,
        sourceY - 0.5 * head * distanceY / normDistance,sourceX + 0.5 * head * distanceX / normDistance,
        sourceY + 0.5 * head * distanceY / normDistance,presentation.getEdge(),arrowHeadWidth);
      return;
    }
    int outlineWidth = Drawing.getNoOutline() ? presentation.getEdge() : 0;
    if (showRound())
    {
      double distanceX = boxRect.getCenterX() - source.x;
      double distanceY = boxRect.getCenterY() - source.y;
      double norm = Math.sqrt(distanceX*distanceX + distanceY*distanceY);
      double radius = boxRect.width/2.0 - outlineWidth;
      PaintUtil.drawArrow(g2,source.x,source.y,boxRect.getCenterX() - distanceX * radius/norm,boxRect.getCenterY() - distanceY * radius/norm,presentation.getEdge(),
                          arrowHeadWidth);
    }
    else if (boxRect.y <= source.y && boxRect.getMaxY() >= source.y)
    {
      // point should be on left or right of rectangle
      double targetX = (boxRect.getCenterX() < source.x) ? (boxRect.getMaxX() - outlineWidth) : (boxRect.x + outlineWidth);
      double targetY = boxRect.y + outlineWidth;
      PaintUtil.drawArrow(g2,source.x,source.y,targetX,targetY,presentation.getEdge(),arrowHeadWidth);
    }
    else
    {
      // point should be on top or bottom of rectangle
      double targetX;
      if (boxRect.x > source.x)
      {
        targetX = (boxRect.x + boxRect.getCenterX()) / 2;
      }
      else if (boxRect.getMaxX() < source.x)
      {
        targetX = (boxRect.getMaxX() + boxRect.getCenterX()) / 2;
      }
      else
      {
        targetX = boxRect.getCenterX();
      }
      double targetY = (boxRect.getCenterY() < source.y) ? (boxRect.getMaxY() - outlineWidth) : (boxRect.y + outlineWidth);
      PaintUtil.drawArrow(g2,source.x,source.y,targetX,targetY,presentation.getEdge(),arrowHeadWidth);
    }
  }

  /**
   * This method shifts the given node and its previous siblings so that the subtrees
   * below them do not overlap the subtrees to their left.
   * @param node the node to start modifying the location of
   */
  private void separateContours(NodeLayout node)
  {
    NodeLayout leftRebuild = NodeLayout.getLeftChild(node);
    NodeLayout rightRebuild = NodeLayout.getFirstChild(leftRebuild);
    int curDepth = 1;
    double padding = 0.1;
    while (leftRebuild != null && rightRebuild != null)
    {
      double leftY = 0.0;
      double rightY = 0.0;
      NodeLayout leftParent = leftRebuild;
      NodeLayout rightParent = rightRebuild;
      for (int i = 0; i < curDepth; i++)
      {
        leftParent = NodeLayout.getParent(leftParent);
        rightParent = NodeLayout.getParent(rightParent);
        leftY += NodeLayout.getPosY(leftParent);
        rightY += NodeLayout.getPosY(rightParent);
      }
      double shiftY = NodeLayout.getPosX(rightRebuild) + rightY + padding + 1.0 - NodeLayout.getPosX(leftRebuild) - leftY;
      if (shiftY > 0)
      {
        NodeLayout indexLoc = node;
        int sharedNodes = 0;
        while (indexLoc != null && indexLoc != rightParent)
        {
          indexLoc = NodeLayout.getPrevious(indexLoc);
          ++sharedNodes;
        }
        if (indexLoc == null)
        {
          return;
        }
        double toShift = shiftY/sharedNodes;
        for (indexLoc = node; indexLoc != rightParent; indexLoc = NodeLayout.getPrevious(indexLoc) )
        {
          NodeLayout.setPosX(indexLoc,NodeLayout.getPosX(indexLoc) + shiftY);
          NodeLayout.setPosY(indexLoc,NodeLayout.getPosY(indexLoc) + shiftY);
          shiftY -= toShift;
        }
      }
      ++curDepth;
      if (NodeLayout.getLeftChild(leftRebuild) == null)
      {
        leftRebuild = findContour(node,0,curDepth);
      }
      else
      {
        leftRebuild = NodeLayout.getLeftChild(leftRebuild);
      }
      if (leftRebuild != null)
      {
        rightRebuild = NodeLayout.getFirstChild(leftRebuild);
      }
    }
  }

  /**
   * This method builds the data for a node and, recursively, its subtree.
   * @param parent the root reference
   * @param node the node to build
   * @param rowId the index of the row in the view
   * @param prefix the label of the row
   * @param scopeID the scope of the current frame
   * @param posIndex the depth of the node in its tree
   * @param depth the horizontal offset of the node relative to the row root
   * @param nodesPerRow the number of nodes built for each row
   * @param debugger the debugger hosting the structure
   * @param results counts of object values, of primitive values, and the maximum depth plus one
   * @param updateData the state being built
   * @param countCell the number of nodes built so far
   * @param rootNode the dummy node, or null
   * @param path the path to the node
   * @return the entry for the node, or null if the node is hidden or the size limit was hit
   * @throws ViewerException thrown if an attempt to access the structure triggers an exception
   */
  private NodeEntry buildNode(Value parent,Value node,int rowId,String prefix,
    Object scopeID,int posIndex,int depth,int[] nodesPerRow,DebugContext debugger,
    IndexTriple results,BTStructData updateData,int[] countCell,Value rootNode, BitSet path) throws ViewerException
  {
    if (isHiddenNode(node,debugger))
    {
      return null;
    }

    NodeData<BTNodeLoc> newNodeData = updateData.nodeToNodeData(node.getNativeValue());
    if (newNodeData != null)
    {
      return new NodeEntry(newNodeData,rootNode != null && rootNode.equals(node));
    }
    ++countCell[0];
    if (countCell[0] > sizeLimit)
    {
      updateData.sizeLimitHit = true;
      return null;
    }
    if (posIndex + 1 > results.third)
    {
      results.third = posIndex + 1;
    }
    Value[] curValues = new Value[getValueCount()];
    for (int i = 0; i < getValueCount(); i++)
    {
      curValues[i] = getNodeValue(parent,node,i,debugger);
    }

    TraversalState traversal = new TraversalState();
    TraversalState.setIndex(traversal,getNodeColor(parent,node,curValues,debugger));

    for (int i = 0; i < getValueCount(); i++)
    {
      if (curValues[i].isPrimitive())
      {
        results.second++;
      }
      else
      {
        results.first++;
      }
    }

    // compute the text string corresponding to each value.
    String[] curText = new String[getValueCount()];
    Boolean[] curNull = new Boolean[getValueCount()];
    for (int i = 0; i < getValueCount(); i++)
    {
      curText[i] = curValues[i].isNull() ? null : getNodeValueText(parent,node,curValues[i],i,debugger);
      curNull[i] = curValues[i].isNull();
    }
    nodesPerRow[rowId]++;

    Value left = getLeft(parent,node,debugger);
    Value right = getRight(parent,node,debugger);
    List<Boolean> curChildNull;
    if (left == null || left.isNull())
    {
      if (right == null || right.isNull())
      {
        curChildNull = pairTrueTrue;
      }
      else
      {
        curChildNull = pairFalseTrue;
      }
    }
    else if (right == null || right.isNull())
    {
      curChildNull = pairTrueFalse;
    }
    else
    {
      curChildNull = pairFalseFalse;
    }

    BTNodeLoc nodeLoc = new BTNodeLoc(rowId,prefix,scopeID,posIndex,path,traversal);
    NodeData<BTNodeLoc> data = new NodeData<>(node,Arrays.asList(curValues),Arrays.asList(curText), Arrays.asList(curNull),
      curChildNull,nodeLoc);
    updateData.addNode(node.getNativeValue(),data);
    updateData.nodeLists.get(rowId).add(data);
    if (rootNode != null && rootNode.equals(node))
    {
      // the dummy node is drawn gray
      TraversalState.setFound(traversal,true);
      TraversalState.setIndex(traversal,Drawing.getColor(Colors.GRAY).getRGB());
    }

    if (left == null)
    {
      TraversalState.setStartEntry(traversal,null);
    }
    else
    {
      TraversalState.setStartEntry(traversal,buildNode(parent,left,rowId,prefix,
        scopeID,posIndex + 1, depth - 1, nodesPerRow, debugger, results,updateData,countCell,rootNode,path));
    }
    if (right == null)
    {
      TraversalState.setEndEntry(traversal,null);
    }
    else
    {
      BitSet rightPath = (BitSet)path.clone();
      rightPath.set(posIndex);
      TraversalState.setEndEntry(traversal,buildNode(parent,right,rowId,prefix,
        scopeID,posIndex+1,depth + 1,nodesPerRow, debugger, results,updateData,countCell,rootNode,rightPath));
    }
    return new NodeEntry(data,true);
  }

  /**
   * This method computes the bounds of a node in a given row.
   * @param pos the row
   * @param node the node to retrieve the bounds of, or null for the row origin
   * @param state the drawing context
   * @return the location where this node is rendered
   */
  private Rectangle getNodeBounds(int pos,NodeData<BTNodeLoc> node,
    AnimatingLinkedView<BTVSettings,BTNodeLoc,BTStructData>.State state)
  {
    return computeNodeRect(pos,node,state,false);
  }

  /**
   * This method computes the bounds of a node in a given row.
   * @param pos the row
   * @param node the node to retrieve the bounds of, or null for the row origin
   * @param state the drawing context
   * @param forLayout true to ignore animation
   * @return the location where this node is rendered
   */
  private Rectangle computeNodeRect(int pos,NodeData<BTNodeLoc> node,
    AnimatingLinkedView<BTVSettings,BTNodeLoc,BTStructData>.State state,boolean forLayout)
  {
    boolean animating = !forLayout && state.getAnimationStep() > 0;
    int fontHeight = pos > 0 ? presentation.getFontHeight() : 0;
    BTNodeLoc location = (node == null) ? null : node.getLocation();
    Rectangle rect;
    int depth = (node == null) ? 0 : location.depth;
    double rawPos = (node == null) ? 0 : location.p;
    int arrayHeight = presentation.getArrayAreaHeight();
    int fieldsHeight = presentation.getFieldsAreaHeight();
    int[] layout;
    int rawWidth;
    int rawHeight;

    if (state.getCurrentData().layout == null)
    {
      buildSizes(state.getCurrentData());
    }
    if (animating)
    {
      if (state.getCurrentData().mergedLayout == null)
      {
        mergeSizes(state.getCurrentData(), state.getPreviousData() );
      }
      layout = LayoutCache.getOffsets(state.getCurrentData().mergedLayout);
      rawWidth = LayoutCache.getRows(state.getCurrentData().mergedLayout);
      rawHeight = LayoutCache.getCols(state.getCurrentData().mergedLayout);
    }
    else
    {
      layout = LayoutCache.getOffsets(state.getCurrentData().layout);
      rawWidth = LayoutCache.getRows(state.getCurrentData().layout);
      rawHeight = LayoutCache.getCols(state.getCurrentData().layout);
    }
    if (showVertical())
    {
      int xOffset = (node == null) ? 0 : (int) (rawPos * presentation.getElementWidth() + 0.5);
      int extra = state.getCurrentData().leftExtents.length > pos ? (int) (-state.getCurrentData().leftExtents[pos] * presentation.getElementWidth() + 0.5) : 0;
      xOffset += extra;
      xOffset += getTreeOffset();
      int yOffset = arrayHeight + fieldsHeight + fontHeight + presentation.getMargin() + layout[pos] + depth * presentation.getElementHeight();
      if (showReversed() && node != null)
      {
        yOffset = arrayHeight + fieldsHeight + fontHeight + presentation.getMargin() + layout[pos] + rawHeight - (depth + 1)* presentation.getElementHeight();
      }
      rect = new Rectangle(xOffset,yOffset,presentation.getElementWidth(),
        presentation.getElementHeight());
    }
    else
    {
      int yOffset = (node == null) ? 0 : (int) (rawPos * presentation.getElementHeight() + 0.5);
      int extra = state.getCurrentData().rightExtents.length > pos ? (int) (state.getCurrentData().rightExtents[pos] * presentation.getElementHeight() + 0.5) : 0;
      yOffset = arrayHeight + fieldsHeight + fontHeight + presentation.getMargin() + layout[pos] - yOffset + extra;
      int xOffset;
      if (showReversed())
      {
        xOffset = rawWidth -  (depth + 1) * presentation.getElementWidth();
      }
      else
      {
        xOffset = getTreeOffset() + (depth) * presentation.getElementWidth();
      }
      rect = new Rectangle(xOffset,yOffset,presentation.getElementWidth(),
        presentation.getElementHeight());
    }
    if (!animating || node == null)
    {
      return rect;
    }
    BTNodeLoc prevPos = node.getPreviousLocation();
    if (prevPos == null || (Double.compare(prevPos.p,rawPos) == 0 &&
      prevPos.depth == depth && prevPos.row == pos))
    {
      return rect;
    }
    int prevFontHeight = prevPos.row > 0 ? presentation.getFontHeight() : 0;
    Rectangle prevRect;
    if (showVertical())
    {
      int xOffset = (int) (prevPos.p * presentation.getElementWidth() + 0.5);
      int extra = (int) (-state.getPreviousData().leftExtents[prevPos.row] * presentation.getElementWidth() + 0.5);
      xOffset += extra;
      xOffset += getTreeOffset();
      int yOffset = arrayHeight + fieldsHeight + prevFontHeight + presentation.getMargin()
        + layout[prevPos.row] + prevPos.depth * presentation.getElementHeight();
      prevRect = new Rectangle(xOffset,yOffset,presentation.getElementWidth(),
        presentation.getElementHeight());
    }
    else
    {
      int yOffset = (int) (prevPos.p * presentation.getElementHeight() + 0.5);
      int extra = (int)  (state.getPreviousData().rightExtents[prevPos.row] * presentation.getElementHeight() + 0.5);
      yOffset = arrayHeight + fieldsHeight + prevFontHeight + presentation.getMargin()
        + layout[prevPos.row] - yOffset + extra;
      int xOffset = getTreeOffset() + prevPos.depth * presentation.getElementWidth();
      prevRect = new Rectangle(xOffset,yOffset,presentation.getElementWidth(),
        presentation.getElementHeight());
    }
    int numSteps = state.getNumAnimationSteps() - 2;
    int stepVal = state.getAnimationStep() - 1;
    if (stepVal > numSteps)
    {
      stepVal--;
    }
    double ratioDone = (double) stepVal/numSteps;
    rect.x += (int) ((prevRect.x - rect.x) * ratioDone);
    rect.y += (int) ((prevRect.y - rect.y) * ratioDone);
    return rect;
  }

  /**
   * This method computes the space reserved for the row labels left of the trees.
   * @return the offset of the trees
   */
  private int getTreeOffset()
  {
    if (presentation.noLabels())
    {
      return 0;
    }
    return presentation.getLabelRightOffset() + 2 * presentation.getMargin() + presentation.getSquareLength();
  }

  /**
   * This method returns the largest final position of a node and its following siblings
   * and all of their descendants.
   * @param node the first node
   * @return the maximum position
   */
  private double maxPosX(NodeLayout node)
  {
    double curMax = NodeLayout.getWeight(node);
    if (NodeLayout.getLeftChild(node) != null)
    {
      double rightSide = maxPosX(NodeLayout.getLeftChild(node));
      curMax = rightSide > curMax ? rightSide : curMax;
    }
    if (NodeLayout.getNext(node) != null)
    {
      double rightSide = maxPosX(NodeLayout.getNext(node));
      curMax = rightSide > curMax ? rightSide : curMax;
    }
    return curMax;
  }


  /**
   * This method returns the smallest final position of a node and its following siblings
   * and all of their descendants.
   * @param node the first node
   * @return the minimum position
   */
  private double minPosX(NodeLayout node)
  {
    double curMin = NodeLayout.getWeight(node);
    if (NodeLayout.getLeftChild(node) != null)
    {
      double leftSide = minPosX(NodeLayout.getLeftChild(node));
      curMin = leftSide < curMin ? leftSide : curMin;
    }
    if (NodeLayout.getNext(node) != null)
    {
      double leftSide = minPosX(NodeLayout.getNext(node));
      curMin = leftSide < curMin ? leftSide : curMin;
    }
    return curMin;
  }

  /**
   * This method builds the layout tree for the subtree reached through a link.
   * @param link the link to the node we are building
   * @param parent the parent of the node being built
   * @param rootNode the dummy node, which is left out
   * @param visited the layout of each node built
   * @return the laid out node, or null if there is none
   */
  private NodeLayout buildLayout(NodeEntry link,NodeLayout parent,NodeData<BTNodeLoc> rootNode,
    Map<NodeData<BTNodeLoc>, NodeLayout> visited)
  {
    NodeData<BTNodeLoc> node = getNodeData(link);
    if ((node == null) || node == rootNode)
    {
      return null;
    }
    BTNodeLoc nodeLoc = node.getLocation();
    TraversalState state = nodeLoc.ni;
    NodeLayout curNode = new NodeLayout();
    NodeLayout.setNode(curNode,node);
    NodeLayout.setDepth(curNode,nodeLoc.depth);
    visited.put(node,curNode);
    NodeLayout.setParent(curNode,parent);
    NodeData<BTNodeLoc> leftLink = getNodeDataExcluding(TraversalState.getStartEntry(state),rootNode);
    NodeData<BTNodeLoc> rightLink = getNodeDataExcluding(TraversalState.getEndEntry(state),rootNode);
    NodeLayout leftChild = buildLayout(TraversalState.getStartEntry(state),curNode,rootNode,visited);
    NodeLayout rightChild = buildLayout(TraversalState.getEndEntry(state),curNode,rootNode,visited);
    NodeLayout.setHidden(curNode,leftLink != null);
    NodeLayout.setExpanded(curNode,rightLink != null);

    NodeLayout.setLeftChild(curNode, leftLink != null ? leftChild : rightChild);
    NodeLayout.setRightChild(curNode, (rightLink != null ? rightChild : leftChild));
    if (leftChild != null)
    {
      NodeLayout.setNext(leftChild,rightChild);
    }
    if (rightChild != null)
    {
      NodeLayout.setPrevious(rightChild,leftChild);
    }
    NodeLayout.setOrder(curNode,1 + Math.max(leftChild == null ? 0 : NodeLayout.getOrder(leftChild),rightChild == null ? 0 : NodeLayout.getOrder(rightChild)));
    return curNode;
  }

  /**
   * This method determines whether a node is hidden: a null object or a negative index.
   * @param node the node being tested
   * @param debugRoot the debugger hosting the structure
   */
  private boolean isHiddenNode(Value node,DebugContext debugRoot)
  {
    if (node.isObject())
    {
      return node.isNull();
    }
    try
    {
      return node.toLong(debugRoot) < 0;
    }
    catch (NoConversionException nce)
    {
      return false;
    }
  }

  /**
   * This method lays out the tree reached through a link and stores the positions of its nodes.
   * @param link the root of the tree being measured
   * @param curPos receives the depth of the tree
   * @param rootNode the dummy node
   * @param recomputePosition whether the dummy node should be placed under the tree
   * @return the lowest position, the highest position, and the width of the tree
   */
  private double[] computeSubtree(NodeEntry link,int[] curPos,NodeData<BTNodeLoc> rootNode,
    boolean recomputePosition)
  {
    NodeData<BTNodeLoc> node = getNodeData(link);
    if (node == null)
    {
      return new double[]{0.0, 0.0, 0.0};
    }
    Map<NodeData<BTNodeLoc>,NodeLayout> layouts = new HashMap<>();
    NodeLayout curLayout = buildLayout(link,null,rootNode,layouts);
    if (curLayout == null)
    {
      if (recomputePosition && rootNode != null && node == rootNode)
      {
        curPos[0]++;
        return new double[]{0.0, 0.0, 1.0};
      }
      return new double[]{0.0, 0.0, 0.0};
    }
    int maxDepth = NodeLayout.getOrder(curLayout);
    curPos[0] = maxDepth;
    NodeLayout[] packer = new NodeLayout[maxDepth + 1];
    assignPositions(curLayout,packer,rootNode);
    shiftSubtree(curLayout, 0.0);

    // place the root of the tree at position 0
    shiftPosX(curLayout,-NodeLayout.getWeight(curLayout));
    double minPos = minPosX(curLayout);
    double maxPos = maxPosX(curLayout);
    for (NodeLayout node1 : layouts.values())
    {
      NodeData<BTNodeLoc> myNode = NodeLayout.getNode(node1);
      myNode.getLocation().p = NodeLayout.getWeight(node1);
    }
    if (recomputePosition && rootNode != null)
    {
      rootNode.getLocation().depth = maxDepth;
      rootNode.getLocation().p = (minPos + maxPos) / 2.0;
      curPos[0] += 1;
    }
    return new double[]{minPos,maxPos,(maxPos - minPos + 1)};
  }

  /**
   * This method lays out the tree of every row and stores the extents, widths and depths.
   * @param updateData the data to store layout information in
   */
  private void computeExtents(BTStructData updateData)
  {
    for (int i = 0; i < updateData.nodes.length; i++)
    {
      int[] curDepth = new int[1];
      double[] results = computeSubtree(updateData.nodes[i],curDepth,updateData.rootNode,i == 0);
      updateData.leftExtents[i] = results[0];
      updateData.rightExtents[i] = results[1];
      updateData.widths[i] = results[2];
      updateData.depths[i] = curDepth[0];
    }
  }

  /**
   * This method finds the first descendant at a given depth below a node.
   * @param parent the node to search below
   * @param curDepth the depth of parent
   * @param maxDepth the depth to look for
   * @return the first node at that depth, or null if there is none
   */
  private NodeLayout findContour(NodeLayout parent,int curDepth,int maxDepth)
  {
    if (curDepth >= maxDepth)
    {
      return parent;
    }
    if (NodeLayout.getLeftChild(parent) == null)
    {
      return null;
    }
    NodeLayout leftChild = NodeLayout.getLeftChild(parent);
    NodeLayout result = findContour(leftChild,curDepth + 1, maxDepth);
    while (result == null && NodeLayout.getNext(leftChild) != null)
    {
      leftChild = NodeLayout.getNext(leftChild);
      result = findContour(leftChild, curDepth + 1, maxDepth);
    }
    return result;
  }

  /**
   * This method computes the final position of every node by adding the offsets of its ancestors.
   * @param root the node to start at; its following siblings are handled too
   * @param x the accumulated offset
   */
  private void shiftSubtree(NodeLayout root, double x)
  {
    double oldPosX = NodeLayout.getPosX(root);
    double newPosX = oldPosX + x;
    if (NodeLayout.getLeftChild(root) != null)
    {
      double newX = x + NodeLayout.getPosY(root);
      shiftSubtree(NodeLayout.getLeftChild(root),newX);
    }
    if (NodeLayout.getNext(root) != null)
    {
      shiftSubtree(NodeLayout.getNext(root), x);
    }
    NodeLayout.setWeight(root,newPosX);
  }

  /**
   * This method assigns preliminary positions to the nodes under the given root.
   * @param root the root of the tree to examine
   * @param packer the last node seen at each depth
   * @param rootNode the dummy node
   */
  private void assignPositions(NodeLayout root,NodeLayout[] packer,NodeData<BTNodeLoc> rootNode)
  {
    // remember the previous node at the same depth
    NodeLayout.setFirstChild(root, packer[NodeLayout.getDepth(root)]);
    packer[NodeLayout.getDepth(root)] = root;
    if (NodeLayout.getPrevious(root) != null)
    {
      NodeLayout.setPosX(root,NodeLayout.getPosX(NodeLayout.getPrevious(root)) + 1);
    }
    if (NodeLayout.getLeftChild(root) == null)
    {
      return;
    }
    NodeLayout child = NodeLayout.getLeftChild(root);
    while (child != null)
    {
      assignPositions(child,packer,rootNode);
      child = NodeLayout.getNext(child);
    }
    double curX = (NodeLayout.getPosX(NodeLayout.getLeftChild(root)) + NodeLayout.getPosX(NodeLayout.getRightChild(root)))/2.0;
    double width = 1.0;
    if (!showCompact())
    {
      if (!NodeLayout.isHidden(root))
      {
        // no left child: shift half a unit
        curX -= width/2.0;
      }
      else if (!NodeLayout.isExpanded(root))
      {
        // no right child: shift half a unit the other way
        curX += width/2.0;
      }
    }
    if (NodeLayout.getPrevious(root) != null)
    {
      NodeLayout.setPosY(root,NodeLayout.getPosX(root) - curX);
      separateContours(root);
    }
    else
    {
      NodeLayout.setPosX(root,curX);
    }
  }

  /**
   * This method shifts the final positions of a node, its following siblings and their descendants.
   * @param root the first node to shift
   * @param toShift the amount to shift the position of all nodes
   */
  private void shiftPosX(NodeLayout root,double toShift)
  {
    NodeLayout.setWeight(root,NodeLayout.getWeight(root) + toShift);
    if (NodeLayout.getLeftChild(root) != null)
    {
      shiftPosX(NodeLayout.getLeftChild(root),toShift);
    }
    if (NodeLayout.getNext(root) != null)
    {
      shiftPosX(NodeLayout.getNext(root),toShift);
    }
  }

  /**
   * This method retrieves the node of a visible entry.
   * @param entry the entry
   * @return the node, or null if the entry is null or not visible
   */
  private NodeData<BTNodeLoc> getNodeData(NodeEntry entry)
  {
    if (entry != null && entry.visible)
    {
      return entry.node;
    }
    else
    {
      return null;
    }
  }

  /**
   * This method retrieves the node of a visible entry unless it is the given node.
   * @param entry the entry
   * @param rootNode the node to exclude
   * @return the node, or null
   */
  private NodeData<BTNodeLoc> getNodeDataExcluding(NodeEntry entry,NodeData<BTNodeLoc> rootNode)
  {
    if (entry == null || !entry.visible)
    {
      return null;
    }
    else if (rootNode == null || entry.node != rootNode)
    {
      return entry.node;
    }
    else
    {
      return null;
    }
  }

  /**
   * This method returns the rectangle to draw a row label in.
   * @param rowNumber the row number
   * @param drawMetrics the bounds of the label text
   * @param state the state being drawn
   * @return the rectangle to draw the label in
   */
  @Override
  protected Rectangle getElementRect(int rowNumber,Rectangle2D drawMetrics,
    AnimatingLinkedView<BTVSettings,BTNodeLoc,BTStructData>.State state)
  {
    double height = drawMetrics.getHeight();
    double yPos;
    NodeEntry entry = state.getCurrentData().nodes[rowNumber];
    if (entry == null  || !entry.visible)
    {
      Rectangle startRect = computeNodeRect(rowNumber,null,state,true);
      Rectangle endRect = computeNodeRect(rowNumber + 1,null,state,true);
      int fontHeight = rowNumber == 0 ? presentation.getFontHeight() : 0;
      yPos = (startRect.y + endRect.y - fontHeight)/2.0;
    }
    else
    {
      Rectangle innerRect = computeNodeRect(rowNumber,entry.node,state,true);
      Rectangle rect = presentation.getNodeRect(innerRect);
      yPos = rect.getCenterY();
    }
    int rightOffset = presentation.getLabelRightOffset();
    int width = (int)(drawMetrics.getWidth() + 0.5);
    if (!showVertical() && showReversed())
    {
      int compactWidth = (state.getAnimationStep() > 0 && state.getCurrentData().mergedLayout != null) ? LayoutCache.getRows(state.getCurrentData().mergedLayout):LayoutCache.getRows(state.getCurrentData().layout);
      return new Rectangle(compactWidth + presentation.getMargin() * 2 + presentation.getSquareLength(),(int)(yPos - height/2.0),
                           width,(int)(height + 0.5));
    }
    return new Rectangle(rightOffset - width,(int)(yPos - height/2.0),
                         width,(int)(height + 0.5));
  }

  /**
   * This method returns the fill color of a node.
   * @param nodeData the data for the node to get the fill color of
   * @return the fill color of this node, or null for the default.
   */
  @Override
  protected Color nodeColor(NodeData<BTNodeLoc> nodeData)
  {
    Integer index = TraversalState.getIndex(nodeData.getLocation().ni);
    return (index == null) ? null : new Color(index);
  }

  @Override
  protected boolean usesVerticalLabels()
  {
    return false;
  }

  /**
   * This method loads settings from the previously saved Element.
   * @param el the Element to restore from.
   */
  @Override
  protected void loadSettings(Element el)
  {
    super.loadSettings(el);
    BTVSettings settings = getSettings();
    try
    {
      settings.showCompact = XmlUtil.getBooleanOrDefault(el,STRINGS[1],false,
        settings.showCompact);
    }
    catch (XmlException valueEx)
    {
      // keep the current value.
    }
  }

  /**
   * This method retrieves the node at a given location.
   * @param phys the location of the node
   * @param stateData the data to search
   * @return the node at the given location or null if there is none
   */
  @Override
  protected NodeData<BTNodeLoc> findNodeData(BTNodeLoc phys,BTStructData stateData)
  {
    if (phys.row >= stateData.nodes.length)
    {
      return null;
    }
    NodeEntry entry = stateData.nodes[phys.row];
    if (entry == null || !entry.visible)
    {
      return null;
    }
    for (int i = 0; i < phys.depth; i++)
    {
      boolean useEnd = phys.path.get(i);
      TraversalState entries = entry.node.getLocation().ni;
      if (useEnd)
      {
        entry = TraversalState.getEndEntry(entries);
      }
      else
      {
        entry = TraversalState.getStartEntry(entries);
      }
      if (entry == null || !entry.visible)
      {
        return null;
      }
    }

    return entry.node;
  }

  /**
   * This method turns a part of the string table into characters.
   * @param part the encoded part
   * @return the characters of the part
   */
  private static char[] toChars(String part)
  {
    char[] chars = part.toCharArray();
    if (chars.length == 1)
    {
      chars[0] ^= 0x69;
    }
    return chars;
  }

  /**
   * This method decodes an entry of the string table.
   * @param key the key for the entry
   * @param chars the encoded characters, decoded in place
   * @return the decoded string
   */
  private static String decode(int key,char[] chars)
  {
    for (int i = 0; i < chars.length; i++)
    {
      int mask;
      switch (i % 7)
      {
        case 0:
          mask = 91;
          break;
        case 1:
          mask = 82;
          break;
        case 2:
          mask = 57;
          break;
        case 3:
          mask = 120;
          break;
        case 4:
          mask = 67;
          break;
        case 5:
          mask = 29;
          break;
        default:
          mask = 105;
          break;
      }
      chars[i] = (char)(chars[i] ^ (key ^ mask));
    }
    return new String(chars).intern();
  }

  protected static class BTVSettings extends PresentationView.Settings
  {
    /**
     * Whether the tree is laid out compactly.
     */
    public boolean showCompact;

    /**
     * This constructor makes a set of default settings.
     */
    public BTVSettings()
    {
      super();
      showRound = true;
      showVertical = true;
    }

    /**
     * This method creates an independent copy of these settings.
     * @return the copy of the settings
     */
    @Override
    public BTVSettings getCopy()
    {
      try
      {
        return(BTVSettings)clone();
      }
      catch (CloneNotSupportedException ivce)
      {
        return null;
      }
    }
  }

  protected static class BTStructData extends StructureData<NodeData<BTNodeLoc>>
  {
    /**
     * Whether the node values are objects rather than primitives.
     */
    private boolean valuesAreObjects;

    /**
     * The entry for the root of each row.
     */
    NodeEntry[] nodes;

    /**
     * The width of the tree in each row, in node units.
     */
    private double[] widths;

    /**
     * The lowest node position of the tree in each row.
     */
    private double[] leftExtents;

    /**
     * The highest node position of the tree in each row.
     */
    private double[] rightExtents;

    /**
     * The depth of the tree in each row.
     */
    private int[] depths;

    /**
     * The nodes of each row.
     */
    List<List<NodeData<BTNodeLoc>>> nodeLists;

    /**
     * The data of the dummy node, or null if there is none.
     */
    private NodeData<BTNodeLoc> rootNode;

    /**
     * The data for the array area.
     */
    private ArrayData arrayData;

    /**
     * The label of each row.
     */
    private String[] labels;

    /**
     * The root node of each row.
     */
    private List<NodeData<BTNodeLoc>> allNodes;

    /**
     * An error message to show, or null.
     */
    private String errorMessage;

    /**
     * This flag indicates whether the size limit was hit, and thus not all nodes were read.
     */
    private boolean sizeLimitHit;

    /**
     * The row sizes for this data.
     */
    private LayoutCache layout;

    /**
     * The row sizes merged with those of the previous data, used while animating.
     */
    private LayoutCache mergedLayout;

    @Override
    public Iterator<NodeData<BTNodeLoc>> getNodeIterator()
    {
      return new BTNodeIterator(this);
    }

    /**
     * This method returns the row dimensions of the structure.
     * @return an object describing the depth of each row
     */
    @Override
    public Object rowDimension()
    {
      return new IntArrayKey(depths);
    }

    /**
     * This method indicates whether the size limit was exceeded.
     * @return true if not all nodes were read
     */
    @Override
    public boolean sizeLimitExceeded()
    {
      return sizeLimitHit;
    }
  }

  /**
   * The location of a node in the view.
   */
  protected static class BTNodeLoc implements NodeLocation, Locatable<BTNodeLoc>
  {
    /**
     * The row index of the node, where row 0 holds the root node.
     */
    public int row;

    /**
     * The label of the row.
     */
    public String rowId;

    /**
     * An object identifying the scope of the row.
     */
    public Object scopeID;

    /**
     * The depth of the node in its tree.
     */
    public int depth;

    /**
     * The position of the node across its row.
     */
    public double p;

    /**
     * the path to a node from the root.
     */
    public BitSet path;

    /**
     * The links and color of the node.
     */
    public TraversalState ni;

    /**
     * This constructor creates a node location.
     * @param row the row containing the node
     * @param rowId the label of the row
     * @param scopeID the scope identifier
     * @param depth the depth of this node in its row
     * @param path the path to the node
     * @param ni the links and color of the node
     */
    public BTNodeLoc(int row, String rowId, Object scopeID,int depth,
      BitSet path, TraversalState ni)
    {
      this.row = row;
      this.rowId = rowId;
      this.scopeID = scopeID;
      this.depth = depth;
      this.path = path;
      this.ni = ni;
    }

    /**
     * This method compares two locations.
     * @param obj the object to compare to
     * @return true if the locations are equal
     */
    @Override
    public boolean equals(Object obj)
    {
      if (!(obj instanceof BTNodeLoc))
      {
        return false;
      }
      BTNodeLoc otherNode = (BTNodeLoc)obj;
      return (row == otherNode.row && depth == otherNode.depth && path.equals(otherNode.path));
    }

    /**
     * This method indicates that the view does not distinguish entries.
     */
    @Override
    public String getEntryDescription()
    {
      return "";
    }

    /**
     * This method indicates that the view does not assign names to nodes.
     * @return null
     */
    @Override
    public String getLabel()
    {
      return null;
    }

    /**
     * This method returns the row of the node.
     * @return the row of this node
     */
    @Override
    public int getRow()
    {
      return row;
    }

    /**
     * This method returns the row identifier.
     * @return the row identifier.
     */
    @Override
    public String getRowId()
    {
      return rowId;
    }

    /**
     * This method retrieves the scope identifier.
     * @return the identifier for the scope
     */
    @Override
    public Object getScope()
    {
      return scopeID;
    }

    /**
     * This method returns the hashcode.
     * @return the hashcode of the node location.
     */
    @Override
    public int hashCode()
    {
      return (row << 20) + (depth << 10) + path.hashCode();
    }

    /**
     * This method checks if the node has moved within its row.
     * @param otherLoc another node location
     * @return true if the rows are equal and the paths differ
     */
    @Override
    public boolean isMoved(BTNodeLoc otherLoc)
    {
      return (row == otherLoc.row && !path.equals(otherLoc.path));
    }

    /**
     * This method checks if the node position has changed.
     * @param otherLoc another node location
     * @return true if the positions differ by more than 1/4 of a unit
     */
    @Override
    public boolean isRepositioned(BTNodeLoc otherLoc)
    {
      return (Math.abs(p - otherLoc.p) > 0.25);
    }

    /**
     * This method returns a text representation of the node location.
     * @return the string representation of this node location.
     */
    @Override
    public String toString()
    {
      return "" + row + depth + path;
    }
  }

  /**
   * An element of the array area.
   */
  protected static class ArrayElementData implements PresentationElement.ArrayElementInfo
  {
    /**
     * The text of the element.
     */
    private String text;

    /**
     * The value of the element.
     */
    private Value value;

    /**
     * The node value of the element.
     */
    private Value nodeValue;

    /**
     * This constructor initializes the element.
     * @param text the text of the element
     * @param value the value of the element
     * @param nodeValue the node value of the element
     */
    public ArrayElementData(String text, Value value, Value nodeValue)
    {
      this.text = text;
      this.value = value;
      this.nodeValue = nodeValue;
    }

    /**
     * This method retrieves the node value of the element.
     * @return the node value
     */
    @Override
    public Value getNodeValue()
    {
      return nodeValue;
    }

    /**
     * This method retrieves the text of the element.
     * @return the text corresponding to this element
     */
    @Override
    public String getText()
    {
      return text;
    }

    /**
     * This method retrieves the value of the element.
     * @return the value corresponding to the element
     */
    @Override
    public Value getValue()
    {
      return value;
    }
  }

  protected static class ArrayData implements PresentationElement.ArrayInfo
  {
    /**
     * The name of the field corresponding to the array.
     */
    public String fieldName;

    /**
     * The value of the field.
     */
    public Value fieldValue;

    /**
     * The data corresponding to each element of the array.
     */
    public ArrayElementData[] elementData = new ArrayElementData[0];

    /**
     * The type of the array.
     */
    public int type;

    /**
     * Whether the array is continued.
     */
    public boolean continued;

    /**
     * This method retrieves an element of the array.
     * @param index the index of the entry to retrieve
     * @return the requested element
     */
    @Override
    public PresentationElement.ArrayElementInfo getElementData(int index)
    {
      return elementData[index];
    }

    /**
     * This method returns the number of elements.
     * @return the number of entries described
     */
    @Override
    public int getElementDataLength()
    {
      return elementData.length;
    }

    /**
     * This method retrieves the name of the field.
     * @return the field name
     */
    @Override
    public String getFieldName()
    {
      return fieldName;
    }

    /**
     * This method retrieves the value of the field.
     * @return the field value
     */
    @Override
    public Value getFieldValue()
    {
      return fieldValue;
    }

    /**
     * This method returns the type of the array.
     * @return the type
     */
    @Override
    public int getType()
    {
      return type;
    }

    /**
     * This method indicates whether the array is continued.
     * @return whether the array is continued
     */
    @Override
    public boolean isContinued()
    {
      return continued;
    }
  }
}
