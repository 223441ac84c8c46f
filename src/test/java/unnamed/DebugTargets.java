package unnamed;

import static org.junit.jupiter.api.Assertions.assertEquals;
import static org.junit.jupiter.api.Assertions.assertTrue;

import java.nio.file.Files;
import java.nio.file.Path;
import java.util.List;
import java.util.concurrent.atomic.AtomicReference;
import java.util.function.BooleanSupplier;

import javax.swing.SwingUtilities;
import javax.tools.ToolProvider;

/** The programs the debugger tests run: compiled with debug information into a folder. */
final class DebugTargets {
    private DebugTargets() {
    }

    static void compile(Path classes, String className, List<String> source) throws Exception {
        Path file = classes.resolve(className + ".java");
        Files.write(file, source);
        // -g writes the local variable tables that visibleVariableByName needs; the compiler
        // returns 0 on success, and the classes go next to the source.
        assertEquals(0, ToolProvider.getSystemJavaCompiler().run(null, null, null, "-g", "-d", classes.toString(),
            file.toString()));
    }

    /** The line number of the source line that reads text (leading and trailing blanks aside). */
    static int lineOf(List<String> source, String text) {
        for (int i = 0; i < source.size(); i++) {
            if (source.get(i).trim().equals(text)) {
                return i + 1;
            }
        }
        throw new IllegalArgumentException(text);
    }

    /** Waits until the condition, checked on the event thread, holds; fails after millis. */
    static void waitUntil(long millis, BooleanSupplier condition) throws Exception {
        long deadline = System.currentTimeMillis() + millis;
        while (true) {
            // Carries the answer out of the event thread, where the condition runs because it
            // reads Swing state.
            AtomicReference<Boolean> met = new AtomicReference<>();
            SwingUtilities.invokeAndWait(() -> met.set(condition.getAsBoolean()));
            if (met.get()) {
                return;
            }
            // Checked only after a false answer, then polled again every 50 ms.
            assertTrue(System.currentTimeMillis() < deadline, "timed out");
            Thread.sleep(50);
        }
    }
}
