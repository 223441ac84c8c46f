/*
 * Builds and drives a class diagram in three steps. readClassFile parses each class file into a
 * ClassInfo kept by name in classInfos; buildDiagram turns the collected infos into nodes and
 * edges; arrange places the nodes. Rereading a class keeps its node, and the unlinked set records
 * which classes still need edges, so supertype edges are added when a class first appears. The
 * layout calls back into this view as node and edge factory and on double clicks and selection
 * moves, which refill the member list. The key bindings and scale panel zoom the canvas.
 */
package unnamed;

import flgl.Layout;
import flgl.LayoutDoubleClickObserver;
import flgl.LayoutFactory;
import flgl.LayoutPositionEvent;
import flgl.LayoutPositionListener;
import flgl.ScaleControlPanel;
import flgl.ScrolledLayoutCanvas;
import flgl.graph.DrawingMode;
import flgl.graph.Edge;
import flgl.graph.EdgeGlobalProperties;
import flgl.graph.Graph;
import flgl.graph.Node;
import flgl.graph.NodeGlobalProperties;
import flgl.util.DPoint3;

import java.awt.BasicStroke;
import java.awt.BorderLayout;
import java.awt.Color;
import java.awt.Font;
import java.awt.Graphics2D;
import java.awt.Point;
import java.awt.Rectangle;
import java.awt.RenderingHints;
import java.awt.TexturePaint;
import java.awt.event.KeyEvent;
import java.awt.geom.Line2D;
import java.awt.geom.Rectangle2D;
import java.awt.image.BufferedImage;
import java.io.DataInputStream;
import java.io.File;
import java.io.FileInputStream;
import java.io.IOException;
import java.io.InputStream;
import java.lang.reflect.Modifier;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.Collections;
import java.util.IdentityHashMap;
import java.util.LinkedHashMap;
import java.util.LinkedHashSet;
import java.util.List;
import java.util.Map;
import java.util.Set;

import javax.swing.BorderFactory;
import javax.swing.DefaultListModel;
import javax.swing.InputMap;
import javax.swing.JComponent;
import javax.swing.JList;
import javax.swing.JPanel;
import javax.swing.JScrollPane;
import javax.swing.JSplitPane;
import javax.swing.KeyStroke;
import javax.swing.border.Border;

import solsavo.Colors;

/**
 * The class diagram: one node for each class read from a class file, laid out as an inheritance
 * tree, with an edge for each superclass, implemented interface and used class. Beside the
 * diagram a list shows the members of the selected class and those it inherits.
 */
public class GraphView implements LayoutFactory, LayoutDoubleClickObserver, LayoutPositionListener
{
	private static final String[] labels = new String[10];
	static {
		// Static initializers run in text order, so this fill happens before the style arrays
		// below read the slots.
		Arrays.fill(labels, "");
	}

	static final int STYLE_EXTENDS = 0;
	static final int STYLE_IMPLEMENTS = 1;
	static final int STYLE_USES = 2;

	/**
	 * Entries 0 to 2 match STYLE_EXTENDS, STYLE_IMPLEMENTS and STYLE_USES, which addEdge also uses
	 * as bit offsets in visibleMask.
	 */
	static final EdgeStyle[] edgeStyles = {
		new EdgeStyle(labels[0], false, false),
		new EdgeStyle(labels[1], true, false),
		new GreenDrawingStyle(labels[2], false, true),
		new RedDrawingStyle(labels[3], true, true)
	};
	static final EdgeStyle[] lineEntries = edgeStyles;
	static final EdgeStyle[] labelEntries = {
		new EdgeStyle(labels[4], Colors.HL_BLUE, false, false),
		new EdgeStyle(labels[5], Colors.HL_GREEN, false, false),
		new EdgeStyle(labels[6], Colors.EMPHASIZED_BG, false, false),
		new EdgeStyle(labels[7], Colors.SELECT_BG, false, false),
		new EdgeStyle(labels[8], Colors.BG_BLUE, false, false),
		new EdgeStyle(labels[9], Colors.BG_GREEN, false, false)
	};

	static final Line2D.Double lineBuffer = new Line2D.Double();
	static final Rectangle2D.Double rectBuffer = new Rectangle2D.Double();
	static final TexturePaint levelOneTexture = hatch(1);
	static final TexturePaint levelTwoTexture = hatch(2);
	static final TexturePaint levelThreeTexture = hatch(3);
	static final TexturePaint levelFourTexture = hatch(4);
	static final int[] specialLabelFont = { Font.ITALIC };
	/**
	 * Names of the access bits that fields and methods can carry, indexed by bit; see flagNames.
	 */
	static final String[] fieldFlagNames = flagNames(Modifier.fieldModifiers());
	static final String[] methodFlagNames = flagNames(Modifier.methodModifiers());
	static final Border placeholderBorder = BorderFactory.createEmptyBorder(4, 2, 1, 2);
	static int nextPanelId;
	static long lastUpTime;

	/** Access flag of a class that is only referenced, not read. */
	static final long EXTERNAL = 0x100000L;
	/**
	 * Distance in graph units between neighbouring columns and between tree levels; position
	 * multiplies column and depth by these.
	 */
	private static final double H_SPACING = 160, V_SPACING = 110;

	final NodeGlobalProperties graphContext = new NodeGlobalProperties();
	final NodeGlobalProperties defaultStyle = new NodeGlobalProperties();
	final EdgeGlobalProperties edgeDefaults = new EdgeGlobalProperties();
	/**
	 * Bit 0 makes buildDiagram add a legend node.
	 */
	int flags = 0x1 | 0x2 | 0x80;
	/**
	 * Low eight bits: one per node kind present. From bit 8 up: one per edge style present, as 256
	 * << style.
	 */
	int visibleMask;
	boolean hideLabels;
	final File baseDirectory;
	final ExecutionContext sourceRoot;
	/**
	 * Insertion ordered, so nodes, placeholders and layout roots follow the order in which classes
	 * were first put in.
	 */
	final Map<String, ClassInfo> classInfos = new LinkedHashMap<String, ClassInfo>();
	final Object title;
	final JList<TypeBinding> list;
	final DefaultListModel<TypeBinding> listModel = new DefaultListModel<TypeBinding>();
	final IdentifiedPanel contentPanel;
	final JComponent canvas;

	private final Graph graph = new Graph(true);
	private final Layout layout = new Layout(graph);
	private final ScaleControlPanel scalePanel = new ScaleControlPanel();
	/**
	 * Identity set of instance and static initializer entries, which addInherited keeps out of
	 * inherited member lists.
	 */
	private final Set<ClassEntry> constructors = Collections.newSetFromMap(new IdentityHashMap<ClassEntry, Boolean>());
	/**
	 * Classes whose edges buildDiagram still has to add: newly read ones, and ones read in place
	 * of a placeholder.
	 */
	private final Set<String> unlinked = new LinkedHashSet<String>();
	private LegendNode legend;
	private ClassNode shown;

	public GraphView(ExecutionContext sourceRoot, File baseDirectory, Object title)
	{
		this.sourceRoot = sourceRoot;
		this.baseDirectory = baseDirectory;
		this.title = title;
		// Class nodes may be moved, default nodes also deleted, and edges allow only bend editing.
		graphContext.setAllowedActions(Node.MOVE);
		defaultStyle.setAllowedActions(Node.MOVE | Node.DELETE);
		edgeDefaults.setAllowedActions(Edge.ADD_BEND | Edge.MOVE_BEND | Edge.DELETE_BEND);
		// The layout asks this view for new nodes and edges and reports double clicks and
		// selection moves to it.
		layout.setFactory(this);
		layout.addDoubleClickObserver(this);
		layout.addPositionListener(this);
		layout.setSpacing(H_SPACING, V_SPACING);

		contentPanel = new IdentifiedPanel(this);
		canvas = layout.createView();
		ScrolledLayoutCanvas scrolled = new ScrolledLayoutCanvas(canvas, layout, false);
		layout.addScaleControl(scalePanel, canvas);
		BackgroundScroller overview = new BackgroundScroller(this, 160, 120, true);
		layout.addScrollControl(overview, canvas);

		list = new JList<TypeBinding>(listModel);
		list.setCellRenderer(new MemberListCellRenderer(this));
		DoubleClickAdapter clicks = new DoubleClickAdapter(this);
		list.addMouseListener(clicks);

		JPanel side = new JPanel(new BorderLayout());
		side.add(overview, BorderLayout.NORTH);
		side.add(new JScrollPane(list), BorderLayout.CENTER);
		side.add(scalePanel, BorderLayout.SOUTH);

		contentPanel.setLayout(new BorderLayout());
		JSplitPane split = new JSplitPane(JSplitPane.HORIZONTAL_SPLIT, true, scrolled, side);
		// The diagram side gets three quarters of any extra width when the split pane grows.
		split.setResizeWeight(0.75);
		contentPanel.add(split, BorderLayout.CENTER);

		// These bindings work while focus is anywhere inside the panel: plus and equals zoom in,
		// minus zooms out, zero goes to handleCommand's default case.
		InputMap keys = contentPanel.getInputMap(JComponent.WHEN_ANCESTOR_OF_FOCUSED_COMPONENT);
		keys.put(KeyStroke.getKeyStroke(KeyEvent.VK_PLUS, ComponentUtil.SHORTCUT_MASK), Command.UP);
		keys.put(KeyStroke.getKeyStroke(KeyEvent.VK_EQUALS, ComponentUtil.SHORTCUT_MASK), Command.UP);
		keys.put(KeyStroke.getKeyStroke(KeyEvent.VK_MINUS, ComponentUtil.SHORTCUT_MASK), Command.DOWN);
		keys.put(KeyStroke.getKeyStroke(KeyEvent.VK_0, ComponentUtil.SHORTCUT_MASK), Command.ZERO);
		contentPanel.getActionMap().put(Command.UP, new UpKeyAction(this));
		contentPanel.getActionMap().put(Command.DOWN, new DownKeyAction(this));
		contentPanel.getActionMap().put(Command.ZERO, new ZeroKeyAction(this));
	}

	public JComponent getComponent()
	{
		return contentPanel;
	}

	public Layout getLayout()
	{
		return layout;
	}

	static Theme themeFor(DrawingMode mode)
	{
		// Every drawing mode gets the same shared theme.
		return Theme.getInstance();
	}

	/**
	 * Reads the classes of the given class files and shows them as a new diagram.
	 */
	public void showClasses(List<File> classFiles) throws IOException
	{
		for (File file : classFiles) {
			readClassFile(file);
		}
		buildDiagram();
	}

	/**
	 * Reads one class file: its name, access flags, supertypes, generic signature and members.
	 * The class joins the diagram at the next buildDiagram().
	 */
	public ClassInfo readClassFile(File file) throws IOException
	{
		// try-with-resources closes the file even when parsing fails.
		try (InputStream in = new FileInputStream(file)) {
			// A one-slot array lets readClass hand back the SourceFile name as a second result; it
			// stays null when the class file names none.
			String[] sourceName = new String[1];
			ClassInfo info = readClass(new DataInputStream(in), sourceName);
			info.classPathEntry = new RelativeFile(file, baseDirectory);
			info.classModified = file.lastModified();
			File source = sourceName[0] == null ? null : findSource(file, info.className, sourceName[0]);
			if (source != null) {
				info.sourcePath = new RelativeFile(source, baseDirectory);
				info.sourceModified = source.lastModified();
			}
			return info;
		}
	}

	/**
	 * The source a class file was compiled from: in the package's folder under the project's source
	 * folder, else beside the class file; null if it is in neither.
	 */
	private File findSource(File classFile, String className, String sourceName)
	{
		// Package path of the class: a.b.C gives a/b with the platform separator. For a class in
		// no package, lastIndexOf gives -1, max clamps it to 0, and the source is looked up
		// directly in the source folder.
		String folder = className.substring(0, Math.max(className.lastIndexOf('.'), 0)).replace('.', File.separatorChar);
		if (sourceRoot != null) {
			File source = new File(new File(sourceRoot.getSourceDirectory(), folder), sourceName);
			if (source.isFile())
				return source;
		}
		// Fallback: the folder holding the class file itself.
		File source = new File(classFile.getAbsoluteFile().getParentFile(), sourceName);
		return source.isFile() ? source : null;
	}

	private ClassInfo readClass(DataInputStream in, String[] sourceName) throws IOException
	{
		// Every class file starts with this magic number; anything else is rejected.
		if (in.readInt() != 0xCAFEBABE)
			throw new IOException();
		// Minor and major version, read past.
		in.readUnsignedShort();
		in.readUnsignedShort();
		// The constant pool count is one more than its entries and slot 0 is unused, hence i
		// starts at 1.
		int count = in.readUnsignedShort();
		Object[] pool = new Object[count];
		int[] classRefs = new int[count];
		for (int i = 1; i < count; i++) {
			// Only UTF-8 strings (tag 1) and class references (tag 7, holding the index of their
			// name string) are kept. Each other tag is read past by its fixed size so the stream
			// stays aligned; an unknown tag aborts, since its size can't be known.
			int tag = in.readUnsignedByte();
			switch (tag) {
				case 1:
					pool[i] = in.readUTF();
					break;
				case 7:
					classRefs[i] = in.readUnsignedShort();
					break;
				case 8: case 16: case 19: case 20:
					in.readUnsignedShort();
					break;
				case 15:
					in.readUnsignedByte();
					in.readUnsignedShort();
					break;
				case 3: case 4: case 9: case 10: case 11: case 12: case 17: case 18:
					in.readInt();
					break;
				case 5: case 6:
					in.readLong();
					// Long and double take two pool slots, so the next index is skipped.
					i++;
					break;
				default:
					throw new IOException();
			}
		}
		ClassInfo info = new ClassInfo();
		info.accessFlags = in.readUnsignedShort();
		// this_class points at a class entry whose name uses slashes: java/util/List becomes
		// java.util.List.
		info.className = ((String)pool[classRefs[in.readUnsignedShort()]]).replace('/', '.');
		int superIndex = in.readUnsignedShort();
		// Index 0 means the class has no superclass.
		if (superIndex != 0)
			info.superName = ((String)pool[classRefs[superIndex]]).replace('/', '.');
		int interfaceCount = in.readUnsignedShort();
		info.interfaceNames = new ArrayList<String>();
		for (int i = 0; i < interfaceCount; i++)
			info.interfaceNames.add(((String)pool[classRefs[in.readUnsignedShort()]]).replace('/', '.'));
		info.members = new ArrayList<ClassEntry>();
		// Fields (kind 0) and then methods (kind 1) share one record layout: access, name,
		// descriptor, attributes.
		for (int kind = 0; kind < 2; kind++) {
			int memberCount = in.readUnsignedShort();
			for (int i = 0; i < memberCount; i++) {
				int access = in.readUnsignedShort();
				String name = (String)pool[in.readUnsignedShort()];
				String descriptor = (String)pool[in.readUnsignedShort()];
				// Attributes are read before the synthetic check, so a skipped member still leaves
				// the stream at the next record.
				String signature = readAttributes(in, pool, null);
				// 0x1000 is the synthetic flag; compiler-made members are left out.
				if ((access & 0x1000) != 0)
					continue;
				ClassEntry entry = new ClassEntry(this, name, descriptor, info.className, access, signature);
				info.members.add(entry);
				// Names starting with < are instance and static initializers.
				if (name.startsWith("<"))
					constructors.add(entry);
			}
		}
		// The class's own attributes come last: its Signature becomes generic, and SourceFile
		// fills sourceName.
		info.generic = readAttributes(in, pool, sourceName);
		// Only a signature that starts with < declares type parameters.
		if (info.generic != null && info.generic.startsWith("<")) {
			TypeParameterTable table = TypeParameterTable.parse(info.generic);
			if (table != null)
				info.typeParams = table.getTypeParams();
		}
		// Rereading a class replaces its info but keeps its node, refreshed in place, so the
		// diagram gets no duplicate.
		ClassInfo old = classInfos.put(info.className, info);
		if (old != null && old.node != null) {
			info.node = old.node;
			ClassNode.setData(info.node, info);
			info.node.applyData(info);
		}
		// A reread class already has its edges. A class seen before only as a placeholder gets
		// edges now, as a new one does.
		if (old == null || (old.accessFlags & EXTERNAL) != 0)
			unlinked.add(info.className);
		return info;
	}

	/**
	 * Skips a table of attributes, and returns the value of its Signature attribute, if any; the
	 * value of a SourceFile attribute goes into sourceName, where given.
	 */
	private static String readAttributes(DataInputStream in, Object[] pool, String[] sourceName) throws IOException
	{
		// Stays null when there is no Signature attribute; a later one overrides an earlier one.
		String signature = null;
		int count = in.readUnsignedShort();
		for (int i = 0; i < count; i++) {
			Object name = pool[in.readUnsignedShort()];
			int length = in.readInt();
			// Both attributes hold one two-byte pool index; any other attribute, or one with
			// another length, is skipped whole.
			if ("Signature".equals(name) && length == 2) {
				signature = (String)pool[in.readUnsignedShort()];
			}
			else if ("SourceFile".equals(name) && length == 2 && sourceName != null) {
				sourceName[0] = (String)pool[in.readUnsignedShort()];
			}
			else {
				in.readFully(new byte[length]);
			}
		}
		return signature;
	}

	/**
	 * Makes a node for each class read and for each supertype they name but that was not read
	 * (Object aside), an edge for each superclass, interface and class used by a member, a legend,
	 * and lays the nodes out as an inheritance tree.
	 */
	public void buildDiagram()
	{
		// Iterates a copy, since placeholders are put into classInfos inside the loop.
		List<ClassInfo> read = new ArrayList<ClassInfo>(classInfos.values());
		for (ClassInfo info : read) {
			List<String> supertypes = new ArrayList<String>(info.interfaceNames);
			// java.lang.Object gets no node unless it was read itself.
			if (info.superName != null && !info.superName.equals(Object.class.getName()))
				supertypes.add(info.superName);
			for (String name : supertypes) {
				if (!classInfos.containsKey(name)) {
					ClassInfo external = new ClassInfo();
					external.className = name;
					// The placeholder is marked EXTERNAL, and as an interface (0x200) when named
					// as one, so addInherited treats it as an interface.
					external.accessFlags = EXTERNAL | (info.interfaceNames.contains(name) ? 0x200L : 0L);
					external.interfaceNames = new ArrayList<String>();
					external.members = new ArrayList<ClassEntry>();
					classInfos.put(name, external);
				}
			}
		}
		// -256 clears the eight node-kind bits and keeps the edge-style bits, so node kinds are
		// counted afresh below.
		visibleMask &= -256;
		for (ClassInfo info : classInfos.values()) {
			// Only infos without a node get one; reread classes kept theirs in readClass.
			if (info.node == null) {
				ClassNode node = new ClassNode(this);
				info.node = node;
				ClassNode.setData(node, info);
				node.applyData(info);
				layout.addNode(node);
			}
			visibleMask |= 1 << ClassNode.getKind(info.node);
		}
		for (String className : unlinked) {
			ClassInfo info = classInfos.get(className);
			// Edges run from supertype (tail) to subtype (head). After the placeholder loop, a
			// superclass is missing from the map only when it is an unread Object.
			if (info.superName != null && classInfos.containsKey(info.superName))
				addEdge(classInfos.get(info.superName), info, STYLE_EXTENDS, null);
			for (String name : info.interfaceNames)
				addEdge(classInfos.get(name), info, STYLE_IMPLEMENTS, null);
			Map<String, List<ClassEntry>> used = new LinkedHashMap<String, List<ClassEntry>>();
			for (ClassEntry entry : info.members) {
				for (String name : referencedClasses(ClassEntry.descriptorOf(entry))) {
					// A member links to each read class its descriptor names, except the class
					// itself and its direct supertypes; placeholders get no uses edge. Members are
					// grouped by class, so each used class gets one edge carrying the members that
					// use it.
					if (!name.equals(info.className) && !name.equals(info.superName) && !info.interfaceNames.contains(name)
							&& classInfos.containsKey(name) && (classInfos.get(name).accessFlags & EXTERNAL) == 0)
						used.computeIfAbsent(name, k -> new ArrayList<ClassEntry>()).add(entry);
				}
			}
			for (Map.Entry<String, List<ClassEntry>> use : used.entrySet())
				addEdge(classInfos.get(use.getKey()), info, STYLE_USES, use.getValue());
		}
		unlinked.clear();
		// The legend is made once, and only while bit 0 of flags is set.
		if ((flags & 1) != 0 && legend == null) {
			legend = new LegendNode(this);
			layout.addNode(legend);
		}
		arrange();
	}

	private void addEdge(ClassInfo tail, ClassInfo head, int style, List<ClassEntry> entries)
	{
		layout.addEdge(new StyledEdge(this, tail.node, head.node, style, entries));
		// Records that this edge style is present: style 2 sets bit 10.
		visibleMask |= 256 << style;
	}

	private static List<String> referencedClasses(String descriptor)
	{
		List<String> names = new ArrayList<String>();
		// Each class name in a descriptor is L, the slashed name, then a semicolon. The search
		// resumes at that semicolon, so (Ljava/lang/String;I)Lfoo/Bar; gives java.lang.String and
		// foo.Bar.
		for (int i = descriptor.indexOf('L'); i >= 0; i = descriptor.indexOf('L', i)) {
			int end = descriptor.indexOf(';', i);
			if (end < 0)
				break;
			names.add(descriptor.substring(i + 1, end).replace('/', '.'));
			i = end;
		}
		return names;
	}

	/**
	 * Lays the classes out as a tree: each one under its superclass, or else under its first
	 * interface in the diagram, subtrees side by side, parents centred over their
	 * children (graph coordinates grow upwards); the legend goes left of the roots.
	 */
	private void arrange()
	{
		List<LayoutVertex> roots = new ArrayList<LayoutVertex>();
		// Makes a vertex for each node; the loop below reads it back from the node's data.
		for (ClassInfo info : classInfos.values())
			new LayoutVertex(info.node);
		for (ClassInfo info : classInfos.values()) {
			LayoutVertex vertex = (LayoutVertex)((Node)info.node).data;
			ClassInfo parent = null;
			if (info.superName != null)
				parent = classInfos.get(info.superName);
			// With no superclass in the map, the first interface in the map becomes the parent.
			if (parent == null) {
				for (String name : info.interfaceNames) {
					if (classInfos.containsKey(name)) {
						parent = classInfos.get(name);
						break;
					}
				}
			}
			if (parent == null) {
				roots.add(vertex);
				continue;
			}
			LayoutVertex up = (LayoutVertex)((Node)parent.node).data;
			// Children are linked by prepending, so a parent's child chain runs in reverse map
			// order.
			LayoutVertex.setParent(vertex, up);
			LayoutVertex.setSibling(vertex, LayoutVertex.getChild(up));
			LayoutVertex.setChild(up, vertex);
		}
		// Next free leaf column, shared by all roots so their trees sit side by side.
		double[] next = { 0 };
		for (LayoutVertex root : roots)
			place(root, 0, next);
		for (LayoutVertex root : roots)
			position(root);
		// The legend sits one column left of column 0, at the top level.
		if (legend != null)
			legend.setPosition(-H_SPACING, 0);
		layout.updateExtents();
		layout.unselectItems();
	}

	private static void place(LayoutVertex vertex, int depth, double[] next)
	{
		// The visited mark keeps a vertex from being placed twice.
		LayoutVertex.setVisited(vertex, true);
		LayoutVertex.setDepth(vertex, depth);
		LayoutVertex.setY(vertex, depth);
		double first = Double.NaN, last = 0;
		for (LayoutVertex c = LayoutVertex.getChild(vertex); c != null; c = LayoutVertex.getSibling(c)) {
			if (LayoutVertex.isVisited(c))
				continue;
			place(c, depth + 1, next);
			if (Double.isNaN(first))
				first = LayoutVertex.getX(c);
			last = LayoutVertex.getX(c);
		}
		// A leaf takes the next free column; a parent sits midway between its first and last
		// placed child, so leaves at columns 0 and 1 put their parent at 0.5.
		if (Double.isNaN(first)) {
			LayoutVertex.setX(vertex, next[0]);
			next[0] += 1;
		}
		else {
			LayoutVertex.setX(vertex, (first + last) / 2);
		}
	}

	private static void position(LayoutVertex vertex)
	{
		// Column and depth are scaled by the spacing, and depth is negated so deeper levels sit
		// lower as y grows upwards: column 0.5 at depth 2 gives (80, -220).
		LayoutVertex.getNode(vertex).setPosition(LayoutVertex.getX(vertex) * H_SPACING, -LayoutVertex.getY(vertex) * V_SPACING);
		for (LayoutVertex c = LayoutVertex.getChild(vertex); c != null; c = LayoutVertex.getSibling(c))
			position(c);
	}

	/**
	 * Selects the node of the named class and lists its members.
	 *
	 * @return false if the diagram has no such class
	 */
	public boolean selectClass(String className)
	{
		ClassInfo info = classInfos.get(className);
		if (info == null || info.node == null)
			return false;
		layout.unselectItems();
		layout.setNodeSelected(info.node, true);
		showMembers(info.node);
		return true;
	}

	/**
	 * Fills the member list: the class's own members, then, under a header row each, those it
	 * inherits from its superclasses and interfaces in the diagram.
	 */
	void showMembers(ClassNode node)
	{
		shown = node;
		listModel.clear();
		// A null node leaves the list empty.
		if (node == null)
			return;
		ClassInfo info = ClassNode.getData(node);
		// The first row is a header naming the class itself.
		listModel.addElement(new TypeBinding(new ClassEntry(this, info.className, false, false, true, null)));
		for (ClassEntry entry : sorted(info.members))
			listModel.addElement(new TypeBinding(entry, (ClassEntry.getFlags(entry) & Modifier.PRIVATE) != 0 ? 2 : 0, null, 0));
		List<ClassInfo> seen = new ArrayList<ClassInfo>();
		// seen starts with the class, so a supertype chain leading back to it lists nothing again.
		seen.add(info);
		addInherited(info, 1, seen);
	}

	private void addInherited(ClassInfo info, int depth, List<ClassInfo> seen)
	{
		// Superclass first, then the interfaces, each only if it is in the map (placeholders
		// included).
		List<ClassInfo> supertypes = new ArrayList<ClassInfo>();
		if (info.superName != null && classInfos.containsKey(info.superName))
			supertypes.add(classInfos.get(info.superName));
		for (String name : info.interfaceNames) {
			if (classInfos.containsKey(name))
				supertypes.add(classInfos.get(name));
		}
		for (ClassInfo up : supertypes) {
			// A supertype reached on two paths, such as an interface implemented by both a class
			// and its superclass, is listed once, under the first path.
			if (seen.contains(up))
				continue;
			seen.add(up);
			boolean isInterface = (up.accessFlags & 0x200L) != 0;
			String simpleName = up.className.substring(up.className.lastIndexOf('.') + 1);
			// A blank-named row separates the groups, then a header row names the supertype at the
			// current depth.
			listModel.addElement(new TypeBinding(new ClassEntry(this, " ", false, false, true, null)));
			listModel.addElement(new TypeBinding(new ClassEntry(this, up.className, false, false, true, null), 0, null, depth));
			for (ClassEntry entry : sorted(up.members)) {
				// Private members and initializers are left out. Interface members get code 5,
				// class members 1, each tagged with the supertype's simple name.
				if ((ClassEntry.getFlags(entry) & Modifier.PRIVATE) == 0 && !constructors.contains(entry))
					listModel.addElement(new TypeBinding(entry, isInterface ? 5 : 1, simpleName, depth));
			}
			// Depth-first: the supertype's own supertypes follow right after its members, one
			// level deeper.
			addInherited(up, depth + 1, seen);
		}
	}

	private static List<ClassEntry> sorted(List<ClassEntry> entries)
	{
		List<ClassEntry> copy = new ArrayList<ClassEntry>(entries);
		// Sorts a copy by the entries' natural order, so the info's members stay in the order
		// read.
		copy.sort(null);
		return copy;
	}

	/**
	 * A press on the member list selects its row, and the node of the class the member belongs to.
	 */
	void handlePointer(int x, int y)
	{
		int index = list.locationToIndex(new Point(x, y));
		// locationToIndex returns the nearest row even for a press below the last one, so the
		// row's bounds are checked too.
		if (index < 0 || !list.getCellBounds(index, index).contains(x, y))
			return;
		list.setSelectedIndex(index);
		ClassEntry entry = TypeBinding.getEntry(listModel.getElementAt(index));
		// Member rows map to their class and header rows are found by class name; blank rows find
		// nothing.
		ClassInfo owner = ownerOf(entry);
		if (owner != null && owner.node != null) {
			layout.unselectItems();
			layout.setNodeSelected(owner.node, true);
		}
	}

	private ClassInfo ownerOf(ClassEntry entry)
	{
		// Matches by identity, since member rows wrap the same entry objects the infos hold.
		for (ClassInfo info : classInfos.values()) {
			for (ClassEntry member : info.members) {
				if (member == entry)
					return info;
			}
		}
		return classInfos.get(ClassEntry.getName(entry));
	}

	void handleCommand(Command command)
	{
		switch (command) {
			case UP:
				// UP and DOWN step the scale by one; any other command passes 0. The panel's value
				// is then applied as the scale.
				scalePanel.adjustScale(1);
				break;
			case DOWN:
				scalePanel.adjustScale(-1);
				break;
			default:
				scalePanel.adjustScale(0);
				break;
		}
		scalePanel.setScale(scalePanel.getValue());
	}

	/**
	 * Opens the source of the class the entry belongs to in the main window, if the class was
	 * read from one there.
	 */
	static void activateEntry(GraphView view, ClassEntry entry)
	{
		ClassInfo owner = view.ownerOf(entry);
		if (owner == null)
			return;
		view.selectClass(owner.className);
		// Opens the source only when one was found and a router exists.
		if (owner.sourcePath != null && ActionRouter.getInstance() != null)
			ActionRouter.getInstance().openFile(owner.sourcePath);
	}

	public void positionChanged(LayoutPositionEvent event)
	{
		Node node = event.getSelectedNode();
		// Skips refilling when the selected node is the one already listed.
		if (node instanceof ClassNode && node != shown)
			showMembers((ClassNode)node);
	}

	public void nodeDoubleClicked(Node node)
	{
		if (node instanceof ClassNode) {
			ClassInfo info = ClassNode.getData((ClassNode)node);
			showMembers((ClassNode)node);
			if (info.sourcePath != null && ActionRouter.getInstance() != null)
				ActionRouter.getInstance().openFile(info.sourcePath);
		}
	}

	public void edgeDoubleClicked(Edge edge)
	{
		// The tail is the supertype or used class, so double-clicking an edge shows that class's
		// members.
		if (edge.getTail() instanceof ClassNode) {
			layout.unselectItems();
			layout.setNodeSelected(edge.getTail(), true);
			showMembers((ClassNode)edge.getTail());
		}
	}

	public Edge newEdge(Node start, Node end, DPoint3[] points)
	{
		// Edges the layout asks for take the uses style and keep the given bends.
		StyledEdge edge = new StyledEdge(this, start, end, STYLE_USES, null);
		for (DPoint3 point : points)
			edge.addBend(point);
		return edge;
	}

	public Node newNode()
	{
		// Nodes the layout asks for are legend nodes.
		return new LegendNode(this);
	}

	/**
	 * Names of the access flag bits, one per bit from the lowest; null for a bit that the kind of
	 * member can't carry.
	 */
	private static String[] flagNames(int modifiers)
	{
		// Bit i is named only if the given modifiers allow it: bit 0 gives "public", and a bit the
		// member kind can't carry stays null.
		String[] names = new String[12];
		for (int i = 0; i < names.length; i++) {
			if ((modifiers & 1 << i) != 0)
				names[i] = Modifier.toString(1 << i);
		}
		return names;
	}

	/**
	 * A hatch of diagonal lines, the denser the higher the level.
	 */
	private static TexturePaint hatch(int level)
	{
		int size = 16;
		BufferedImage image = new BufferedImage(size, size, BufferedImage.TYPE_INT_ARGB);
		Graphics2D g = image.createGraphics();
		g.setRenderingHint(RenderingHints.KEY_ANTIALIASING, RenderingHints.VALUE_ANTIALIAS_ON);
		// Alpha rises with the level: 60 for level 1, 100 for level 4.
		g.setColor(new Color(0, 0, 0, 40 + 20 * level));
		g.setStroke(new BasicStroke(1f));
		// Line spacing halves per level, 16, 8, 4 and 2 pixels for levels 1 to 4, and the loop
		// never steps by less than 2.
		int step = size / (1 << (level - 1));
		// x starts one tile to the left so the diagonals also cover the tile's left part: level 1
		// draws lines at -16 and 0, level 4 draws sixteen.
		for (int x = -size; x < size; x += Math.max(step, 2))
			g.drawLine(x, size, x + size, 0);
		g.dispose();
		// The anchor matches the image size, so the pattern repeats every 16 pixels.
		return new TexturePaint(image, new Rectangle(0, 0, size, size));
	}
}
