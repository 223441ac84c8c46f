package unnamed;

import static org.junit.jupiter.api.Assertions.assertEquals;
import static org.junit.jupiter.api.Assertions.assertInstanceOf;
import static org.junit.jupiter.api.Assertions.assertNotNull;

import com.sun.jdi.IntegerValue;

import java.nio.file.Path;
import java.util.Arrays;
import java.util.EnumSet;
import java.util.List;

import org.junit.jupiter.api.AfterAll;
import org.junit.jupiter.api.BeforeAll;
import org.junit.jupiter.api.Test;
import org.junit.jupiter.api.io.TempDir;

/**
 * Class names, assignments to them and intersection types in expressions evaluated at a stop.
 */
class EvaluatorNamesTest {

    private static final List<String> SOURCE = Arrays.asList(
        "public class Shapes {",
        "    static int total = 5;",
        "    java.util.ArrayList<Integer> list = new java.util.ArrayList<>(java.util.List.of(1, 2));",
        "    java.util.LinkedList<Integer> linked = new java.util.LinkedList<>();",
        "    Shapes other;",
        "    void run() {",
        "        int local = 3;",
        "        System.out.println(local + total);",
        "    }",
        "    public static void main(String[] args) {",
        "        new Shapes().run();",
        "    }",
        "}");

    @TempDir
    static Path classes;

    private static DebugController controller;
    private static FrameContext frame;

    @BeforeAll
    static void stop() throws Exception {
        DebugTargets.compile(classes, "Shapes", SOURCE);
        controller = new DebugController();
        controller.launch("Shapes", "-cp " + classes);
        controller.setLineBreakpoint("Shapes.java", DebugTargets.lineOf(SOURCE, "System.out.println(local + total);"),
            true);
        controller.resume();
        frame = controller.waitForStop(0, 15000);
        assertNotNull(frame);
    }

    @AfterAll
    static void kill() {
        if (controller != null) {
            controller.dispose();
        }
    }

    private static EvalResult3 evaluate(String text) {
        return ExpressionEvaluator.evaluate(null, text, frame, controller.getVirtualMachine(), controller, null, null,
            null, true, true, EnumSet.of(EvalOption.FORCE_CLASS_LOADING), null, null, controller.getReadiness(), "", "",
            null);
    }

    @Test
    void readsAStaticFieldThroughTheNameOfItsClass() {
        assertEquals(10, ((IntegerValue) evaluate("Shapes.total * 2").getValue()).value());
    }

    @Test
    void refusesToAssignToAClassName() {
        assertInstanceOf(TaggedValue.class, evaluate("Shapes = other;").getValue());
        assertEquals(5, ((IntegerValue) evaluate("Shapes.total").getValue()).value());
    }

    @Test
    void typesAConditionalOfUnrelatedClassesAsTheirIntersection() {
        assertInstanceOf(UnionClassType.class, evaluate("local > 0 ? list : linked").getType());
        assertEquals(2, ((IntegerValue) evaluate("(local > 0 ? list : linked).size()").getValue()).value());
    }

    @Test
    void reportsAnUnknownClassName() {
        assertInstanceOf(TaggedValue.class, evaluate("NoSuchShape.total").getValue());
    }
}
