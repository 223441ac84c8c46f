/*
 * Declares two yes-or-no checks of an implementor against a previous value of type T.
 */
package solsavo.viewer.presentation;

public interface Locatable<T> {

	boolean isMoved(T previous);

	boolean isRepositioned(T previous);

}
