/*
 * Builds its results in new HashSets and leaves the input sets unchanged.
 */
package unnamed;

import java.util.HashSet;
import java.util.Set;

public class SetUtils {
	
	/**
	 * Union minus intersection: for example, {1,2} and {2,3} give {1,3}.
	 */
	public static <T> Set<T> symmetricDifference(final Set<T> s1, final Set<T> s2) {
		final Set<T> unionPart = new HashSet<T>(s1);
		unionPart.addAll(s2);
		final Set<T> intersectionPart = new HashSet<T>(s1);
		intersectionPart.retainAll(s2);
		unionPart.removeAll(intersectionPart);
		return unionPart;
	}
}
