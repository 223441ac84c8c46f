/*
 * Menu item holding a list of alternative names, attached through a static helper.
 */
package unnamed;

import java.util.Collections;
import java.util.List;

import javax.swing.JMenuItem;

public class AliasedMenuItem extends JMenuItem {

  private List<String> aliases;

  public AliasedMenuItem(String caption) {
    super(caption);
  }

  /**
   * Stores the caller's list by reference and returns it.
   */
  static List<String> setAliases(AliasedMenuItem item, List<String> aliases) {
    item.aliases = aliases;
    return aliases;
  }

  public List<String> getAliases() {
    // Read-only view, so later changes to the stored list still show through.
    return Collections.unmodifiableList(aliases);
  }

}
