/*
 * Abstract base for an animated view of a linked structure. Its steps are: a subclass turns a
 * debugger value into structure data; each node is paired with its counterpart in the previous
 * snapshot; a countdown moves the drawing from the old layout to the new one. The State object
 * holds both snapshots and the counters, and update installs a fresh State instead of editing the
 * shown one. updateGui then hands that State to configure and repaints. Painting helpers draw
 * nodes, labels with anchor squares and arrows, and field arrows, using theme colors cached by
 * refreshColors. Mouse clicks become a selection that updateSelectionValue turns into a selection
 * view value and a drag payload.
 */
package solsavo.viewer.presentation;

import java.awt.AlphaComposite;
import java.awt.BasicStroke;
import java.awt.Color;
import java.awt.Composite;
import java.awt.Dimension;
import java.awt.FontMetrics;
import java.awt.Graphics;
import java.awt.Graphics2D;
import java.awt.Point;
import java.awt.Rectangle;
import java.awt.Stroke;
import java.awt.event.MouseEvent;
import java.awt.geom.AffineTransform;
import java.awt.geom.Point2D;
import java.awt.geom.Rectangle2D;
import java.util.ArrayList;
import java.util.Iterator;
import java.util.List;

import javax.swing.JPanel;

import solsavo.Colors;
import solsavo.Drawing;
import solsavo.viewer.PaintUtil;
import solsavo.viewer.Util;
import solsavo.viewer.ViewerCreateData;
import solsavo.viewer.ViewerException;
import solsavo.viewer.ViewerInitData;
import solsavo.viewer.ViewerUpdateData;
import solsavo.viewer.ViewerUpdateType;
import solsavo.viewer.ViewerValueData;
import solsavo.viewer.gui.ValueDragData;
import solsavo.viewer.gui.ValueDragger;
import solsavo.viewer.jgrdi.DebugContext;
import solsavo.viewer.jgrdi.Value;

import org.w3c.dom.Element;

import unnamed.ComponentUtil;
import unnamed.Theme;

public abstract class AnimatingLinkedView<T extends PresentationView.Settings,N extends NodeLocation & Locatable<? super N>,S extends StructureData<NodeData<N>>> extends PresentationView<T>
{
  /**
   * Text looked up by fixed index, such as 9 or 10, by the methods below; filled once by the
   * static initializer that follows.
   */
  private static final String[] stringTable;
  
  /**
   * Reads chunks whose length is given by the character that follows the previous chunk, runs each
   * through toChars and decode with the current key, and fills slots in order. When the first data
   * string is used up, one second pass runs with its own start length and key. Slots never filled
   * keep the value from the fill below.
   */
  static
  {
    /* Decode the string table. */
    final String[] strings = new String[12];
    java.util.Arrays.fill(strings, "");
    int count = 0;
    String data = "";
    int dataLength = "".length();
    char chunkLength = '\r';
    int pos = -1;
    int key = 4;
    boolean second = false;
    while(dataLength > 0)
    {
      pos++;
      strings[count++] = decode(key,toChars(data.substring(pos,pos+chunkLength)));
      pos += chunkLength;
      if(pos < dataLength)
      {
        chunkLength = data.charAt(pos);
        continue;
      }
      if(second)
        break;
      second = true;
      data = "";
      dataLength = "".length();
      chunkLength = '\u001e';
      pos = -1;
      key = 127;
    }
    stringTable = strings;
  }
  
  /**
   * Snapshot of what is drawn: the current and previous structure data plus the animation
   * counters. Only update in the outer class writes these fields, and it installs a new State
   * rather than changing one already published, so a painter holding a reference sees consistent
   * values.
   */
  protected final class State
  {
    private S current;
    private S previous;
    private int animationStep;
    private int animationSteps;
    public State()
    {
      super();
    }
    /**
     * Copy constructor used by the ANIMATE path to carry both snapshots over and then change only
     * the step. A null argument leaves null data and zero counters.
     */
    public State(final AnimatingLinkedView<T, N, S>.State state)
    {
      super();
      if(null == state)
        return;
      this.current = state.current;
      this.previous = state.previous;
      this.animationStep = state.animationStep;
      this.animationSteps = state.animationSteps;
    }
    /**
     * Counts down toward zero. Painting and selection code treat a value of zero or less as idle,
     * meaning the final layout is shown.
     */
    public int getAnimationStep()
    {
      return this.animationStep;
    }
    public S getCurrentData()
    {
      return this.current;
    }
    public int getNumAnimationSteps()
    {
      return this.animationSteps;
    }
    public S getPreviousData()
    {
      return this.previous;
    }
  }
  
  /**
   * Exact equality matches at once. Otherwise the name must start with the prefix held in table
   * slot 9, and only the text after its last backtick, trimmed, is compared. Example: "p`  foo "
   * against "foo" gives idx 1 and substring "  foo ", which trims to "foo", so it matches. With no
   * backtick, idx is -1 and the whole trimmed name is compared. A backtick only at index 0 is
   * rejected.
   */
  public static boolean matchesLocal(final String name, final String candidate)
  {
    if(null == name)
      return false;
    if(name.equals(candidate))
      return true;
    if(false == name.startsWith(AnimatingLinkedView.stringTable[9]))
      return false;
    final int idx = name.lastIndexOf('`');
    if(idx == 0)
      return false;
    return name.substring(idx + 1).trim().equals(candidate);
  }
  
  /**
   * Theme colors shared by every instance. They stay null until refreshColors first runs, so
   * painting must follow a refresh.
   */
  private static Color fgColor;
  private static Color subduedColor;
  private static Color bgBlueColor;
  private static Color blackColor;
  private static Color highlightColor;
  private static Color greenColor;
  private static Color blueColor;
  private static Color redColor;
  private static Color magentaColor;
  /**
   * Theme state flags seen at the last refresh. Starting at -1 makes the first refreshColors call
   * reload unless the theme reports exactly -1.
   */
  private static int lastTheme;
  
  private static Composite fadedComposite;
  
  static
  {
    lastTheme = -1;
  }
  
  /**
   * Reloads the cached colors only when the theme flags differ from the last call, so calling this
   * on every paint costs one comparison. The faded composite draws at 60% opacity over what is
   * beneath and dims arrows.
   */
  static void refreshColors()
  {
    final int theme = Theme.getInstance().getStateFlags();
    if(theme == AnimatingLinkedView.lastTheme)
      return;
    AnimatingLinkedView.lastTheme = theme;
    
    AnimatingLinkedView.fgColor = Drawing.getColor(Colors.FG);
    AnimatingLinkedView.subduedColor = Drawing.getColor(Colors.FG_SUBDUED);
    AnimatingLinkedView.bgBlueColor = Drawing.getColor(Colors.BG_BLUE);
    AnimatingLinkedView.blackColor = Drawing.getColor(Colors.BLACK);
    AnimatingLinkedView.highlightColor = Drawing.getColor(Colors.HL_RED);
    AnimatingLinkedView.greenColor = Drawing.getColor(Colors.GREEN);
    AnimatingLinkedView.blueColor = Drawing.getColor(Colors.BLUE);
    AnimatingLinkedView.redColor = Drawing.getColor(Colors.RED);
    AnimatingLinkedView.magentaColor = Drawing.getColor(Colors.MAGENTA);
    AnimatingLinkedView.fadedComposite = AlphaComposite.getInstance(AlphaComposite.SRC_OVER, .6f);
  }
  
  /**
   * Returns null until refreshColors has run once.
   */
  protected static Composite getFadedComposite()
  {
    return AnimatingLinkedView.fadedComposite;
  }
  
  private ViewerInitData initData;
  private JPanel panel;
  /**
   * Read by painting, selection and configure. update replaces it with a new instance.
   */
  AnimatingLinkedView<T,N,S>.State currentState = new State();
  
  private String rootName;
  /**
   * Starts as an empty selection. updateSelection swaps in a new object only when a click changes
   * it, so an equality check against lastSelection detects changes.
   */
  private SelectionData<N> selection = new SelectionData<N>(SelectionType.NONE,null,0);
  /**
   * lastSelection and lastValue record what was last pushed to the selection view, so
   * updateSelectionValue can skip pushes that would change nothing.
   */
  private SelectionData<N> lastSelection;
  /**
   * Number of value slots per node. It sizes the per-node arrays in paintNodes and
   * updateSelection.
   */
  private int valueCount;
  private Object lastValue;
  
  /**
   * Written by updateSelectionValue and read by createDragData when a drag starts. Both fields are
   * swapped together under lock so a reader never pairs one selection's value with another's
   * expression.
   */
  private Value dragValue;
  private String dragExpression;
  private final Object lock = new Object();
  /**
   * Passed to configure as isEnd. It is false only after an ANIMATE update that leaves the step
   * above zero.
   */
  private boolean animationDone;
  
  /**
   * Copies both drag fields under the lock, then builds the payload with the init data's scope. A
   * null value means nothing is draggable, and the drag point is ignored.
   */
  private ValueDragData createDragData(@SuppressWarnings("unused") final Point point)
  {
    final Value value;
    final String expr;
    synchronized(lock)
    {
      value = dragValue;
      expr = dragExpression;
    }
    if(null == value)
      return null;
    return new ValueDragData(expr,value,null,initData.getScope(),null);
  }
  
  /**
   * The four constructors differ only in what they forward. The int overloads OR the caller's
   * settings into the base flag value 5, so those base bits are always kept.
   */
  public AnimatingLinkedView(final ViewerCreateData _cd, final int _valueCount)
  {
    super(_cd, 5, 1);
    this.valueCount = _valueCount;
  }
  
  public AnimatingLinkedView(final ViewerCreateData _cd, final int _valueCount, final boolean hasJumpDownListener, final boolean canHaveRightClickContextMenu)
  {
    super(_cd, 5, 1, hasJumpDownListener, canHaveRightClickContextMenu);
    this.valueCount = _valueCount;
  }
  
  public AnimatingLinkedView(final ViewerCreateData _cd, final int _valueCount, final int _settings)
  {
    super(_cd, 5 | _settings, 1);
    this.valueCount = _valueCount;
  }
  
  public AnimatingLinkedView(final ViewerCreateData _cd, final int _valueCount, final int _settings, final boolean hasJumpDownListener, final boolean canHaveRightClickContextMenu)
  {
    super(_cd, 5 | _settings, 1, hasJumpDownListener, canHaveRightClickContextMenu);
    this.valueCount = _valueCount;
  }
  
  /**
   * The subclass lays out the panel for the given state. isEnd is true when no more animation
   * frames follow.
   */
  protected abstract void configure(final boolean isEnd, final JPanel p, final AnimatingLinkedView<T,N,S>.State animState);
  
  /**
   * The root name falls back from the expression to the name, then to an empty string, so row-0
   * selection text never holds null.
   */
  @Override
  public void build(final ViewerInitData ivd, final Element xml)
  {
    super.build(ivd,xml);
    this.initData = ivd;
    
    rootName = ivd.getExpression();
    if(rootName == null)
      rootName = ivd.getName();
    if(rootName == null)
      rootName = "";
  }
  
  /**
   * Always lays out as the final state. Before createGui has run, panel is null.
   */
  @Override
  public void configure()
  {
    configure(true,panel,currentState);
  }
  
  /**
   * The mouse listener feeds updateSelection. The drag source calls createDragData only when a
   * drag begins, so it always reads the latest selection. initData must already be set by build.
   */
  @Override
  public JPanel createGui()
  {
    panel = new AnimatingLinkedPanel(this);
    panel.addMouseListener(new AnimatingViewMouseListener(this));
    panel.setOpaque(false);
    ValueDragger.createValueDragger(panel,initData,point -> createDragData(point));
    
    return panel;
  }
  
  /**
   * Applies the same true flag that update uses for the snapshot it drops. Either snapshot may be
   * null here.
   */
  @Override
  public void destroy()
  {
    /* Clear statechanged flags on old nodes and fields data. */
    if(null != currentState)
    {
      setCollectionState(currentState.previous,true);
      setCollectionState(currentState.current, true);
    }
  }
  
  protected abstract Rectangle getElementRect(final int index, final Rectangle2D bounds, final AnimatingLinkedView<T,N,S>.State animState);
  
  /**
   * Null or empty means no fields are shown: fillFields then stores null lists and paintNodes
   * skips field drawing.
   */
  public List<String> getDisplayFields()
  {
    return null;
  }
  
  public Dimension getMainSize()
  {
    return null;
  }
  
  public String getNodeType() throws ViewerException
  {
    return null;
  }
  
  protected abstract Point2D.Double getLinkTarget(final int link, final NodeData<N> nodeData, final AnimatingLinkedView<T,N,S>.State animState, final double outlineWidth);
  
  /**
   * Null tells paintLabels to place the label and anchor from the element rectangle instead of a
   * list link source.
   */
  protected Point2D.Double getLVLinkSource(final int index, final AnimatingLinkedView<T,N,S>.State animState)
  {
    return null;
  }
  
  /**
   * paintNodes also replaces a null result with the viewer background.
   */
  protected Color nodeColor(@SuppressWarnings("unused") final NodeData<N> nd)
  {
    return Drawing.getColor(Colors.VIEWER_BG);
  }
  
  protected abstract Rectangle getNodeRect(final NodeData<N> nd,final AnimatingLinkedView<T,N,S>.State animState);
  
  /**
   * Used only to build the size-limit message in update.
   */
  public int getSizeLimit()
  {
    return 0;
  }
  
  protected int getValueCount()
  {
    return valueCount;
  }
  
  protected abstract PresentationElement getPe(final NodeData<N> nd);

  protected boolean usesVerticalLabels()
  {
    return showVertical();
  }
  
  public boolean rightLabels()
  {
    return showReversed();
  }
  
  protected abstract NodeData<N> findNodeData(final N loc,final S dat);
  
  protected void paintEmptyArray(final PresentationElement elem, final Graphics2D g2)
  {
    elem.paintArray(g2,Drawing.getColor(Colors.VIEWER_BG), Drawing.getObjColor(0), -1,highlightColor);
  }
  
  protected void paintHashElement(final PresentationElement me, final Graphics2D g2, final Rectangle rect, final boolean isDict, final boolean isCtn, final String eName, final Rectangle r0, final Rectangle r1)
  {
    me.paintHashArrayElement(g2,rect,Drawing.getColor(Colors.VIEWER_BG),highlightColor,isDict,isCtn,eName,r0,r1);
  }
  
  /**
   * For each label this draws the text in its element rectangle, an anchor square beside it, and
   * an arrow to the matching node. labels and targets are parallel, so targets needs an entry for
   * every label index. The top title and dotted separator appear when there are several labels, or
   * one label with a top label while idle.
   */
  protected void paintLabels(final AnimatingLinkedView<T,N,S>.State animState, final Graphics2D g2, final String[] labels, final List<NodeData<N>> targets, final String topLabel, final int topLabelY, final PresentationElement pe)
  {
    if(null == panel)
      return;
    
    final boolean idle = animState.getAnimationStep() <= 0;
    
    g2.setFont(scaleFont(panel.getFont()));
    final FontMetrics fm = g2.getFontMetrics();
    
    /* Draw the top label. */
    /* An array (more than one variable) gets the stock array title
       without the variable name. */
    if(labels.length > 1 || idle && topLabel != null && labels.length == 1)
    {
      /* Draw a dotted line. */
      g2.setColor(subduedColor);
      final Stroke savedStroke = g2.getStroke();
      // The dash and gap lengths both equal the thin edge width, giving an even dotted line.
      final float fialen = pe.getThinEdge();
      g2.setStroke(new BasicStroke(fialen,BasicStroke.CAP_BUTT,BasicStroke.JOIN_BEVEL,0f,new float[] {fialen,fialen},0f));
      // One font height above topLabelY. In vertical mode the same value is used as the x of a
      // vertical line.
      final int linePos = topLabelY-pe.getFontHeight();
      final int tw = panel.getWidth();
      /* In vertical mode the line starts below the fields area. */
      int trh = panel.getHeight();
      int fieldsHeight = pe.getFieldsAreaHeight();
      String labelchtxt = labels.length > 1?AnimatingLinkedView.stringTable[10]:AnimatingLinkedView.stringTable[1]+topLabel;
      // Vertical mode draws a vertical line and rotated text below the fields area. Example:
      // height 300, fields 40 and margin 5 give fieldsHeight 45 and trh 255, so the line runs from
      // y 45 to 300 and the title is chopped to 255 px.
      if(usesVerticalLabels())
      {
        if(fieldsHeight > 0)
          fieldsHeight += pe.getMargin();
        trh-=fieldsHeight;
        labelchtxt = Util.chopText(Util.encodeString(labelchtxt,true),g2,trh);
        g2.drawLine(linePos,fieldsHeight,linePos,fieldsHeight+trh);
      }
      else
        g2.drawLine(0,linePos,tw,linePos);
      g2.setStroke(savedStroke);
      // Baseline sits the font ascent plus 2 px past the line, rounded to the nearest pixel.
      final int labelBaseline = (int)(linePos+fm.getAscent()+2+.5);
      final int labelWidth = ComponentUtil.stringWidth(labelchtxt,fm,g2);
      if(usesVerticalLabels())
      {
        final AffineTransform oldTrx = g2.getTransform();
        // Text rotated by -90 degrees runs upward from the translation point. To center a
        // multi-label title, start at fieldsHeight plus (trh+width)/2. Example: 45 + (255+55)/2 =
        // 200, so the text spans y 145 to 200, centered on 172.5.
        final int transY = fieldsHeight +(labels.length > 1 ? (trh+labelWidth)/2 : trh-pe.getMargin());
        g2.translate(labelBaseline,transY);
        g2.rotate(-(Math.PI/2.0));
        g2.drawString(labelchtxt,0,0);
        g2.setTransform(oldTrx);
      }
      else
      {
        // The multi-label title is centered only if it fits between the two margins; otherwise it
        // starts at the left margin.
        if(labels.length > 1 && labelWidth <= tw-pe.getMargin()*2)
          g2.drawString(labelchtxt,(tw-labelWidth)/2,labelBaseline);
        else
          g2.drawString(labelchtxt,pe.getMargin(),labelBaseline);
      }
    }
    
    /* Draw the squares. */
    final int bigHalfSqr = pe.getSquareSpace()/2;
    // wdth is the outline width given to getLinkTarget: the edge width when outlines are off, else
    // 0.
    final boolean noOutline = Drawing.getNoOutline();
    final int wdth = noOutline?pe.getEdge():0;
    for(int x = 0; x < labels.length; x++)
    {
      String txt = labels[x];
      // An empty label skips the whole row, including its square and arrow.
      if(txt.length() == 0)
        continue;
      Rectangle2D fsize = ComponentUtil.stringBounds(txt,fm,g2);
      final Rectangle rr = getElementRect(x,fsize,animState);
      g2.setColor(fgColor);
      // Text is chopped only when the rectangle is narrower by more than half a pixel, then
      // measured again so the placement math uses the chopped width.
      if(rr.width < fsize.getWidth()-.5)
      {
        txt = Util.chopText(Util.encodeString(txt,true),g2,rr.width);
        fsize = ComponentUtil.stringBounds(txt,fm,g2);
      }
      if(x == 0 && labels[x].startsWith(""))
        g2.setColor(bgBlueColor);
      else
        g2.setColor(fgColor);
      if(usesVerticalLabels())
      {
        /* If this is a list visualizer, locate the label over the
           box rather than over the arrow. */
        int labelXPos;
        // List visualizers center the label on the link source x, clamped inside the rectangle.
        // Example: rectangle 10 to 60, text 30 wide, source x 20 gives 5, which is raised to 10.
        final Point2D.Double lv = getLVLinkSource(x,animState);
        if(null != lv)
        {
          labelXPos = (int)(lv.x-fsize.getWidth()/2.0);
          if(labelXPos < rr.x)
            labelXPos = rr.x;
          else if(labelXPos+fsize.getWidth() > rr.getMaxX())
            labelXPos = (int)(rr.getMaxX()-fsize.getWidth());
        }
        else
          labelXPos = rr.x+(rr.width-(int)fsize.getWidth())/2;
        g2.drawString(txt,labelXPos,(int)(rr.getMaxY()-fm.getDescent()));
      }
      else
      {
        int labelXPos;
        // Horizontal labels sit flush against the side nearest the nodes: left when reversed,
        // otherwise right-aligned.
        if(showReversed())
          labelXPos = rr.x;
        else
          labelXPos = rr.x+rr.width-(int)Math.ceil(fsize.getWidth());
        // Centers the text vertically: baseline = centerY - fontHeight/2 + ascent.
        final int labelYPos = (int)(rr.getCenterY()-fm.getHeight()/2.0+fm.getAscent());
        g2.drawString(txt,labelXPos,labelYPos);
      }
      
      final NodeData<N> nodeData = targets.get(x);
      // No target, or during animation a node with no previous location, means it is not drawn
      // yet. The square is then drawn empty and no arrow is drawn.
      final boolean isNULL = nodeData == null || false == idle && nodeData.getPreviousLocation() == null;
      /* Get the arrow target so we can jiggle the anchor. */
      Point2D.Double tgtpgd = isNULL?null:getLinkTarget(x,nodeData,animState,wdth);
      
      final Point2D.Double srcLv = getLVLinkSource(x,animState);
      double yPos, xPos;
      if(null != srcLv)
      {
        xPos = srcLv.x;
        yPos = srcLv.y;
      }
      else
      {
        // offs is 0.5 for an odd edge width and 0 for an even one, so odd strokes land on pixel
        // centers. Example: edge 3 gives 0.5.
        final double offs = pe.getEdge()%2/2.0;
        if(usesVerticalLabels())
        {
          xPos = (int)rr.getCenterX()+offs;
          /* If this isn't animating and the target of the arrow is roughly
             aligned, jiggle the anchor so it is plum on. */
          if(false != idle)
          {
            // If the target is within one edge width, both the anchor and the arrow end snap to
            // the same x, making the arrow straight.
            if(null != tgtpgd && Math.abs(tgtpgd.x-xPos) < pe.getEdge())
            {
              xPos = (int)tgtpgd.x+offs;
              tgtpgd.x = xPos;
            }
          }
          yPos = (int)rr.getMaxY()+pe.getMargin()+bigHalfSqr+offs;
        }
        else
        {
          // The square sits outside the rectangle on the side facing the nodes: half a square plus
          // half a margin away.
          if(rightLabels())
            xPos = rr.x-bigHalfSqr-pe.getMargin()/2-offs;
          else
            xPos = (int)rr.getMaxX()+bigHalfSqr+pe.getMargin()/2+offs;
          yPos = (int)rr.getCenterY()+offs;
          if(false != idle)
          {
            if(null != tgtpgd && Math.abs(tgtpgd.y-yPos) < pe.getEdge())
            {
              yPos = (int)tgtpgd.y+offs;
              tgtpgd.y = yPos;
            }
          }
        }
      }
      pe.paintSquare(g2,Drawing.getColor(Colors.VIEWER_BG),xPos,yPos,isNULL);
      
      
      if(null != tgtpgd)
      {
        Composite otherComposite = null;
        // nodeData is non-null here because tgtpgd is. When not idle, a previous location exists
        // because isNULL excluded nodes without one. An arrow pointing to a row other than its
        // label's is drawn faded.
        final boolean sameRow = x == nodeData.getLocation().getRow() && (false != idle || x == nodeData.getPreviousLocation().getRow());
        g2.setColor(fgColor);
        if(false == sameRow)
        {
          otherComposite = g2.getComposite();
          g2.setComposite(fadedComposite);
        }
        PaintUtil.drawArrow(g2,xPos,yPos,tgtpgd.x,tgtpgd.y,pe.getEdge(),pe.getArrowHeadWidth());
        if(false == sameRow)
          g2.setComposite(otherComposite);
      }
    }
  }
  
  protected abstract void paintMainView(final Graphics g, final JPanel view, final AnimatingLinkedView<T,N,S>.State animState);
  
  /**
   * Draws every node through its PresentationElement, then the fields and their arrows. During
   * animation, nodes without a previous location are skipped, matching the empty squares in
   * paintLabels.
   */
  protected void paintNodes(final AnimatingLinkedView<T,N,S>.State animState, final Graphics2D g2, final Color markColor)
  {
    final boolean idle = animState.getAnimationStep() <= 0;
    final S mainData = animState.current;
    final Iterator<NodeData<N>> iter = mainData.getNodeIterator();
    /* Draw nodes. */
    final Color[] colors = new Color[valueCount];
    for(int b = 0; b < valueCount; b++)
      colors[b] = Drawing.getObjColor(b);
    while(iter.hasNext())
    {
      final NodeData<N> nodeData = iter.next();
      
      if(idle == false && null == nodeData.getPreviousLocation())
        continue;
      final boolean outlined = selection.getType() == SelectionType.CONTAINER && nodeData.getLocation().equals(selection.getNodeLocation());
      final boolean[] selposts2 = new boolean[valueCount];
      final boolean[] nullposts2 = new boolean[valueCount];
      final String[] posts2 = new String[valueCount];
      final Color[] postcolors2 = new Color[valueCount];
      final ChangeType changeType = nodeData.getChangeType();
      for(int x = 0; x < valueCount; x++)
      {
        selposts2[x] = selection.getType() == SelectionType.VALUE && nodeData.getLocation().equals(selection.getNodeLocation()) && x == selection.getIndex();
        nullposts2[x] = nodeData.isNull(x);
        posts2[x] = nodeData.getText(x);
        final boolean changedValue = nodeData.getChangedValue(x);
        // Color order: a new node is green in every slot. A moved node is magenta where the slot
        // changed, else blue. A node that stayed is red where the slot changed, else black.
        if(changeType == ChangeType.CHANGE_NEW)
          postcolors2[x] = greenColor;
        else if(changeType == ChangeType.CHANGE_MOVED && changedValue == true)
          postcolors2[x] = magentaColor;
        else if(changeType == ChangeType.CHANGE_MOVED)
          postcolors2[x] = blueColor;
        else if(changedValue == true)
          postcolors2[x] = redColor;
        else
          postcolors2[x] = blackColor;
      }
      final int nl = nodeData.getNumLinks();
      final boolean[] finaull = new boolean[nl];
      for(int x = 0; x < nl; x++)
        finaull[x] = nodeData.linkIsNull(x);
      final String label = nodeData.getLocation().getLabel();
      final PresentationElement pe = getPe(nodeData);
      final Color backgroundColor = nodeColor(nodeData);
      // A null background from nodeColor falls back to the viewer background.
      pe.paintElement(g2,getNodeRect(nodeData,animState),backgroundColor == null? Drawing.getColor(Colors.VIEWER_BG) : backgroundColor,colors,highlightColor,outlined,selposts2,nullposts2,posts2,postcolors2,finaull,label,null,0);
    }
    
    final List<PresentationElement.FieldInfo> fieldsData = mainData.getFieldsData();
    if(null != fieldsData)
    {
      /* Draw fields. */
      final int selField = selection.getType() == SelectionType.FIELD?selection.getIndex():-1;
      // Returns one arrow start x per field. The field targets list must line up with it, and
      // fillFields builds both lists in step. getPe(null) is the element for the view as a whole.
      final double[] xEndpoints = getPe(null).paintFields(g2,fieldsData,Drawing.getObjColor(0),Drawing.getColor(Colors.VIEWER_BG),selField,highlightColor);
      final PresentationElement pe = getPe(null);
      final List<NodeData<N>> targets = mainData.getFieldTargets();
      /* Draw arrows. */
      final Composite saveComp = g2.getComposite();
      // Field arrows are drawn faded in the caller's mark color, and the old composite is restored
      // afterward.
      g2.setComposite(getFadedComposite());
      g2.setColor(markColor);
      final double yLvStart = pe.getFieldArrowYPos();
      final boolean noOutline = Drawing.getNoOutline();
      final int outlineWidth = noOutline?pe.getEdge():0;
      for(int ss = 0; ss < xEndpoints.length; ss++)
      {
        final NodeData<N> nodeData = targets.get(ss);
        if(nodeData != null)
        {
          Rectangle rr = pe.getNodeRect(getNodeRect(nodeData,animState));
          // The arrow ends at the top center of the node, pushed down by the outline width so the
          // arrowhead isn't hidden by the outline.
          final Point2D.Double tgtpgd = new Point2D.Double(rr.getCenterX(),rr.y+outlineWidth);
          PaintUtil.drawArrow(g2,xEndpoints[ss],yLvStart,tgtpgd.x,tgtpgd.y,pe.getEdge(),pe.getArrowHeadWidth());
        }
      }
      g2.setComposite(saveComp);
    }
  }

  /**
   * update passes false for the new data and true for the snapshot it drops, and destroy passes
   * true for both. Either argument may be null.
   */
  protected abstract void setCollectionState(final S data, final boolean statechanged);
  
  /**
   * Resolves the current selection against data to a Value and display text, publishes the drag
   * payload, and pushes to the selection view only when something changed. Does nothing before
   * build sets initData.
   */
  protected void updateSelectionValue(final S data, final DebugContext context,final boolean force)
  {
    if(initData == null)
    {
      return;
    }
    
    final SelectionData<N> sel = selection;
    Value dv = null;
    String n = null;
    final SelectionType type = sel.getType();
    final NodeLocation nloc = sel.getNodeLocation();
    final int idx = sel.getIndex();
    String de = null;
    if(type == SelectionType.FIELD)
    {
      final List<PresentationElement.FieldInfo> fd = data.getFieldsData();
      // If the field list no longer reaches the selected index, nothing is resolved and the view
      // is cleared below.
      if(fd != null && idx < fd.size())
      {
        // The cast holds because fillFields only adds BasicFieldData.
        final BasicFieldData fd2 = (BasicFieldData)fd.get(idx);
        dv = fd2.getValue();
        n = fd2.getName();
        // A drag expression is built only for fields, and only when the view has an expression. A
        // cast type adds table text around it, with one extra piece when the type name contains a
        // dot.
        if(initData.getExpression() != null)
        {
          String cast = fd2.getCastType();
          if(cast != null)
          {
            cast = AnimatingLinkedView.stringTable[8]+(cast.indexOf('.') >= 0?AnimatingLinkedView.stringTable[7]:"")+cast+""+initData.getExpression()+AnimatingLinkedView.stringTable[5]+n;
          }
          else
            cast = initData.getExpression()+""+n;
          de = cast;
        }
      }
    }
    else if(type == SelectionType.CONTAINER || type == SelectionType.VALUE)
    {
      // Container and value selections store locations taken from nodes of type N in
      // updateSelection, so the cast matches.
      @SuppressWarnings("unchecked")
      final NodeData<N> nd = findNodeData((N)nloc,data);
      if(nd != null)
      {
        // A value selection yields the slot's value and a container selection the node itself. Row
        // 0 is named by rootName.
        dv = type == SelectionType.VALUE?nd.getValue(idx):nd.getNode();
        if(nloc.getRow() == 0)
          n = rootName;
        else
          n = AnimatingLinkedView.stringTable[3];
      }
    }
    final Value dv2 = dv;
    final String de2 = de;
    synchronized(lock)
    {
      dragValue = dv2;
      dragExpression = de2;
    }
    
    // With nothing resolved, the view and drag payload are cleared. lastValue is reset so the next
    // real value always pushes.
    if(null == dv)
    {
      setSelectionViewValue(0,null,context,"", " ", true);
      lastValue = null;
      return;
    }
    // Pushes when forced by a reset, when the native value differs by identity, or when the
    // selection differs.
    final boolean newotd = force || lastValue != dv.getNativeValue() || lastSelection == null || !lastSelection.equals(sel);
    if(newotd)
    {
      String labelHtml2;
      String valueHtml2;
      if(type == SelectionType.FIELD)
      {
        labelHtml2 = "";
        valueHtml2 = n;
      }
      else
      {
        final String txtfn = type == SelectionType.CONTAINER?AnimatingLinkedView.stringTable[2]:"";
        labelHtml2 = txtfn+nloc.getEntryDescription()+"";
        valueHtml2 = n+AnimatingLinkedView.stringTable[6]+nloc.getEntryDescription()+""+"";
      }
      setSelectionViewValue(0,dv,context, labelHtml2, valueHtml2, true);
      lastValue = dv.getNativeValue();
      lastSelection = sel;
    }
  }
  
  /**
   * The subclass builds fresh structure data from the value. It must not reuse the current
   * snapshot, since update keeps that snapshot as the previous one.
   */
  protected abstract S update(final Value val, final ViewerUpdateData data, final DebugContext ctx) throws ViewerException;
  
  /**
   * Two paths. An ANIMATE update only advances the clock on a copied State. Any other update
   * rebuilds the data, links it to the previous snapshot, and may start a new animation.
   */
  @Override
  public void update(final ViewerValueData vvd, final ViewerUpdateData data, final DebugContext ctx) throws ViewerException
  {

    // A real update arriving mid-animation cancels the pending frames so they don't step the new
    // state.
    if(null != this.currentState && this.currentState.animationStep > 0 && data.getUpdateType() != ViewerUpdateType.ANIMATE)
    {
      data.killAnimations();
    }
    if(data.getUpdateType() == ViewerUpdateType.ANIMATE)
    {
      /* Up the animation clock. */
      State newst = new State(this.currentState); /* Make a copy. */
      // The step is the frame number minus one, so frame 1 sets 0 and marks the animation done.
      newst.animationStep = data.getAnimationStep()-1;
      this.currentState = newst;
      this.animationDone = this.currentState.animationStep == 0;
      return;
    }
    // Order matters: fillFields maps field values to nodes of the new data, and selection must
    // resolve against that same data before the state is swapped.
    final S mainData = update(vvd.getValue(),data,ctx);
    fillFields(vvd.getValue(),vvd.getDeclaredType(),ctx,mainData);
    updateSelectionValue(mainData,ctx,data.isReset());
    /* The current state will get replaced. Get the previous data so we
       can clear its statechanged flags. */
    final S dataStart = this.currentState == null?null:this.currentState.previous;
    final S prevData = this.currentState == null?null:this.currentState.current;
    /* Link every node to its previous node; animate only if something
       changed. */
    final boolean stateChanged = null != prevData && !data.isReset() && linkPrevious(mainData,prevData);
    final State newst = new State();
    newst.previous = prevData;
    newst.current = mainData;
    setCollectionState(mainData, false);
    setCollectionState(dataStart, true);
    // Example: a desired delay of 500 ms gives a frame step of 1000/30 = 33 ms, a rounded delay of
    // 15*33 = 495, steps of 495*30/1000 = 14, and, if the row dimension changed, an initial delay
    // of max(123, 250) = 250.
    if(stateChanged && !data.isReset() && animate())
    {
      final int DEFAULTANIMATIONSTEPS = 30; /* max animation fps. */
      final int desiredDelay = getAnimateDelay();
      final int frameRate = 30; /* fps */
      final int animimationStepDelay = 1000/frameRate;
      final int adAnimDelay = desiredDelay/animimationStepDelay*animimationStepDelay;
      data.setDelay(adAnimDelay);
      /* Use a short initial delay when the row dimension changed. */
      if(!mainData.rowDimension().equals(prevData.rowDimension()))
        data.setInitialDelay(Math.max(adAnimDelay/4,250));
      
      int numsteps = adAnimDelay*DEFAULTANIMATIONSTEPS/1000;
      data.setAnimationSteps(numsteps);
      newst.animationSteps = numsteps;
      newst.animationStep = numsteps;
    }
    this.currentState = newst;
    // The message combines table text with the subclass limit; null clears any earlier warning.
    if(mainData.sizeLimitExceeded())
    {
      String smsg = AnimatingLinkedView.stringTable[4]+getSizeLimit()+AnimatingLinkedView.stringTable[11];
      sizeLimitExceeded(smsg);
    }
    else
      sizeLimitExceeded(null);
    // Set even when an animation was just started; ANIMATE updates then set it false until the
    // count reaches zero.
    this.animationDone = true;
  }
  
  /**
   * Does nothing until createGui has made the panel.
   */
  @Override
  public void updateGui()
  {
    super.updateGui();
    if(this.panel == null)
      return;
    configure(this.animationDone,this.panel,this.currentState);
    this.panel.repaint();
  }
  
  /**
   * Ignored while animating. Hit-tests nodes first: item -2 is a miss, -1 is the container, and
   * otherwise it is a value index. Fields are tried only when no node part was hit.
   * initData.update runs only when the selection actually changes.
   */
  void updateSelection(final MouseEvent me, final AnimatingLinkedView<T, N, S>.State ns)
  {
    if(getPe(null) == null)
      return;
    if(ns.getAnimationStep() > 0)
      return;
    SelectionType selt = SelectionType.NONE;
    N loc = null;
    int idx = 0;
    final int x = me.getX();
    final int y = me.getY();
    /* Fields are checked only when no container or value was hit. */
    Rectangle rc = null;
    final NodeData<N> selectedNode = nodeAt(x, y, ns);
    int field = -1;
    if(null != selectedNode)
    {
      final boolean[] nullposts = new boolean[getValueCount()];
      for(int r = 0; r < nullposts.length; r++)
        nullposts[r] = selectedNode.isNull(r);
      rc = getNodeRect(selectedNode,ns);
      int item = getPe(selectedNode).getItemContainingPoint(rc,nullposts,x,y);
      if(item != -2)
      {
        loc = selectedNode.getLocation();
        if(item == -1)
        {
          selt = SelectionType.CONTAINER;
        }
        else
        {
          selt = SelectionType.VALUE;
          idx = item;
        }
      }
    }
    
    if(selt == SelectionType.NONE)
    {
      /* No container or value was selected, check for fields. */
      field = getPe(null).getFieldContainingPoint(x,y);
      if(field >= 0)
      {
        selt = SelectionType.FIELD;
        idx = field;
      }
    }
    
    final SelectionData<N> nsel = new SelectionData<N>(selt,loc,idx);
    if(nsel.equals(this.selection) == false)
    {
      this.selection = nsel;
      if(this.initData != null)
        this.initData.update();
    }
  }
  
  /**
   * Returns the first node in iteration order whose rectangle holds the point, so earlier nodes
   * win where rectangles overlap.
   */
  private NodeData<N> nodeAt(final int x, final int y, final AnimatingLinkedView<T, N, S>.State ns)
  {
    final Iterator<NodeData<N>> iter = ns.current.getNodeIterator();
    while(iter.hasNext())
    {
      final NodeData<N> next = (NodeData<N>)iter.next();
      final Rectangle nrect = getNodeRect(next,ns);
      if(nrect.contains(x,y))
        return next;
    }
    return null;
  }
  
  /**
   * Matches nodes by native value through nodeToNodeData. |= still calls setPrevious on every node
   * even after one reports a change, so all nodes get linked.
   */
  private boolean linkPrevious(final S mainData, final S prevData)
  {
    boolean updated = false;
    final Iterator<NodeData<N>> iter = mainData.getNodeIterator();
    while(iter.hasNext())
    {
      final NodeData<N> nd = iter.next();
      final NodeData<N> prevNd = prevData.nodeToNodeData(nd.getNode().getNativeValue());
      updated|= nd.setPrevious(prevNd);
    }
    return updated;
  }
  
  /**
   * Builds the field list and the target list in step. An object field maps to its node if one
   * exists, and only values with no node and not null get a text description. A field declared by
   * a type other than the declared type carries that type's name. A ViewerException adds a
   * placeholder entry of kind 3 and a null target so both lists stay aligned.
   */
  private void fillFields(final Value value, final solsavo.viewer.jgrdi.Type type, final DebugContext ctx, final S mainData)
  {
    List<PresentationElement.FieldInfo> fields = null;
    List<NodeData<N>> targets = null;
    final List<String> dispFields = getDisplayFields();
    if(dispFields != null && dispFields.size() > 0)
    {
      fields = new ArrayList<PresentationElement.FieldInfo>(dispFields.size());
      targets = new ArrayList<NodeData<N>>(dispFields.size());
      for(final String it : dispFields)
      {
        try
        {
          final Value fieldValue = value.getFieldValue(ctx,it);
          NodeData<N> fv2;
          if(fieldValue.isObject() != false)
          {
            @SuppressWarnings("unchecked")
            final NodeData<N> fv2Tmp = mainData.nodeToNodeData(fieldValue.getNativeValue());
            fv2 = fv2Tmp;
          }
          else
            fv2 = null;
          String desc;
          if(null != fv2)
            desc = null;
          else if(fieldValue.isNull())
            desc = null;
          else
            desc = fieldValue.toString(ctx);
          /* Fields not declared by the declared type get the name of
             their declaring type. */
          String tname = null;
          final solsavo.viewer.jgrdi.Type field = value.getType(ctx);
          final solsavo.viewer.jgrdi.Type ft = field.getField(it).getDeclaringType(ctx);
          if(ft.equals(type) == false)
          {
            tname = ft.getName(ctx);
          }
          fields.add(new BasicFieldData(it,desc,fieldValue.isObject()?1:2,fieldValue,tname));
          targets.add(fv2);
        }
        catch(final ViewerException ve)
        {
          fields.add(new BasicFieldData(it,AnimatingLinkedView.stringTable[0],3,null,null));
          targets.add(null);
        }
      }
    }
    mainData.setFieldsData(fields,targets);
  }
  
  /**
   * A one-character chunk gets one extra XOR before decoding; longer chunks pass through
   * unchanged.
   */
  private static char[] toChars(final String str)
  {
    final char[] chars = str.toCharArray();
    if(chars.length == 1)
      chars[0] ^= 9;
    return chars;
  }
  
  /**
   * Each character is XORed with the key combined with a mask that repeats every seven positions.
   * The result is interned.
   */
  private static String decode(final int key, final char[] chars)
  {
    for(int x = 0; x < chars.length; x++)
    {
      int mask;
      switch(x % 7)
      {
        case 0:
          mask = 90;
          break;
        case 1:
          mask = 77;
          break;
        case 2:
          mask = 60;
          break;
        case 3:
          mask = 124;
          break;
        case 4:
          mask = 88;
          break;
        case 5:
          mask = 105;
          break;
        default:
          mask = 9;
          break;
      }
      chars[x] = (char)(chars[x]^(key^mask));
    }
    return new String(chars).intern();
  }
}
