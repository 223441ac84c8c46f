/*
 * Runs a compiled ViewTarget program under the debugger, stops it inside run, and checks what the
 * viewer API reads from that frame. The source is compiled once per class into the shared
 * temporary folder. Each test then launches a fresh virtual machine and stops at the same
 * breakpoint, and the controller is disposed after it. Locals are found by name through the
 * context's variable list. Values, types and fields are read through that same context, and one
 * expression is evaluated through a request queued on the controller.
 */
package unnamed;

import static org.junit.jupiter.api.Assertions.assertEquals;
import static org.junit.jupiter.api.Assertions.assertInstanceOf;
import static org.junit.jupiter.api.Assertions.assertNotNull;
import static org.junit.jupiter.api.Assertions.assertThrows;
import static org.junit.jupiter.api.Assertions.assertTrue;

import java.nio.file.Path;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.List;
import java.util.concurrent.ArrayBlockingQueue;
import java.util.concurrent.BlockingQueue;
import java.util.concurrent.TimeUnit;


import org.junit.jupiter.api.AfterEach;
import org.junit.jupiter.api.BeforeAll;
import org.junit.jupiter.api.BeforeEach;
import org.junit.jupiter.api.Test;
import org.junit.jupiter.api.io.TempDir;

import solsavo.viewer.ViewerException;
import solsavo.viewer.jgrdi.DebugContext;
import solsavo.viewer.jgrdi.Field;
import solsavo.viewer.jgrdi.JgrdiNoSuchMethodException;
import solsavo.viewer.jgrdi.LocalVariable;
import solsavo.viewer.jgrdi.Method;
import solsavo.viewer.jgrdi.Type;
import solsavo.viewer.jgrdi.Value;
import solsavo.viewer.jgrdi.ValueAndType;

/**
 * Reads a stopped frame of a launched program through the viewer API (JdiDebugContext, JdiType,
 * JdiValue, FieldInfo), as the viewers do.
 */
class JdiDebugContextTest {

    /**
     * Timeout in milliseconds, used both for waiting on the stop and for polling the evaluation
     * results.
     */
    private static final long WAIT = 15000;

    private static final String[] SOURCE = {
        "public class ViewTarget {",
        "    static int total = 9;",
        "    int count = 5;",
        "    String name = \"box\";",
        "    void run(int[] data) {",
        "        ViewTarget other = this; Object pair = java.util.List.of(count, 1);",
        "        count = data.length;",
        "    }",
        "    public static void main(String[] args) {",
        "        new ViewTarget().run(new int[] {3, 1, 4});",
        "    }",
        "}",
    };

    @TempDir
    static Path classes;

    private DebugController controller;

    @BeforeAll
    static void compile() throws Exception {
        // Compiles SOURCE as ViewTarget into the shared folder before any test launches it.
        DebugTargets.compile(classes, "ViewTarget", Arrays.asList(SOURCE));
    }

    @BeforeEach
    void stop() throws Exception {
        // A new controller per test gives each test its own target process, so reads never see
        // state left by another test.
        controller = new DebugController();
        controller.launch("ViewTarget", "-cp " + classes);
        controller.setLineBreakpoint("ViewTarget.java", 7, true);
        controller.resume();
        // Fails the setup if the target has not stopped within WAIT.
        assertNotNull(controller.waitForStop(0, WAIT));
    }

    @AfterEach
    void kill() throws Exception {
        // The process is fetched before dispose so that its exit can still be awaited afterwards;
        // it may be null.
        Process process = controller.getVirtualMachine().process();
        controller.dispose();
        // Waits up to five seconds for the target to end after the controller is disposed.
        assertTrue(process == null || process.waitFor(5, TimeUnit.SECONDS));
    }

    /**
     * Scans the frame's visible locals in order and returns the first one with the given name; an
     * absent name fails the test with the name as its message.
     */
    private static LocalVariable local(DebugContext context, String name) throws Exception {
        for (LocalVariable variable : context.getLocalVariables()) {
            if (variable.getName().equals(name)) {
                return variable;
            }
        }
        throw new AssertionError(name);
    }

    @Test
    void readsArrayElementsAndObjectFields() throws Exception {
        DebugContext context = controller.getDebugContext();

        LocalVariable dataVariable = local(context, "data");
        // data is run's parameter, so it is reported as an argument rather than a declared local.
        assertTrue(dataVariable.isArgument());
        Value data = context.getValue(dataVariable);
        assertTrue(data.isArray());
        // The target passed new int[] {3, 1, 4}, so the length is 3 and element 2 is 4.
        assertEquals(3, data.getArrayLength(context));
        List<Integer> elements = new ArrayList<Integer>();
        for (Value element : data.getArrayElements(context)) {
            elements.add(element.toInt(context));
        }
        assertEquals(Arrays.asList(3, 1, 4), elements);
        assertEquals(4, data.getArrayElement(context, 2).toInt(context));
        assertEquals("int", data.getArrayComponentType(context).getName(context));

        // other was assigned this, so its type is the running ViewTarget class.
        Value other = context.getValue(local(context, "other"));
        Type type = other.getType(context);
        assertEquals("ViewTarget", type.getName(context));
        List<String> instanceFields = new ArrayList<String>();
        for (Field field : type.getFields(Type.INSTANCE)) {
            instanceFields.add(field.getName());
        }
        // Type.INSTANCE leaves out the static field total; the two instance fields come in their
        // declaration order.
        assertEquals(Arrays.asList("count", "name"), instanceFields);
        Field name = type.getField("name");
        assertEquals("java.lang.String", name.getTypeName(context));
        assertEquals("box", other.getFieldValue(context, name).toString(context));
        assertEquals(5, other.getFieldValue(context, "count").toInt(context));
        // total is static, so it is read through the context class rather than through an
        // instance; its initialiser gave it 9.
        assertEquals(9, context.getContextClass().getFieldValue(context, "total").toInt(context));
    }

    @Test
    void declaredMethodsAreListedWithoutAskingForAllMethodsFirstAndAnInterfaceReportsAMissingOne() throws Exception {
        DebugContext context = controller.getDebugContext();
        Type type = context.getValue(local(context, "other")).getType(context);
        List<String> names = new ArrayList<String>();
        // With instance, static and non-visible members all requested, the list holds the
        // constructor, both declared methods and the static initializer that total's initialiser
        // produces.
        for (Method method : type.getMethods(Type.INSTANCE | Type.STATIC | Type.NON_VISIBLE)) {
            names.add(method.getName());
        }
        assertEquals(Arrays.asList("<init>", "run", "main", "<clinit>"), names);

        Type list = context.getType("java.util.List");
        // Asking an interface for a method it does not declare has to end in
        // JgrdiNoSuchMethodException.
        assertThrows(JgrdiNoSuchMethodException.class, () -> list.getMethod(context, "absent", "java.lang.Object", null));
    }

    @Test
    void objectTextIsTheProgramsOwnToString() throws Exception {
        DebugContext context = controller.getDebugContext();
        // pair is List.of(count, 1) with count still 5, and the expected text is the list's own
        // toString in the target, "[5, 1]".
        assertEquals("[5, 1]", context.getValue(local(context, "pair")).toString(context));
    }

    @Test
    void evaluatesInTheStoppedFrameThroughAQueuedRequest() throws Exception {
        // Capacity 2 holds the one value and the one exception that the request adds.
        BlockingQueue<Object> results = new ArrayBlockingQueue<Object>(2);
        controller.queue(context -> {
            try {
                // At the stop count is 5, data[2] is 4 and total is 9, so the expression gives 5 *
                // 4 + 9 = 29.
                results.add(context.evaluate("count * data[2] + total", null, null));
                // missing names no variable in the frame, so this evaluation throws, and the catch
                // hands the exception to the queue.
                context.evaluate("missing + 1", null, null);
            } catch (ViewerException e) {
                results.add(e);
            }
            // The request returns true once both evaluations have been tried.
            return true;
        });
        // Blocks for up to WAIT until the queued request has posted its first result.
        ValueAndType result = assertInstanceOf(ValueAndType.class, results.poll(WAIT, TimeUnit.MILLISECONDS));
        // The value is read back with a null context after the request has finished.
        assertEquals(5 * 4 + 9, result.getValue().toInt(null));
        assertEquals("int", result.getDeclaredType().getName(null));
        assertInstanceOf(ViewerException.class, results.poll(WAIT, TimeUnit.MILLISECONDS));
    }
}
