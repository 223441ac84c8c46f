/*
 * Keeps per-position arrays over one text and folds them into a cost for each segment. allocate
 * sizes the arrays to the text; setLabel, the mark methods, addSpan and addRange then record facts
 * at positions. buildModel walks the positions once, keeps a running nesting depth, and adds
 * weights to whichever segment holds each position. All state is static, so only one text is
 * modelled at a time, and allocate must come before the marks.
 */
package unnamed;

import java.util.Arrays;

public final class SpanCostModel {
	private static short[] labels = new short[0];
	/**
	 * Holds one more slot than the text, so that a pair ending on the last character can place its
	 * decrement past it.
	 */
	private static int[] nesting = new int[1];
	private static int[] branches = new int[0];
	private static boolean[] required = new boolean[0];
	private static boolean[] optional = new boolean[0];

	private SpanCostModel() {
	}

	public static void allocate(int length) {
		labels = new short[length];
		nesting = new int[length + 1];
		branches = new int[length];
		required = new boolean[length];
		optional = new boolean[length];
	}

	public static void reset() {
		allocate(0);
	}

	private static boolean inside(int position) {
		// Every marker silently drops positions outside the allocated length.
		return position >= 0 && position < labels.length;
	}

	public static void setLabel(int start, int end, short label) {
		if (inside(start)) {
			labels[start] = label;
		}
	}

	public static void markRequired(int position) {
		if (inside(position)) {
			required[position] = true;
		}
	}

	public static void markOptional(int position) {
		if (inside(position)) {
			optional[position] = true;
		}
	}

	public static void markPair(int start, int end) {
		// Works as a difference array: +1 at start and -1 just after end, so the running sum in
		// buildModel is the depth. For example, pairs (2,5) and (3,4) give depth 2 at positions 3
		// and 4.
		if (inside(start) && start <= end) {
			nesting[start]++;
			// Clamped so that a pair running past the text decrements the spare last slot.
			nesting[Math.min(end + 1, labels.length)]--;
		}
	}

	public static void markConditional(int position, int bodyStart, int end) {
		markPair(bodyStart, end);
	}

	public static void markAlternative(int position, int end) {
		addBranch(position);
	}

	public static void addSpan(int position, int conditionStart, int conditionEnd, int bodyStart, int end) {
		addBranch(position);
		markPair(bodyStart, end);
	}

	public static void addRange(int position, int valueStart, int valueEnd, int targetStart, int targetEnd) {
		// A negative valueStart records no branch.
		if (valueStart >= 0) {
			addBranch(position);
		}
	}

	private static void addBranch(int position) {
		if (inside(position)) {
			branches[position]++;
		}
	}

	public static int countBranches() {
		int count = 0;
		for (int branch : branches) {
			count += branch;
		}
		return count;
	}

	public static double[] buildModel(SymbolMetrics metrics, int[] offsets) {
		double[] profile = new double[offsets.length];
		int depth = 0;
		int segment = -1;
		for (int position = 0; position < labels.length; position++) {
			depth += nesting[position];
			// The offsets must ascend; positions before offsets[0] belong to no segment and are
			// skipped.
			while (segment + 1 < offsets.length && offsets[segment + 1] <= position) {
				segment++;
			}
			if (segment < 0) {
				continue;
			}
			short kind = labels[position];
			if (required[position]) {
				profile[segment] += 1;
			}
			if (kind != 0 && !optional[position] && !metrics.isFlag(kind)) {
				// The left value counts once and the right value scales with 1 + depth; for
				// example, at depth 2 with left 1 and right 0.5 the position adds 1 + 1.5 = 2.5.
				profile[segment] += metrics.getLeftValue(kind) + metrics.getRightValue(kind) * (1 + depth);
			}
			// Each branch recorded at this position costs 1 + depth.
			profile[segment] += branches[position] * (1 + depth);
		}
		return profile;
	}
}
