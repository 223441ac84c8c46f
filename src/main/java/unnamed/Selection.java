/*
 * Result of the main-class dialog: an application type, the chosen candidate and a combined name,
 * each set and read through static accessors with no validation; each setter returns the value it
 * stores.
 */
package unnamed;

class Selection {

  private AppType type;
  private ClassCandidate item;
  private String name;

  static AppType setType(Selection selection, AppType type) {
    return selection.type = type;
  }

  static ClassCandidate setItem(Selection selection, ClassCandidate item) {
    return selection.item = item;
  }

  static String setName(Selection selection, String name) {
    return selection.name = name;
  }

  static AppType getType(Selection selection) {
    return selection.type;
  }

  static ClassCandidate getItem(Selection selection) {
    return selection.item;
  }

  static String getName(Selection selection) {
    return selection.name;
  }
}
