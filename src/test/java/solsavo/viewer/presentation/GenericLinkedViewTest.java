/*
 * Compiles a small program whose locals hold linked lists, a list wrapper, a binary tree, an array
 * with a size, a bucket table and a plain object. It runs that program under DebugController to a
 * breakpoint and checks which structure GenericLinkedView.findStructures reports for each local.
 * The program is compiled and stopped once before all tests, and each test reads one local of that
 * same stopped frame through the DebugContext. The debuggee is disposed of after the tests.
 */
package solsavo.viewer.presentation;

import static org.junit.jupiter.api.Assertions.assertEquals;
import static org.junit.jupiter.api.Assertions.assertInstanceOf;
import static org.junit.jupiter.api.Assertions.assertNotNull;
import static org.junit.jupiter.api.Assertions.assertTrue;

import java.nio.file.Files;
import java.nio.file.Path;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.List;
import java.util.concurrent.TimeUnit;

import javax.tools.JavaCompiler;
import javax.tools.ToolProvider;

import org.junit.jupiter.api.AfterAll;
import org.junit.jupiter.api.BeforeAll;
import org.junit.jupiter.api.Test;
import org.junit.jupiter.api.io.TempDir;

import solsavo.viewer.jgrdi.DebugContext;
import solsavo.viewer.jgrdi.LocalVariable;
import solsavo.viewer.jgrdi.Value;

import unnamed.DebugController;

/**
 * The structure identifier reads the objects of a program stopped under the debugger, through the
 * values the viewer framework hands it.
 */
class GenericLinkedViewTest {

    private static final long WAIT = 15000;

    private static final String[] SOURCE = {
        "public class Shapes {",
        "    static class Node { int value; Node next; Node(int v, Node n) { value = v; next = n; } }",
        "    static class Tree { int key; Tree left; Tree right; Tree(int k, Tree l, Tree r) { key = k; left = l; right = r; } }",
        "    static class Bag { int[] data = new int[8]; int size = 3; }",
        "    static class Entry { String key; int count; Entry next; Entry(String k, Entry n) { key = k; next = n; } }",
        "    static class Table { Entry[] buckets = new Entry[4]; }",
        "    static class Plain { String name = \"p\"; int count = 2; }",
        "    static class Link { int v; Link prev; Link next; }",
        "    static class Chain { int size; Node head; Node tail; }",
        "    public static void main(String[] args) {",
        "        Node list = new Node(1, new Node(2, new Node(3, null)));",
        "        Tree tree = new Tree(4, new Tree(2, new Tree(1, null, null), new Tree(3, null, null)), new Tree(5, null, null));",
        "        Bag bag = new Bag();",
        "        Table table = new Table();",
        "        table.buckets[1] = new Entry(\"a\", new Entry(\"b\", null));",
        "        Plain plain = new Plain();",
        "        Link two = new Link(); two.next = new Link(); two.next.prev = two;",
        "        Chain chain = new Chain(); chain.head = list; chain.tail = list.next.next;",
        "        System.out.println(list.value + tree.key + bag.size);",
        "    }",
        "}",
    };

    @TempDir
    static Path classes;

    private static DebugController controller;

    @BeforeAll
    static void stop() throws Exception {
        Path source = classes.resolve("Shapes.java");
        Files.write(source, Arrays.asList(SOURCE));
        JavaCompiler compiler = ToolProvider.getSystemJavaCompiler();
        // The -g flag makes javac emit local variable tables, without which the locals could not
        // be found by name. A nonzero result means the source failed to compile.
        assertEquals(0, compiler.run(null, null, null, "-g", "-d", classes.toString(), source.toString()));
        controller = new DebugController();
        controller.launch("Shapes", "-cp " + classes);
        // The breakpoint line is the println in main, the first line reached after every local the
        // tests read has been assigned.
        controller.setLineBreakpoint("Shapes.java", 19, true);
        controller.resume();
        // Setup fails if the program has not stopped within WAIT milliseconds.
        assertNotNull(controller.waitForStop(0, WAIT));
    }

    @AfterAll
    static void kill() throws Exception {
        // The process is fetched before dispose and then given up to five seconds to end; a null
        // process is accepted.
        Process process = controller.getVirtualMachine().process();
        controller.dispose();
        assertTrue(process == null || process.waitFor(5, TimeUnit.SECONDS));
    }

    /**
     * Finds the named local in the stopped frame, reads its value and returns the structures
     * findStructures identifies for it. An unknown name fails with an AssertionError that carries
     * the name.
     */
    private static List<GenericLinkedView.StructureType> structuresOf(String local) throws Exception {
        DebugContext context = controller.getDebugContext();
        for (LocalVariable variable : context.getLocalVariables()) {
            if (variable.getName().equals(local)) {
                Value value = context.getValue(variable);
                return GenericLinkedView.findStructures(value, context);
            }
        }
        throw new AssertionError(local);
    }

    /**
     * Maps each value expression to its field name in order, so a node's value fields can be
     * compared as one list.
     */
    private static List<String> fieldNames(String[] expressions) {
        List<String> names = new ArrayList<String>();
        for (String e : expressions) {
            names.add(GenericLinkedView.fieldName(e));
        }
        return names;
    }

    @Test
    void nodeWithNextAndValueIsALinkedList() throws Exception {
        GenericLinkedView.ListStructureType list = assertInstanceOf(GenericLinkedView.ListStructureType.class, structuresOf("list").get(0));
        assertEquals("next", GenericLinkedView.fieldName(list.forwardLinkExpression));
        // A plain node has no wrapper and, with a single link field, no backward link; both come
        // back as empty strings.
        assertEquals("", list.getWrapperField());
        assertEquals("", GenericLinkedView.fieldName(list.backwardLinkExpression));
        assertEquals(Arrays.asList("value"), fieldNames(list.valueExpression));
    }

    @Test
    void secondLinkLeadingBackMakesADoublyLinkedList() throws Exception {
        // The second link counts as backward because two.next.prev points back at two.
        GenericLinkedView.ListStructureType list = assertInstanceOf(GenericLinkedView.ListStructureType.class, structuresOf("two").get(0));
        assertEquals("next", GenericLinkedView.fieldName(list.forwardLinkExpression));
        assertEquals("prev", GenericLinkedView.fieldName(list.backwardLinkExpression));
    }

    @Test
    void objectHoldingNodesIsAListWrapperWithItsTail() throws Exception {
        // chain holds the first node in head and the last node in tail, so the list is reached
        // through the wrapper field.
        GenericLinkedView.ListStructureType list = assertInstanceOf(GenericLinkedView.ListStructureType.class, structuresOf("chain").get(0));
        assertEquals("head", list.getWrapperField());
        assertEquals("tail", list.tailField);
        assertEquals("next", GenericLinkedView.fieldName(list.forwardLinkExpression));
    }

    @Test
    void nodeWithLeftAndRightIsABinaryTree() throws Exception {
        GenericLinkedView.BinaryTreeStructureType tree = assertInstanceOf(GenericLinkedView.BinaryTreeStructureType.class, structuresOf("tree").get(0));
        assertEquals(Arrays.asList("left", "right"),
            Arrays.asList(GenericLinkedView.fieldName(tree.leftExpression), GenericLinkedView.fieldName(tree.rightExpression)));
        // Of the tree's fields only key is a value; left and right are the links.
        assertEquals(Arrays.asList("key"), fieldNames(tree.valueExpression));
    }

    @Test
    void arrayWithSizeIsAnArrayWrapper() throws Exception {
        GenericLinkedView.ArrayStructureType array = assertInstanceOf(GenericLinkedView.ArrayStructureType.class, structuresOf("bag").get(0));
        assertEquals("data", array.getCurrentWrapperField());
        assertEquals("size", array.getSecondaryField());
    }

    @Test
    void bucketArrayOfLinkedNodesIsAHashTable() throws Exception {
        GenericLinkedView.HashTableStructureType hash = assertInstanceOf(GenericLinkedView.HashTableStructureType.class, structuresOf("table").get(0));
        // buckets holds chains of Entry nodes joined by next, and both key and count, in
        // declaration order, are values.
        assertEquals("buckets", hash.nodeArrayField);
        assertEquals("next", GenericLinkedView.fieldName(hash.nextExpression));
        assertEquals(Arrays.asList("key", "count"), fieldNames(hash.valueExpression));
    }

    @Test
    void objectWithoutFittingFieldsHasNoStructure() throws Exception {
        // Plain has neither a field of its own type nor an array, and it yields an empty list.
        assertTrue(structuresOf("plain").isEmpty());
    }
}
