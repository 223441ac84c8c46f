/*
 * Shared input arrays sized to the primary and secondary weight tables, which nameWeight refills
 * on every call.
 */
package solsavo.viewer.presentation;

class ConfidenceValues {

	static double[] firstValues = new double[TestTables.primaryWeights.length];
	static double[] secondValues = new double[TestTables.secondaryWeights.length];

	private ConfidenceValues() {
	}

}
