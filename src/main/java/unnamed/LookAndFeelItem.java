/*
 * A look and feel choice: a shown name and a class name, with toString giving only the name.
 */
package unnamed;

class LookAndFeelItem {
    final String name;
    final String className;

    LookAndFeelItem(String name, String className) {
        this.name = name;
        this.className = className;
    }

    @Override
    public String toString() {
        return name;
    }
}
