package unnamed;

import static org.junit.jupiter.api.Assertions.assertEquals;
import static org.junit.jupiter.api.Assertions.assertFalse;
import static org.junit.jupiter.api.Assertions.assertInstanceOf;
import static org.junit.jupiter.api.Assertions.assertNotNull;
import static org.junit.jupiter.api.Assertions.assertThrows;
import static org.junit.jupiter.api.Assertions.assertTrue;

import com.sun.jdi.BooleanValue;
import com.sun.jdi.ByteValue;
import com.sun.jdi.DoubleValue;
import com.sun.jdi.IntegerValue;
import com.sun.jdi.StringReference;
import com.sun.jdi.Value;

import java.nio.file.Files;
import java.nio.file.Path;
import java.util.Arrays;
import java.util.EnumSet;

import javax.tools.JavaCompiler;
import javax.tools.ToolProvider;

import org.junit.jupiter.api.AfterAll;
import org.junit.jupiter.api.BeforeAll;
import org.junit.jupiter.api.Test;
import org.junit.jupiter.api.io.TempDir;

/**
 * Evaluates expressions and statements against the frame of a small program stopped at a breakpoint.
 */
class ExpressionEvaluatorTest {

    private static final String[] SOURCE = {
        "public class EvalTarget {",
        "    int count = 3;",
        "    int[] data = {3, 1, 4};",
        "    EvalTarget none;",
        "    java.util.List<Integer> values = new java.util.ArrayList<>(java.util.List.of(5, 6));",
        "    void run() {",
        "        int local = 7;",
        "        String word = \"ab\";",
        "        System.out.println(word + local + count);",
        "    }",
        "    int twice(int x) {",
        "        return 2 * x;",
        "    }",
        "    public static void main(String[] args) {",
        "        new EvalTarget().run();",
        "    }",
        "    static int total = 5;",
        "    java.util.ArrayList<Integer> list = new java.util.ArrayList<>(java.util.List.of(1, 2));",
        "    java.util.LinkedList<Integer> linked = new java.util.LinkedList<>();",
        "}",
    };

    /**
     * The folder is static because it is filled once in the BeforeAll method and must outlive
     * every test that reads the stopped frame.
     */
    @TempDir
    static Path classes;

    private static DebugController controller;
    private static FrameContext frame;

    /**
     * Compiles the target, launches it with the temporary folder as its classpath, sets the
     * breakpoint and resumes. It then waits for the stop and keeps the stopped frame for all
     * tests.
     */
    @BeforeAll
    static void stop() throws Exception {
        Path source = classes.resolve("EvalTarget.java");
        Files.write(source, Arrays.asList(SOURCE));
        JavaCompiler compiler = ToolProvider.getSystemJavaCompiler();
        assertEquals(0, compiler.run(null, null, null, "-g", "-d", classes.toString(), source.toString()));
        controller = new DebugController();
        controller.launch("EvalTarget", "-cp " + classes);
        controller.setLineBreakpoint("EvalTarget.java", 9, true);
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

    /**
     * Evaluates text in the stopped frame through the controller's virtual machine, forcing class
     * loading so that types the target has not loaded yet can still be resolved.
     */
    private static EvalResult3 evaluate(WorkbenchVariables variables, String text) {
        return ExpressionEvaluator.evaluate(variables, text, frame, controller.getVirtualMachine(), controller, null, null,
            null, true, true, EnumSet.of(EvalOption.FORCE_CLASS_LOADING), null, null, controller.getReadiness(), "", "", null);
    }

    private static Value value(String text) {
        return evaluate(null, text).getValue();
    }

    @Test
    void evaluatesOperators() {
        assertEquals(7, ((IntegerValue) value("1 + 2 * 3")).value());
        assertEquals(3.5, ((DoubleValue) value("7 / 2.0")).value());
        // With local = 7, ~7 is -8 and 7 % (7 - 4) is 1; the conditional takes its false branch
        // because 7 < 3 fails.
        assertEquals(-8, ((IntegerValue) value("~local")).value());
        assertEquals(1, ((IntegerValue) value("local % (local - 4)")).value());
        assertTrue(((BooleanValue) value("local * 2 >= 14")).value());
        assertTrue(((BooleanValue) value("!(local == 8)")).value());
        assertEquals("ab7", ((StringReference) value("word + local")).value());
        assertEquals(20, ((IntegerValue) value("local < 3 ? 10 : 20")).value());
    }

    @Test
    void takesTheLargestLiteralsOnlyAfterAMinus() {
        // 2147483648 only fits an int when negated, so the literal alone is an error, and the same
        // holds for the long limit.
        assertEquals(Integer.MIN_VALUE, ((IntegerValue) value("-2147483648")).value());
        assertEquals(Long.MIN_VALUE, ((com.sun.jdi.LongValue) value("-9223372036854775808L")).value());
        assertInstanceOf(TaggedValue.class, value("2147483648"));
        assertInstanceOf(TaggedValue.class, value("9223372036854775808L"));
    }

    @Test
    void keepsVariablesAcrossEntries() {
        WorkbenchVariables variables = new WorkbenchVariables();
        // A statement list yields a void value. The values are s = "ab1" and n = 8.
        assertTrue(evaluate(variables, "String s = word + 1; Integer n = local + 1;").getValue() instanceof com.sun.jdi.VoidValue);
        evaluate(variables, "s = s + n; n = n * 2;");
        // s becomes "ab1" + 8 = "ab18" and n becomes 16. Adding 0 unboxes the Integer so the
        // result is an int value.
        assertEquals("ab18", ((StringReference) evaluate(variables, "s").getValue()).value());
        assertEquals(16, ((IntegerValue) evaluate(variables, "n + 0").getValue()).value());
    }

    @Test
    void declaresAByteFromAConstantThatFitsIt() {
        WorkbenchVariables variables = new WorkbenchVariables();
        // A constant int fits a byte here; 300 is out of range and must be refused.
        evaluate(variables, "byte small = 100;");
        assertEquals(100, ((ByteValue) evaluate(variables, "small").getValue()).value());
        assertInstanceOf(TaggedValue.class, value("byte big = 300;"));
    }

    @Test
    void readsFieldsAndCallsMethodsOfTheProgram() {
        assertEquals(4, ((IntegerValue) value("data[2]")).value());
        assertEquals(6, ((IntegerValue) value("twice(count)")).value());
        assertEquals("AB", ((StringReference) value("word.toUpperCase()")).value());
        // word has length 2, so charAt(7) fails in the target; the result is a ValueWrapper rather
        // than a TaggedValue.
        assertInstanceOf(ValueWrapper.class, value("word.charAt(local)"));
    }

    @Test
    void reportsErrors() {
        TaggedValue unknown = assertInstanceOf(TaggedValue.class, value("missing + 1"));
        assertTrue(unknown.getText().contains("missing"));
        // Each case is a type error: ! on an int, an int assigned to a String, and a String
        // multiplied.
        assertInstanceOf(TaggedValue.class, value("!local"));
        assertInstanceOf(TaggedValue.class, value("String t = local;"));
        assertInstanceOf(TaggedValue.class, value("word * 2"));
    }

    @Test
    void concatenatesAnArrayAsItsObjectText() {
        String text = ((StringReference) value("word + data")).value();
        // An int array is concatenated using its object text, the "[I@" form followed by a hash.
        assertTrue(text.startsWith("ab[I@"), text);
    }

    @Test
    void reportsAMethodCallOnNullAsTheFieldReadOnNull() {
        TaggedValue field = assertInstanceOf(TaggedValue.class, value("none.count"));
        TaggedValue call = assertInstanceOf(TaggedValue.class, value("none.twice(1)"));
        // Reading a field and calling a method through the null field none must report the same
        // text.
        assertEquals(field.getText(), call.getText());
    }

    @Test
    void passesABoxedArgumentToTheOverloadThatTakesAnObject() {
        WorkbenchVariables variables = new WorkbenchVariables();
        evaluate(variables, "Integer five = count + 2;");
        // five is 5, so remove(Object) finds and removes the element 5 and returns true.
        // remove(int) would instead read index 5 of a two-element list.
        assertTrue(((BooleanValue) evaluate(variables, "values.remove(five)").getValue()).value());
    }

    @Test
    void assignsAnInterfaceToAnIndirectSuperinterface() {
        // values is declared as List, which reaches Iterable only through Collection.
        assertInstanceOf(com.sun.jdi.VoidValue.class, value("Iterable all = values;"));
    }

    @Test
    void assignsAnArrayToCloneableAndSerializableButAnIntArrayToNoObjectArray() {
        assertInstanceOf(com.sun.jdi.VoidValue.class, value("Cloneable copyable = data;"));
        assertInstanceOf(com.sun.jdi.VoidValue.class, value("java.io.Serializable stored = data;"));
        // Arrays are Cloneable and Serializable, but an int[] is not an Object[] because its
        // elements are primitives.
        assertInstanceOf(TaggedValue.class, value("Object[] objects = data;"));
    }

    @Test
    void callsAStaticMethodOfAnInterface() {
        assertEquals(0, ((IntegerValue) value("java.util.List.of().size()")).value());
    }

    @Test
    void comparesTwoBoxedValuesAsReferences() {
        WorkbenchVariables variables = new WorkbenchVariables();
        // Both boxes hold 3000, above the default Integer cache range, so the two boxing steps
        // give distinct objects.
        evaluate(variables, "Integer first = count * 1000; Integer second = count * 1000;");
        assertFalse(((BooleanValue) evaluate(variables, "first == second").getValue()).value());
        // Between two Integers, == compares references and is false; against the int 3000 the box
        // is unboxed and compared by value.
        assertTrue(((BooleanValue) evaluate(variables, "first == 3000").getValue()).value());
    }

    @Test
    void readsAStaticFieldThroughItsClassNameAndRefusesToAssignToTheName() {
        // total is 5, so total * 2 is 10. Assigning to the class name is rejected and leaves total
        // at 5.
        assertEquals(10, ((IntegerValue) value("EvalTarget.total * 2")).value());
        assertInstanceOf(TaggedValue.class, value("EvalTarget = none;"));
        assertEquals(5, ((IntegerValue) value("EvalTarget.total")).value());
        assertInstanceOf(TaggedValue.class, value("NoSuchShape.total"));
    }

    @Test
    void typesAConditionalOfUnrelatedClassesAsTheirIntersection() {
        // ArrayList and LinkedList have no common class below AbstractList's branches, so the
        // conditional's type is reported as a union. Because local > 0, size() runs on list and
        // returns 2.
        assertInstanceOf(UnionClassType.class, evaluate(null, "local > 0 ? list : linked").getType());
        assertEquals(2, ((IntegerValue) value("(local > 0 ? list : linked).size()")).value());
    }

    @Test
    void rowsOfOneValueUnderOtherExpressionsHashAlike() {
        Value v = value("local");
        // Rows holding the same value under different expression text must be equal and hash
        // alike.
        ValueNode row = new ValueNode(null, v, null, null, "local", false);
        ValueNode other = new ValueNode(null, v, null, null, "(local)", false);
        assertEquals(row, other);
        assertEquals(row.hashCode(), other.hashCode());
    }

    @Test
    void aFailureThatNoHandlerTakesIsThrownAfterTheFinallyPart() {
        AbstractObjectSource failing = new AbstractObjectSource() {
            public EvalResult resolveObject() throws EvalException {
                throw new EvalException(null, "failed");
            }
        };
        AbstractObjectSource finallyPart = new AbstractObjectSource() {
            public EvalResult resolveObject() {
                return null;
            }
        };
        // With no handlers, the failure from the first source must still be thrown, even though
        // the finally part returns normally.
        assertThrows(EvalException.class,
                () -> new FallbackEvaluator(null, failing, java.util.List.of(), finallyPart).resolveObject());
    }
}
