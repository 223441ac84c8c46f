/*
 * Per-kind left and right weights and a flag, which SpanCostModel.buildModel looks up.
 */
package unnamed;

public interface SymbolMetrics {
	double getLeftValue(short kind);

	double getRightValue(short kind);

	boolean isFlag(short kind);
}
