package unnamed;

import java.util.Iterator;
import java.util.List;

class SequenceNode extends FilterNode {
	/**
	 * @param context
	 *            the EvaluationContext
	 * @param filterNames
	 *            the OPTIONAL <code>List</code> of {@link RefNode}s being
	 *            names which to exclude
	 * @param actions
	 *            the <code>List</code> of <code>FilterNode</code>s being the
	 *            nodes which are to be executed sequentially.
	 * @param marking
	 *            {@link ExprType}.
	 */
	SequenceNode(EvaluationContext context, List filterNames, List actions,
			boolean locking, ExprType marking) {
		super(context, filterNames, marking);
		this.context = context;
		// actions to perform in sequence
		this.actions = actions;
		this.locking = locking;
	}

	/**
	 * Returns the filtered result of the first action in the sequence that
	 * returned non-<tt>null</tt>, or <tt>null</tt> if the actions are executed
	 * without result.
	 */
	public EvalResult2 execute() throws EvalException2, ValueException {
		if(locking) context.beginBlock();
		try {
			if (actions == null) {
				return null;
			}
			EvalResult2 result = null;
			for (Iterator<FilterNode> iter = actions.iterator(); iter.hasNext();) {
				FilterNode action = (FilterNode) iter.next();
				// check for cancellation
				if (context.monitor.isCanceled()) {
					throw new ValueException(interruptedMessage);
				}
				result = action.execute();
				if (result != null) {
					break;
				}
			}
			return filter(result);
		} finally {
			if(locking )context.endBlock();
		}
	}
	private static final String interruptedMessage = decode(90, toChars(""));
	private boolean locking;
	/** The List of {@link FilterNode}s. */
	private List<FilterNode> actions;
	/** The EvaluationContext. */
	final EvaluationContext context;

	private static char[] toChars(String str) {
		char[] chars = str.toCharArray();
		if (chars.length == 1) chars[0] ^= 0x4a;
		return chars;
	}

	private static String decode(int key, char[] chars) {
		for (int index = 0; index < chars.length; index++) {
			int mask;
			switch (index % 7) {
				case 0:
					mask = 109;
					break;
				case 1:
					mask = 28;
					break;
				case 2:
					mask = 34;
					break;
				case 3:
					mask = 103;
					break;
				case 4:
					mask = 100;
					break;
				case 5:
					mask = 90;
					break;
				default:
					mask = 74;
					break;
			}
			chars[index] = (char) (chars[index] ^ (key ^ mask));
		}
		return new String(chars).intern();
	}
}
