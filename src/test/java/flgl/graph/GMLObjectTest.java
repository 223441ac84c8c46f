/*
 * Tests GMLObject: a hand-built graph tree written as text and read back, deleteAll by key and
 * type, and ParseError for malformed text.
 */
package flgl.graph;

import static org.junit.jupiter.api.Assertions.assertEquals;
import static org.junit.jupiter.api.Assertions.assertNull;
import static org.junit.jupiter.api.Assertions.assertThrows;

import java.io.StringReader;
import java.io.StringWriter;

import org.junit.jupiter.api.Test;

class GMLObjectTest {

    @Test
    void graphWrittenAsGmlReadsBackWithItsNodesEdgesAndBends() throws Exception {
        GMLObject root = new GMLObject("", GMLObject.GML_LIST);
        GMLObject graph = new GMLObject("graph", GMLObject.GML_LIST);
        root.addObjectToEnd(graph);
        // The middle argument is a type code; as this test uses it, 0 goes with ints, 1 with
        // doubles, 2 with strings and 3 with sub-lists.
        graph.setValue("directed", 0, 1);
        for (int id = 0; id < 3; id++) {
            GMLObject node = new GMLObject("node", GMLObject.GML_LIST);
            graph.addObjectToEnd(node);
            node.setValue("id", 0, id);
            // Labels contain a double quote and an ampersand, so the round trip must keep such
            // characters intact.
            node.setValue("label", 2, "n\"" + id + "&");
        }
        GMLObject edge = new GMLObject("edge", GMLObject.GML_LIST);
        graph.addObjectToEnd(edge);
        // target is set before source, and y before x below; the checks look values up by key, so
        // this order does not affect them.
        edge.setValue("target", 0, 2);
        edge.setValue("source", 0, 0);
        // With true as the last argument this call yields a graphics list on the edge, which the
        // bend points go into.
        GMLObject graphics = edge.getGMLSubObject("graphics", 3, true);
        for (int i = 0; i < 2; i++) {
            GMLObject bend = new GMLObject("point", GMLObject.GML_LIST);
            graphics.addObjectToEnd(bend);
            bend.setValue("y", 1, -2.5 * i);
            bend.setValue("x", 1, 10.0 + i);
        }

        StringWriter out = new StringWriter();
        root.write(out);
        GMLObject back = GMLObject.read(new StringReader(out.toString()));

        GMLObject g = back.getGMLSubObject("graph", 3, false);
        assertEquals(1, g.getValue("directed", 0));
        int nodes = 0;
        // getNextGMLSubObject continues the last search made on the same object, so the loop walks
        // each "node" list in order.
        for (GMLObject n = g.getGMLSubObject("node", 3, false); n != null; n = g.getNextGMLSubObject()) {
            assertEquals(nodes, n.getValue("id", 0));
            assertEquals("n\"" + nodes + "&", n.getValue("label", 2));
            nodes++;
        }
        assertEquals(3, nodes);
        GMLObject e = g.getGMLSubObject("edge", 3, false);
        assertEquals(0, e.getValue("source", 0));
        assertEquals(2, e.getValue("target", 0));
        // After the edge search, a further call finds no second edge.
        assertNull(g.getNextGMLSubObject());
        GMLObject gr = e.getGMLSubObject("graphics", 3, false);
        int bends = 0;
        for (GMLObject p = gr.getGMLSubObject("point", 3, false); p != null; p = gr.getNextGMLSubObject()) {
            assertEquals(10.0 + bends, p.getValue("x", 1));
            assertEquals(-2.5 * bends, p.getValue("y", 1));
            bends++;
        }
        assertEquals(2, bends);
        // The reread tree's toString must match the written text exactly.
        assertEquals(out.toString(), back.toString());
    }

    @Test
    void deleteAllRemovesOnlyTheEntriesOfThatKeyAndType() {
        // "node" holds two lists and one int; deleteAll with type 3 must drop both lists and keep
        // the int 7.
        GMLObject graph = new GMLObject("graph", GMLObject.GML_LIST);
        graph.addObjectToEnd(new GMLObject("node", 3));
        graph.setValue("node", 0, 7);
        graph.addObjectToEnd(new GMLObject("node", 3));
        graph.deleteAll("node", 3);
        assertNull(graph.getGMLSubObject("node", 3, false));
        assertEquals(7, graph.getValue("node", 0));
    }

    @Test
    void unbalancedOrMalformedTextIsRejected() {
        // Rejected inputs: a list never closed, an extra closing bracket, a bare word as a value,
        // and a string never closed.
        assertThrows(ParseError.class, () -> GMLObject.read(new StringReader("graph [ node [ id 1 ]")));
        assertThrows(ParseError.class, () -> GMLObject.read(new StringReader("graph [ ] ]")));
        assertThrows(ParseError.class, () -> GMLObject.read(new StringReader("id one")));
        assertThrows(ParseError.class, () -> GMLObject.read(new StringReader("label \"open")));
    }
}
