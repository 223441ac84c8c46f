/*
 * Declares one boolean query, isSatisfied, for implementers to answer.
 */
package unnamed;

public interface Evaluable {
    boolean isSatisfied();
}
