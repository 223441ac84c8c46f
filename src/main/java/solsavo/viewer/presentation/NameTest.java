/*
 * Declares one yes-or-no test that an implementor applies to a name string.
 */
package solsavo.viewer.presentation;

public interface NameTest {

	boolean matches(String name);

}
