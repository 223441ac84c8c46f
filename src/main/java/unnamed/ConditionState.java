package unnamed;

/**
 * Three states: the two fixed truth values and EVAL.
 */
enum ConditionState {
	TRUE, FALSE, EVAL
}
