/*
 * Tests that the tree, hash-table, array and linked-list presentation views turn a small object
 * graph into nodes, lay those nodes out in a Swing frame and paint them. Objects of the debugged
 * program are Obj maps, and Proxy-based Value objects wrap them. DebugContext and ViewerCreateData
 * are proxies that answer only the calls listed in their handlers and throw
 * UnsupportedOperationException for any other. Most tests build the view on the event thread,
 * update it with a ViewerValue, then run createGui, configure and paint into a 500 by 400 ARGB
 * image. They then check node rectangles against each other and read pixel alpha or colour inside
 * them. Frames are disposed afterwards so no window outlives its test.
 */
package solsavo.viewer.presentation;

import static org.junit.jupiter.api.Assertions.*;

import java.awt.Point;
import java.awt.Rectangle;
import java.awt.image.BufferedImage;
import java.lang.reflect.Proxy;
import java.util.ArrayList;
import java.util.HashMap;
import java.util.Iterator;
import java.util.List;
import java.util.Objects;

import javax.swing.JComponent;
import javax.swing.JFrame;
import javax.swing.JPanel;
import javax.swing.SwingUtilities;

import org.junit.jupiter.api.Test;

import solsavo.Drawing;
import solsavo.viewer.Anchor;
import solsavo.viewer.IndexItem;
import solsavo.viewer.LabelHorzPosition;
import solsavo.viewer.LabelVertPosition;
import solsavo.viewer.SubviewerPosition;
import solsavo.viewer.ViewerCreateData;
import solsavo.viewer.ViewerInfo;
import solsavo.viewer.ViewerInitData;
import solsavo.viewer.ViewerUpdateData;
import solsavo.viewer.jgrdi.DebugContext;
import solsavo.viewer.jgrdi.LocalVariable;
import solsavo.viewer.jgrdi.Scope;
import solsavo.viewer.jgrdi.Value;

import unnamed.JdiValue;
import unnamed.NumericLabel;
import unnamed.ViewerUpdateImpl;
import unnamed.ViewerValue;

/**
 * The tree and hash-table views over a small structure held in the test. The views' own update
 * builds the nodes; createGui and configure lay them out in a frame, and the panel is painted.
 * (PresentationView.updateGui stops on the hidden BorderLayout constraint at
 * PresentationView.java:807, so the test does not go through it.)
 */
class PresentationViewsTest {

   /** An object of the debugged program: named fields. */
   static class Obj extends HashMap<String, Object> {
      /**
       * Returns this, so a whole node with its fields can be built in one chained expression.
       */
      Obj set(String name, Object value) { put(name, value); return this; }
      /**
       * HashMap's content equality would make two leaves with the same key and null children
       * equal. Identity equality keeps each node a distinct object, as objects in the debugged
       * program are.
       */
      @Override public boolean equals(Object o) { return this == o; }
      /**
       * Matches the identity equals, and avoids hashing the nested maps of a whole subtree.
       */
      @Override public int hashCode() { return System.identityHashCode(this); }
   }

   /** A value of the debugged program; a null one as the debugger hands it (JdiValue over no JDI value). */
   static Value value(Object o) {
      // A null is not proxied: it becomes a JdiValue over no JDI value, the form the debugger
      // hands out.
      if (o == null) {
         return new JdiValue(null);
      }
      // The handler answers by method name only, so overloads of one name share the same case.
      return (Value)Proxy.newProxyInstance(Value.class.getClassLoader(), new Class<?>[] {Value.class}, (p, m, a) -> {
         switch (m.getName()) {
            case "isNull": return false;
            // An Obj counts as an object. Any other native value, such as the Integer keys, counts
            // as a primitive.
            case "isObject": return o instanceof Obj;
            case "isPrimitive": return !(o instanceof Obj);
            case "isArray": return false;
            case "getNativeValue": return o;
            // A toString with no arguments is the proxy's own Object.toString and gives
            // "Value(...)". An overload that takes arguments gets the bare native value text.
            case "toString": return a == null ? "Value(" + o + ")" : String.valueOf(o);
            // Reads the field named by the second argument, then wraps the result again, so an
            // absent or null field becomes the null JdiValue.
            case "getFieldValue": return value(((Obj)o).get((String)a[1]));
            // Compares native values with Objects.equals: Obj nodes match only themselves, and
            // Integer keys match by value.
            case "isSame": case "isSameNaN": return Objects.equals(o, ((Value)a[0]).getNativeValue());
            // True only for another Value over the same native reference, which fits the identity
            // hashCode below.
            case "equals": return a[0] instanceof Value && ((Value)a[0]).getNativeValue() == o;
            case "hashCode": return System.identityHashCode(o);
            case "disableCollection": case "enableCollection": return null;
            // Any call the views make beyond those modelled fails at once, naming the method.
            default: throw new UnsupportedOperationException(m.getName());
         }
      });
   }

   /**
    * The value must wrap an Obj. Anything else fails with a ClassCastException.
    */
   static Object field(Value v, String name) {
      return ((Obj)v.getNativeValue()).get(name);
   }

   static DebugContext context() {
      // The scope's equals is identity, and its constant hashCode stays consistent with it.
      Scope scope = (Scope)Proxy.newProxyInstance(Scope.class.getClassLoader(), new Class<?>[] {Scope.class}, (p, m, a) -> {
         switch (m.getName()) {
            case "getID": return "main";
            case "isUtility": return false;
            case "equals": return p == a[0];
            case "hashCode": return 1;
            default: throw new UnsupportedOperationException(m.getName());
         }
      });
      return (DebugContext)Proxy.newProxyInstance(DebugContext.class.getClassLoader(), new Class<?>[] {DebugContext.class}, (p, m, a) -> {
         switch (m.getName()) {
            case "getContextScope": return scope;
            // Null values made through the context take the same form as value(null), so both
            // kinds of null look alike to the views.
            case "createNullValue": return value(null);
            // An empty array: the context offers no local variables.
            case "getLocalVariables": return new LocalVariable[0];
            default: throw new UnsupportedOperationException(m.getName());
         }
      });
   }

   static ViewerCreateData createData(boolean animation) {
      // Only the animation flag varies between tests. Subviewers are always off.
      return (ViewerCreateData)Proxy.newProxyInstance(ViewerCreateData.class.getClassLoader(), new Class<?>[] {ViewerCreateData.class}, (p, m, a) -> {
         switch (m.getName()) {
            case "supportsAnimation": return animation;
            case "isSubViewer": case "supportsSubViewers": return false;
            default: throw new UnsupportedOperationException(m.getName());
         }
      });
   }

   /**
    * An inert host: it names the expression "s", keeps auto update on and gives no scope or main
    * panel. Each setter ignores what it is given.
    */
   static class Host implements ViewerInitData {
      public Scope getScope() { return null; }
      public String getExpression() { return "s"; }
      public JComponent getMainPanel() { return null; }
      public void setIndexable(boolean indexable) { }
      public boolean isIndexable() { return false; }
      public boolean getAutoUpdate() { return true; }
      public void setAutoUpdate(boolean autoUpdate) { }
      public void stateChanged() { }
      public void setControls(JComponent controls) { }
      public void setAnchor(Anchor anchor, boolean lockTopLeft) { }
      public void update() { }
      public String getName() { return "s"; }
      public void setPanels(JComponent top, JComponent controls, JComponent bottom, int space) { }
      public void setMainPanel(JComponent mainPanel, int border) { }
      public void setSubviewPanel(JComponent panel, SubviewerPosition position) { }
      public void setLabelPos(Point p1, LabelHorzPosition h1, LabelVertPosition v1, Point p2,
            LabelHorzPosition h2, LabelVertPosition v2) { }
      public boolean getNeedParen() { return false; }
   }

   /**
    * Reads the fields root, left, right and key of the Obj graph. Every node shows its key
    * whatever index is asked for.
    */
   static class Tree extends SimpleBinaryTreeView {
      Tree(boolean animation) { super(createData(animation), 1); }
      public Value getLeft(Value root, Value node, DebugContext c) { return value(field(node, "left")); }
      public Value getRight(Value root, Value node, DebugContext c) { return value(field(node, "right")); }
      public Value getRoot(Value root, DebugContext c) { return value(field(root, "root")); }
      public Value getNodeValue(Value root, Value node, int i, DebugContext c) { return value(field(node, "key")); }
      public BTVSettings getPerClassSettings() { return new BTVSettings(); }
      public void getInfo(ViewerInfo info) { }
   }

   /**
    * The table field is an Obj array of buckets. Element n is that bucket's chain head, or the
    * null value for an empty bucket, and next links the chain.
    */
   static class Hash extends SimpleLinkedHashView {
      Hash() { super(createData(false), 1, true, false); }
      public Value getElement(Value v, int n, DebugContext c) { return value(((Obj[])field(v, "table"))[n]); }
      public int getElementCount(Value v, DebugContext c) { return ((Obj[])field(v, "table")).length; }
      public Value getNextNode(Value v, Value node, DebugContext c) { return value(field(node, "next")); }
      public Value getNodeValue(Value v, Value node, int n, DebugContext c) { return value(field(node, "key")); }
      public PresentationView.Settings getPerClassSettings() { return new PresentationView.Settings(); }
      public void getInfo(ViewerInfo info) { }
   }

   /** Builds and updates the view, shows its panel in a frame, lays it out and paints it. */
   static <N extends NodeLocation & Locatable<? super N>, S extends StructureData<NodeData<N>>> BufferedImage show(
         AnimatingLinkedView<?, N, S> view, Obj structure, JFrame[] frame) throws Exception {
      // Build runs on the event thread and waits for it. Update then runs on the test thread with
      // a ViewerUpdateImpl(false, false).
      SwingUtilities.invokeAndWait(() -> view.build(new Host(), null));
      view.update(new ViewerValue(value(structure), null, null, null), new ViewerUpdateImpl(false, false), context());
      return paintInFrame(view, frame);
   }

   /** Shows the view's panel in a frame, lays it out and paints it. */
   static BufferedImage paintInFrame(PresentationView<?> view, JFrame[] frame) throws Exception {
      // One-element arrays carry the panel and frame out of the event-thread lambdas. The caller
      // also needs the frame so it can dispose it.
      JPanel[] panel = new JPanel[1];
      SwingUtilities.invokeAndWait(() -> {
         panel[0] = view.createGui();
         frame[0] = new JFrame();
         frame[0].add(panel[0]);
         // The frame has the same size as the image below, so node rectangles can be used directly
         // as pixel coordinates.
         frame[0].setSize(500, 400);
         frame[0].setVisible(true);
      });
      // Configure runs as its own event-thread task, after the frame has been sized and made
      // visible.
      SwingUtilities.invokeAndWait(() -> view.configure());
      // A new ARGB image is fully transparent, so an alpha of 0 (the top byte read by >>> 24)
      // means nothing was painted there.
      BufferedImage image = new BufferedImage(500, 400, BufferedImage.TYPE_INT_ARGB);
      // JComponent.paint draws the panel with its border and children into the image's graphics.
      SwingUtilities.invokeAndWait(() -> panel[0].paint(image.getGraphics()));
      return image;
   }

   /**
    * Drains the iterator into a list, so the nodes can be counted and looped over more than once.
    */
   static <N extends NodeLocation & Locatable<? super N>> List<NodeData<N>> nodes(Iterator<NodeData<N>> it) {
      List<NodeData<N>> nodes = new ArrayList<>();
      it.forEachRemaining(nodes::add);
      return nodes;
   }

   static Obj node(int key, Obj left, Obj right) {
      return new Obj().set("key", key).set("left", left).set("right", right);
   }

   @Test
   void aTreeOfFiveNodesIsLaidOutByLevelAndPainted() throws Exception {
      Tree view = new Tree(false);
      JFrame[] frame = new JFrame[1];
      // Root 4 has children 2 and 5, and 2 has children 1 and 3: five nodes on three levels.
      BufferedImage image = show(view, new Obj().set("root", node(4, node(2, node(1, null, null), node(3, null, null)), node(5, null, null))), frame);
      try {
         AnimatingLinkedView<SimpleBinaryTreeView.BTVSettings, SimpleBinaryTreeView.BTNodeLoc, SimpleBinaryTreeView.BTStructData>.State state = view.currentState;
         List<NodeData<SimpleBinaryTreeView.BTNodeLoc>> nodes = nodes(state.getCurrentData().getNodeIterator());
         assertEquals(5, nodes.size());
         // Indexed by key, 1 to 5. Slot 0 stays null and the checks below skip it.
         Rectangle[] byKey = new Rectangle[6];
         for (NodeData<SimpleBinaryTreeView.BTNodeLoc> n : nodes) {
            // Each node's painted rectangle comes from its presentation element, applied to the
            // view's rectangle for that node in the current state.
            byKey[(Integer)n.getValue(0).getNativeValue()] = view.getPe(n).getNodeRect(view.getNodeRect(n, state));
         }
         // by level: 4, then 2 and 5, then 1 and 3; left children left of their parents
         assertTrue(byKey[4].y < byKey[2].y && byKey[2].y == byKey[5].y && byKey[2].y < byKey[1].y && byKey[1].y == byKey[3].y);
         assertTrue(byKey[2].x < byKey[4].x && byKey[4].x < byKey[5].x);
         assertTrue(byKey[1].x < byKey[2].x && byKey[2].x < byKey[3].x);
         for (Rectangle r : byKey) {
            if (r != null) {
               // Samples the horizontal centre, 2 pixels below the top edge, which is just inside
               // the node.
               assertNotEquals(0, image.getRGB((int)r.getCenterX(), r.y + 2) >>> 24, "node painted at " + r);
            }
         }
         Rectangle right = byKey[3];
         // Node 3 is the rightmost node on the lowest level. A point 20 pixels right of and below
         // its corner must be transparent.
         assertEquals(0, image.getRGB((int)right.getMaxX() + 20, (int)right.getMaxY() + 20) >>> 24, "nothing right below the tree");
      }
      finally {
         SwingUtilities.invokeAndWait(() -> frame[0].dispose());
      }
   }

   @Test
   void aTreeWhoseNodesMoveIsAnimatedAndAnUnchangedOneIsNot() throws Exception {
      Tree view = new Tree(true);
      SwingUtilities.invokeAndWait(() -> view.build(new Host(), null));
      Obj one = node(1, null, null), two = node(2, null, null), three = node(3, null, null);
      // First update: root 2 with children 1 and 3. There is no earlier structure, so there are no
      // animation steps.
      view.update(new ViewerValue(value(new Obj().set("root", node(2, one, three))), null, null, null), new ViewerUpdateImpl(false, false), context());
      SimpleBinaryTreeView.BTStructData first = view.currentState.getCurrentData();
      assertEquals(0, view.currentState.getNumAnimationSteps());

      // the same keys, rotated: 1 becomes the root
      ViewerUpdateImpl step = new ViewerUpdateImpl(false, false);
      // The same three keys, rotated. The Obj three is reused as 2's right child, while the nodes
      // keyed 1 and 2 are new objects.
      Obj rotated = new Obj().set("root", node(1, null, node(2, null, three)));
      view.update(new ViewerValue(value(rotated), null, null, null), step, context());
      // The second update keeps the first structure as the previous data, and animates from that
      // structure to the new one.
      assertSame(first, view.currentState.getPreviousData());
      assertTrue(view.currentState.getNumAnimationSteps() > 0);
      // The step count reported through the ViewerUpdateImpl equals the state's own count.
      assertEquals(view.currentState.getNumAnimationSteps(), step.getAnimationSteps());

      ViewerUpdateImpl again = new ViewerUpdateImpl(false, false);
      // The very same rotated graph again: no node changes place, so no steps are expected.
      view.update(new ViewerValue(value(rotated), null, null, null), again, context());
      assertEquals(0, view.currentState.getNumAnimationSteps(), "nothing moved");
   }

   static class Array extends SimplePresentationArrayView {
      /**
       * The data field holds an Obj array. Every element counts as used, and getIndexes gives
       * null.
       */
      Array() { super(createData(false), true); }
      public int getSize(Value v, DebugContext c) { return ((Obj[])field(v, "data")).length; }
      public Value getValue(Value v, int i, DebugContext c) { return value(((Obj[])field(v, "data"))[i]); }
      public boolean elementUsed(Value v, Value e, int i, DebugContext c) { return true; }
      public List<IndexItem> getIndexes(Value v, String e, List<IndexItem> old, ViewerUpdateData u, DebugContext c) { return null; }
      public PresentationView.Settings getPerClassSettings() { return new PresentationView.Settings(); }
      public void getInfo(ViewerInfo info) { }
   }

   /** Updates the array view over the elements, lays it out in a frame and paints it. */
   static BufferedImage paint(Array view, Obj[] elements) throws Exception {
      // Builds, updates and paints as show does, but the frame is disposed here even if painting
      // throws.
      SwingUtilities.invokeAndWait(() -> view.build(new Host(), null));
      view.update(new ViewerValue(value(new Obj().set("data", elements)), null, null, null), new ViewerUpdateImpl(false, false), context());
      JFrame[] frame = new JFrame[1];
      try {
         return paintInFrame(view, frame);
      }
      finally {
         SwingUtilities.invokeAndWait(() -> frame[0].dispose());
      }
   }

   @Test
   void aNullSlotOfAnObjectArrayIsNotPaintedAsAnObject() throws Exception {
      Array view = new Array();
      BufferedImage image = paint(view, new Obj[] {new Obj(), null});
      // The rectangle of element 1 of 2, which is the null slot. Its centre must not have the
      // colour Drawing.getObjColor(0) returns.
      Rectangle empty = view.getElementRect(1, 2);
      assertNotEquals(Drawing.getObjColor(0).getRGB(), image.getRGB((int)empty.getCenterX(), (int)empty.getCenterY()), "null slot drawn as an object");
   }

   @Test
   void aVerticalArrayShowsEachIndexBesideItsElement() throws Exception {
      // Overrides only the settings, turning on showVertical.
      Array view = new Array() {
         public PresentationView.Settings getPerClassSettings() { PresentationView.Settings s = new PresentationView.Settings(); s.showVertical = true; return s; }
      };
      BufferedImage image = paint(view, new Obj[] {new Obj(), new Obj(), new Obj()});
      // Each element's rectangle is scanned, less 2 pixels at top and bottom, for any pixel of
      // exactly this colour.
      int key = Drawing.getColor(solsavo.Colors.FG_SUBDUED).getRGB();
      for (int i = 0; i < 3; i++) {
         Rectangle r = view.getElementRect(i, 3);
         boolean found = false;
         for (int x = r.x; x < r.getMaxX(); x++) {
            for (int y = r.y + 2; y < r.getMaxY() - 2; y++) {
               found |= image.getRGB(x, y) == key;
            }
         }
         assertTrue(found, "index " + i + " within its element " + r);
      }
   }

   static Obj entry(int key, Obj next) {
      // A chain node: a key and the next node, or null at the chain's end.
      return new Obj().set("key", key).set("next", next);
   }

   @Test
   void aHashTableShowsEachBucketsChainAboveItsIndex() throws Exception {
      Hash view = new Hash();
      JFrame[] frame = new JFrame[1];
      // Bucket 0 holds 4 then 8, bucket 1 is empty, and bucket 2 holds 7, 3 and 11: five nodes in
      // all.
      Obj table = new Obj().set("table", new Obj[] {entry(4, entry(8, null)), null, entry(7, entry(3, entry(11, null)))});
      BufferedImage image = show(view, table, frame);
      try {
         AnimatingLinkedView<PresentationView.Settings, SimpleLinkedHashView.LHNodeLoc, SimpleLinkedHashView.LHStructData>.State state = view.currentState;
         List<NodeData<SimpleLinkedHashView.LHNodeLoc>> nodes = nodes(state.getCurrentData().getNodeIterator());
         assertEquals(5, nodes.size());
         // Sized for keys up to 11. Unused slots stay null and are skipped.
         Rectangle[] byKey = new Rectangle[12];
         for (NodeData<SimpleLinkedHashView.LHNodeLoc> n : nodes) {
            byKey[(Integer)n.getValue(0).getNativeValue()] = view.getPe(n).getNodeRect(view.getNodeRect(n, state));
         }
         // one column a bucket, the chain in order away from the index; the empty bucket between
         assertEquals(byKey[4].x, byKey[8].x);
         assertEquals(byKey[7].x, byKey[3].x);
         assertEquals(byKey[7].x, byKey[11].x);
         // Bucket 2's column lies at least two element widths, less one edge, right of bucket 0's,
         // so the empty bucket keeps its own column.
         assertTrue(byKey[7].x - byKey[4].x >= 2 * view.getPe(null).getElementWidth() - view.getPe(null).getEdge());
         // Chains grow upward: each later node in a chain has a smaller y than the node before it.
         assertTrue(byKey[4].y > byKey[8].y);
         assertTrue(byKey[7].y > byKey[3].y && byKey[3].y > byKey[11].y);
         for (Rectangle r : byKey) {
            if (r != null) {
               assertNotEquals(0, image.getRGB((int)r.getCenterX(), (int)r.getCenterY()) >>> 24, "node painted at " + r);
            }
         }
      }
      finally {
         SwingUtilities.invokeAndWait(() -> frame[0].dispose());
      }
   }
   static class LinkedList extends SimpleLinkedListView {
      /**
       * Reads head, tail, next, prev and key, and always uses the vertical settings.
       */
      LinkedList() { super(createData(false), 0, new String[] {"key"}, 1); }
      public Value getFirst(Value v, DebugContext c) { return value(field(v, "head")); }
      public Value getNext(Value v, Value node, DebugContext c) { return value(field(node, "next")); }
      public Value getPrevious(Value v, Value node, DebugContext c) { return value(field(node, "prev")); }
      public Value getLast(Value v, DebugContext c) { return value(field(v, "tail")); }
      public Value getNodeValue(Value v, Value node, int i, DebugContext c) { return value(field(node, "key")); }
      public String getFirstNodeField() { return "head"; }
      public String getLastLabel() { return "tail"; }
      public PresentationView.Settings getPerClassSettings() { PresentationView.Settings s = new PresentationView.Settings(); s.showVertical = true; return s; }
      public void getInfo(ViewerInfo info) { }
   }

   @Test
   void aVerticalListShowsTheLastLabelInsideTheView() throws Exception {
      Obj last = entry(3, null);
      JFrame[] frame = new JFrame[1];
      // The list is 1, 2, 3. The tail field points to the same Obj as the last node.
      BufferedImage image = show(new LinkedList(), new Obj().set("head", entry(1, entry(2, last))).set("tail", last), frame);
      // The frame is disposed before the pixel checks, since those read only the finished image.
      SwingUtilities.invokeAndWait(() -> frame[0].dispose());
      // Every pixel in column 0 must be transparent: nothing, the tail label included, is painted
      // at the panel's left edge.
      for (int y = 0; y < image.getHeight(); y++) {
         assertEquals(0, image.getRGB(0, y) >>> 24, "painted on the left edge at " + y);
      }
   }

   @Test
   void theToolbarsValueLabelIsMeasuredWithoutChangingItsText() {
      // the toolbar itself stops at a hidden layout constraint, so the label is made as the toolbar makes it
      NumericLabel label = new NumericLabel();
      // Sets a value first, then records every text change that happens while the preferred size
      // is measured.
      label.setDisplayValue(2.5);
      List<Object> texts = new ArrayList<>();
      label.addPropertyChangeListener("text", e -> texts.add(e.getNewValue()));
      label.getPreferredSize();
      assertEquals(List.of(), texts, "a change of text revalidates the label and lays it out again");
   }
}
