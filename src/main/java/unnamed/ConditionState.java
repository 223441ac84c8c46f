package unnamed;

enum ConditionState {
	TRUE, FALSE, EVAL,
	/** A branch was taken: the later elif and else branches are skipped. */
	DONE
}
