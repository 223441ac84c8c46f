/*
 * Builds class diagrams from class files compiled on the fly and checks the graph, layout, list
 * and controls that GraphView produces from them. The compile helper writes each source under
 * package folder p of the temporary folder and compiles into that same folder. Each class file
 * therefore sits next to its source, which the source-path test relies on. Tests read the view's
 * graph through getLayout, and the class records through classInfos keyed by qualified name.
 * Painting and selection run on the event thread.
 */
package unnamed;

import static org.junit.jupiter.api.Assertions.assertEquals;
import static org.junit.jupiter.api.Assertions.assertNotNull;
import static org.junit.jupiter.api.Assertions.assertSame;
import static org.junit.jupiter.api.Assertions.assertThrows;
import static org.junit.jupiter.api.Assertions.assertTrue;

import flgl.ScaleControlPanel;
import flgl.ScrollControl;
import flgl.ScrollElement;
import flgl.graph.Edge;
import flgl.graph.Graph;
import flgl.graph.Node;
import flgl.util.ExpFmt;

import java.awt.image.BufferedImage;
import java.io.File;
import java.io.IOException;
import java.nio.file.Files;
import java.nio.file.Path;
import java.util.ArrayList;
import java.util.HashSet;
import java.util.Iterator;
import java.util.List;
import java.util.TreeSet;

import javax.swing.JFrame;
import javax.swing.JLabel;
import javax.swing.SwingUtilities;
import javax.tools.JavaCompiler;
import javax.tools.ToolProvider;

import org.junit.jupiter.api.Test;
import org.junit.jupiter.api.io.TempDir;

class GraphViewTest
{
	@TempDir
	Path dir;

	/**
	 * Takes alternating name and source arguments, so sources[i] is a class name and sources[i +
	 * 1] its text. It returns the class files in the same order as the names.
	 */
	private List<File> compile(String... sources) throws IOException
	{
		List<String> args = new ArrayList<>(List.of("-d", dir.toString()));
		for (int i = 0; i < sources.length; i += 2) {
			Path file = dir.resolve("p").resolve(sources[i] + ".java");
			Files.createDirectories(file.getParent());
			Files.writeString(file, sources[i + 1]);
			args.add(file.toString());
		}
		JavaCompiler javac = ToolProvider.getSystemJavaCompiler();
		assertEquals(0, javac.run(null, null, null, args.toArray(new String[0])));
		List<File> classes = new ArrayList<>();
		for (int i = 0; i < sources.length; i += 2)
			classes.add(dir.resolve("p").resolve(sources[i] + ".class").toFile());
		return classes;
	}

	/**
	 * Linear search for the first edge from tail to head; null if there is none.
	 */
	private static StyledEdge edge(Graph graph, Node tail, Node head)
	{
		for (Iterator<Edge> it = graph.getEdges(); it.hasNext(); ) {
			Edge e = it.next();
			if (e.getTail() == tail && e.getHead() == head)
				return (StyledEdge)e;
		}
		return null;
	}

	@Test
	void classDiagramHasNodesAndEdgesAndSelects() throws Exception
	{
		List<File> classes = compile(
			"Shape", "package p; public interface Shape { double area(); }",
			"Base", "package p; public abstract class Base implements Shape { protected int size; }",
			"Circle", "package p; public class Circle extends Base { private Shape inner; Base parent; public double area() { return size; } }");
		GraphView view = new GraphView(null, dir.toFile(), "diagram");
		List<Throwable> reported = new java.util.ArrayList<Throwable>();
		// Uncaught exceptions on this thread are collected while the classes are shown and the old
		// handler is restored afterwards, so any failure inside showClasses fails the empty-list
		// assertion below.
		Thread.UncaughtExceptionHandler handler = Thread.currentThread().getUncaughtExceptionHandler();
		Thread.currentThread().setUncaughtExceptionHandler((t, e) -> reported.add(e));
		try {
			view.showClasses(classes);
		} finally {
			Thread.currentThread().setUncaughtExceptionHandler(handler);
		}
		assertEquals(List.of(), reported);

		Graph graph = view.getLayout().getGraph();
		ClassNode shape = view.classInfos.get("p.Shape").node;
		ClassNode base = view.classInfos.get("p.Base").node;
		ClassNode circle = view.classInfos.get("p.Circle").node;
		assertEquals(4, graph.numberOfNodes());
		// Edges run from the supertype or used type to the class: Base to Circle, Shape to Base,
		// and Shape to Circle for the field inner.
		assertEquals(GraphView.STYLE_EXTENDS, edge(graph, base, circle).getStyleIndex());
		assertEquals(GraphView.STYLE_IMPLEMENTS, edge(graph, shape, base).getStyleIndex());
		assertEquals(GraphView.STYLE_USES, edge(graph, shape, circle).getStyleIndex());
		// Only three edges exist, so Circle's field of type Base adds no edge beside the extends
		// edge.
		assertEquals(3, graph.numberOfEdges());
		assertEquals(1, ClassNode.getKind(shape));
		// Subclasses lie lower on the y axis than their supertypes: Circle below Base, Base below
		// Shape.
		assertTrue(circle.getY() < base.getY() && base.getY() < shape.getY());

		JFrame frame = new JFrame();
		SwingUtilities.invokeAndWait(() -> {
			frame.add(view.getComponent());
			frame.setSize(800, 500);
			frame.setVisible(true);
		});
		SwingUtilities.invokeAndWait(() -> {
			BufferedImage image = new BufferedImage(800, 500, BufferedImage.TYPE_INT_RGB);
			// The diagram is painted once into an image before selection.
			view.getComponent().paint(image.getGraphics());
			assertTrue(view.selectClass("p.Circle"));
			assertSame(circle, view.getLayout().getSelectedNode());
			int size = view.listModel.size();
			assertTrue(size > 4);
			int inherited = 0;
			List<ClassEntry> headers = new ArrayList<ClassEntry>();
			for (int i = 0; i < size; i++) {
				TypeBinding row = view.listModel.getElementAt(i);
				// A row counts as inherited when it sits at depth above zero and has a descriptor;
				// rows with no descriptor are headers or separators.
				if (TypeBinding.getDepth(row) > 0 && ClassEntry.descriptorOf(TypeBinding.getEntry(row)) != null)
					inherited++;
				if (ClassEntry.descriptorOf(TypeBinding.getEntry(row)) == null)
					headers.add(TypeBinding.getEntry(row));
			}
			assertEquals(2, inherited);
			// three class headers and two blank separators, which are alike
			assertEquals(4, new HashSet<ClassEntry>(headers).size());
			// The TreeSet must also hold four, so ordering treats the two blank separators as
			// equal, just as equals does.
			assertEquals(4, new TreeSet<ClassEntry>(headers).size());
			frame.dispose();
		});
	}

	@Test
	void classReadFromClassFileKnowsItsSourceForTheDoubleClick() throws Exception
	{
		List<File> classes = compile("Leaf", "package p; public class Leaf { }");
		GraphView view = new GraphView(null, dir.toFile(), "diagram");
		view.showClasses(classes);
		ClassInfo info = view.classInfos.get("p.Leaf");
		assertNotNull(info.sourcePath);
		// Leaf's class file sits next to Leaf.java, and the record must point to that source.
		assertEquals(dir.resolve("p").resolve("Leaf.java").toFile().getAbsoluteFile(), info.sourcePath.getAbsoluteFile());
	}

	@Test
	void arrangedDiagramSetsTheScrollRange() throws Exception
	{
		List<File> classes = compile(
			"Top", "package p; public class Top { }",
			"Mid", "package p; public class Mid extends Top { }",
			"Low", "package p; public class Low extends Mid { }");
		GraphView view = new GraphView(null, dir.toFile(), "diagram");
		double[] range = new double[2];
		// The stub scroll control only records the width and height passed to setSize, so the
		// range set by the layout can be checked.
		view.getLayout().addScrollControl(new ScrollControl() {
			public void connect(ScrollElement element) { }
			public void setPosition(double x, double y) { }
			public void setSize(double width, double height, double viewWidth, double viewHeight) { range[0] = width; range[1] = height; }
		}, view.canvas);
		view.showClasses(classes);
		double span = view.classInfos.get("p.Top").node.getY() - view.classInfos.get("p.Low").node.getY();
		assertTrue(span > 0);
		// The vertical range must cover at least the distance from Top down to Low.
		assertTrue(range[1] >= span, range[1] + " < " + span);
	}

	@Test
	void zoomKeyShowsTheNewScaleInTheReadout() throws Exception
	{
		GraphView view = new GraphView(null, dir.toFile(), "diagram");
		view.handleCommand(Command.UP);
		// One UP command sets the canvas scale to 1.2. The readout label in the scale panel must
		// end with that scale formatted to six digits.
		assertEquals(1.2, view.getLayout().getScale(view.canvas), 1e-9);
		JLabel readout = SwingTestUtil.find(SwingTestUtil.find(view.getComponent(), ScaleControlPanel.class), JLabel.class);
		assertTrue(readout.getText().endsWith(ExpFmt.format(1.2, 6)), readout.getText());
	}

	@Test
	void classFileReaderTakesTypeParametersAndRejectsOtherFiles() throws Exception
	{
		List<File> classes = compile("Pair", "package p; public class Pair<A, B extends Number> { A first; B second; }");
		GraphView view = new GraphView(null, dir.toFile(), "diagram");
		ClassInfo info = view.readClassFile(classes.get(0));
		assertEquals("p.Pair", info.className);
		assertEquals(2, info.typeParams.size());
		// Pair names no superclass, so its recorded super name is java.lang.Object; both type
		// parameters are kept.
		assertEquals(Object.class.getName(), info.superName);
		File text = dir.resolve("p").resolve("Pair.java.txt").toFile();
		Files.writeString(text.toPath(), "not a class");
		// A text file named like a class file must be refused with an IOException.
		assertThrows(IOException.class, () -> view.readClassFile(text));
	}
}
