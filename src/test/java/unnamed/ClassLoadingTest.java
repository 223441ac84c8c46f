/*
 * Finds the compiled class folder that holds DPoint and turns each .class path under it into a
 * class name. It then forces each class to initialise through Class.forName with initialise set to
 * true. Names in HIDDEN_STRING_STOPS are skipped, and failures that stopsOnHiddenString accepts
 * are ignored. Every other failure is collected and compared with an empty list, so one run
 * reports them all.
 */
package unnamed;

import static org.junit.jupiter.api.Assertions.assertEquals;

import java.io.IOException;
import java.net.URISyntaxException;
import java.nio.file.Files;
import java.nio.file.Path;
import java.util.ArrayList;
import java.util.List;
import java.util.Set;
import java.util.stream.Stream;

import org.junit.jupiter.api.Test;

import flgl.util.DPoint;

/** Every class of the build initialises: the emptied string tables decode to empty strings. */
class ClassLoadingTest {

    /** Classes whose initialiser stops on a hidden string (README, "Hidden strings"). */
    private static final Set<String> HIDDEN_STRING_STOPS = Set.of(
            "solsavo.tool.ToolUtil", "unnamed.FileSystemViewImpl", "unnamed.ToolBarReflection", "unnamed.Platform",
            "unnamed.CharsetCodec");

    @Test
    void everyClassInitialises() throws IOException, URISyntaxException {
        Path classes = Path.of(DPoint.class.getProtectionDomain().getCodeSource().getLocation().toURI());
        List<String> failures = new ArrayList<>();
        try (Stream<Path> files = Files.walk(classes)) {
            for (Path file : (Iterable<Path>) files.filter(p -> p.toString().endsWith(".class"))::iterator) {
                // For example, unnamed/Platform.class becomes unnamed.Platform. A nested class
                // file keeps its dollar sign, which is the binary name Class.forName expects.
                String name = classes.relativize(file).toString().replace(".class", "").replace('/', '.');
                if (HIDDEN_STRING_STOPS.contains(name)) {
                    continue;
                }
                try {
                    // Throwable is caught because a failing initialiser surfaces as an Error such
                    // as ExceptionInInitializerError, not as an Exception.
                    Class.forName(name, true, getClass().getClassLoader());
                } catch (Throwable e) {
                    if (!stopsOnHiddenString(e)) {
                        failures.add(name + ": " + e);
                    }
                }
            }
        }
        assertEquals(List.of(), failures);
    }

    /**
     * True where the class fails only because a class of HIDDEN_STRING_STOPS cannot initialise, or because it reads a
     * system property whose name is hidden (empty).
     */
    private static boolean stopsOnHiddenString(Throwable e) {
        // Walks the cause chain. One accepted case is an IllegalArgumentException thrown directly
        // from System's key check. Another is a message ending in "initialize class" plus a listed
        // name, which is the text a later use of an already failed class gives. The last is a
        // static initialiser frame of a listed class on the stack.
        for (Throwable t = e; t != null; t = t.getCause()) {
            StackTraceElement[] trace = t.getStackTrace();
            if (t instanceof IllegalArgumentException && trace.length > 0
                    && trace[0].getClassName().equals("java.lang.System") && trace[0].getMethodName().equals("checkKey")) {
                return true;
            }
            for (String stop : HIDDEN_STRING_STOPS) {
                // String.valueOf turns a null message into "null", so a throwable without a
                // message does not throw here.
                if (String.valueOf(t.getMessage()).endsWith("initialize class " + stop)) {
                    return true;
                }
            }
            for (StackTraceElement frame : t.getStackTrace()) {
                if (frame.getMethodName().equals("<clinit>") && HIDDEN_STRING_STOPS.contains(frame.getClassName())) {
                    return true;
                }
            }
        }
        return false;
    }
}
