package unnamed;

/** What find does when a match lies in folded text: unfold it, stop there, or skip it. */
public enum ExecutionAction {
	SKIP, UNFOLD, STOP
}
