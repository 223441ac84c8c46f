/*
 * Records flagged positions in two static boolean arrays, one for bounds and one for separators,
 * growing both together so they always keep equal length.
 */
package unnamed;

import java.util.Arrays;

public final class DiagnosticLog {
    private static boolean[] bounds = new boolean[0];
    private static boolean[] separators = new boolean[0];

    private DiagnosticLog() {
    }

    private static void ensure(int position) {
        if (position >= bounds.length) {
            // Grows to position+1 or double the length, whichever is larger. For example, length 0
            // and position 5 gives 6; then position 6 gives 12.
            int size = Math.max(position + 1, bounds.length * 2);
            bounds = Arrays.copyOf(bounds, size);
            separators = Arrays.copyOf(separators, size);
        }
    }

    public static void markBounds(int start, int end) {
        // Growing to end covers start as long as start is not larger than end.
        ensure(end);
        bounds[start] = true;
        bounds[end] = true;
    }

    public static void markSeparator(int position) {
        ensure(position);
        separators[position] = true;
    }
}
