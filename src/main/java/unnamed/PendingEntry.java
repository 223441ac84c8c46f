/*
 * Mutable pair of a ClassModel node and a long offset. Both are reached only through static
 * setters, which return the assigned value, and static getters; the adapter argument is ignored.
 */
package unnamed;

class PendingEntry {

  private ClassModel node;
  private long offset;


  private PendingEntry() {
  }

  PendingEntry(ContextProviderAdapter adapter) {
    this();
  }

  static ClassModel setNode(PendingEntry entry, ClassModel node) {
    return entry.node = node;
  }

  static ClassModel getNode(PendingEntry entry) {
    return entry.node;
  }

  static long setOffset(PendingEntry entry, long offset) {
    return entry.offset = offset;
  }

  static long getOffset(PendingEntry entry) {
    return entry.offset;
  }
}
