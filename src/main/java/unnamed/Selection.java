package unnamed;

class Selection {

  private MainClassType type;
  private MainClassItem item;
  private String name;

  static MainClassType setType(Selection selection, MainClassType type) {
    return selection.type = type;
  }

  static MainClassItem setItem(Selection selection, MainClassItem item) {
    return selection.item = item;
  }

  static String setName(Selection selection, String name) {
    return selection.name = name;
  }

  static MainClassType getType(Selection selection) {
    return selection.type;
  }

  static MainClassItem getItem(Selection selection) {
    return selection.item;
  }

  static String getName(Selection selection) {
    return selection.name;
  }
}
