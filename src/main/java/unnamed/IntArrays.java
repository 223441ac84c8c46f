package unnamed;

public final class IntArrays {

    private IntArrays() {}

    /** Index of the last element of the sorted array that is not greater than value, -1 if there is none. */
    public static int floorIndex(int[] sorted, int value) {
        // sorted must be ascending. With {1, 3, 5}: value 4 gives 1, value 5 gives 2, value 0
        // gives -1. With equal values the last of them is found.
        int low = 0;
        int high = sorted.length - 1;
        while (low <= high) {
            // The unsigned shift keeps the sum from turning negative on very large arrays.
            int mid = (low + high) >>> 1;
            if (sorted[mid] <= value) {
                low = mid + 1;
            } else {
                high = mid - 1;
            }
        }
        return high;
    }
}
