/*
 * Mutable holder with a public index field and a public selection flag.
 */
package unnamed;

public class ViewState3 {
    public int index;
    public boolean selected;
}
