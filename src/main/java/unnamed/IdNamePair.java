/*
 * Pairs an int id with a name; both are fixed at construction.
 */
package unnamed;

public class IdNamePair {

  private int id;
  private String name;

  public IdNamePair(int id, String name) {
    this.id = id;
    this.name = name;
  }

  public int getId() {
    return id;
  }

  public String getName() {
    return name;
  }
}
