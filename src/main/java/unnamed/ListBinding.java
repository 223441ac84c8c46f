/*
 * Pairs a list of items with a Span handler; both are fixed at construction and read through
 * static accessors that take the instance.
 */
package unnamed;

import java.util.List;

class ListBinding {
    private Span handler;
    private List<?> items;

    ListBinding(List<?> items, Span handler) {
        this.items = items;
        this.handler = handler;
    }

    static Span getHandler(ListBinding listBinding) {
        return listBinding.handler;
    }

    static List getItems(ListBinding listBinding) {
        return listBinding.items;
    }
}
