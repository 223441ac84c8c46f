/*
 * Single-method callback that takes one value of type T and returns nothing.
 */
package unnamed;

public interface Callback<T> {
    void accept(T arg);
}
