/*
 * Runs the child sources in list order and returns the first non-null result. It returns null when
 * every child returns null or the list itself is null. With transactional set, beginTransaction
 * runs before any child and endTransaction runs in finally. This keeps the two calls paired when a
 * child returns early or throws.
 */
package unnamed;

import java.util.Iterator;
import java.util.List;

public class FirstResultAction extends AbstractObjectSource
{
	private List<AbstractObjectSource> children;
	
	/**
	 * When set, the children are evaluated inside a context transaction.
	 */
	private boolean transactional;
	
	final EvalContext context;
	
	private static final String cancelMessage = decryptString(89, prepareKey(""));
	
	@Override
	public EvalResult resolveObject() throws EvalException {
		if (transactional)
			context.beginTransaction();
		try {
			if (children != null) {
				Iterator<AbstractObjectSource> it = children.iterator();
				while (it.hasNext()) {
					AbstractObjectSource child = it.next();
					try {
						// Checked before each child, so a cancelled evaluation stops between
						// children, never in the middle of one.
						if (context.cancelToken.isCancelled()) 
							throw new EvalException(context,cancelMessage);
					} catch (EvalException e) {
						throw FirstResultAction.wrapError(e);
					}
					// Any non-null result ends the scan and is returned as it is, including a
					// TextResult whose text is null.
					EvalResult result = child.resolveObject();
					if (result != null)
						return result;
				}
			}
			return null;
		} finally {
			if (transactional) context.endTransaction();
		}
	}

	public FirstResultAction(EvalContext context, List children, boolean transactional)
	{
		this.context = context;
		this.children = children;
		this.transactional = transactional;
	}
	
	private static EvalException wrapError(EvalException e) {
		return e;
	}

	private static char[] prepareKey(String keyAlgorithm) {
		char normalizedAlgorithm[] = keyAlgorithm.toCharArray();
		if (normalizedAlgorithm.length == 1)
			normalizedAlgorithm[0] ^= 'D';
		return normalizedAlgorithm;
	}

	/**
	 * XORs each char in place with keySeed XOR a mask chosen by its position mod 7, then interns
	 * the resulting string.
	 */
	private static String decryptString(int keySeed, char encryptedString[]) {
		for (int i = 0; encryptedString.length > i; i++) {
			int candidateMask;
			switch (i % 7) {
			case 0:
				candidateMask = 14;
				break;
			case 1:
				candidateMask = 3;
				break;
			case 2:
				candidateMask = 29;
				break;
			case 3:
				candidateMask = 40;
				break;
			case 4:
				candidateMask = 8;
				break;
			case 5:
				candidateMask = 108;
				break;
			default:
				candidateMask = 68;
				break;
			}
			encryptedString[i] = (char)(encryptedString[i] ^ (keySeed ^ candidateMask));
		}

		return new String(encryptedString).intern();
	}
}
