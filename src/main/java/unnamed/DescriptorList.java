package unnamed;

import java.util.List;

/**
 * Holds a list of items together with the source span
 *   that encloses them
 */
public class DescriptorList {
    /** Source span of the items */
    private Span2 descriptor;
    /** The enclosed items */
    private List<?> items;

    public DescriptorList(List<?> items,
                      Span2 descriptor)
    {
        this.items = items;
        this.descriptor = descriptor.copy();
    }
    public DescriptorList(List<?> items,
                      Span2 first,
                      Span2 last)
    {
        this.items = items;
        descriptor = Span2.merge(first, last);
    }

    static Span2 getDescriptor(DescriptorList x) {
        return x.descriptor;
    }
    static List getItems(DescriptorList x) {
        return x.items;
    }
}
