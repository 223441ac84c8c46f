package unnamed;

import java.util.Collections;
import java.util.List;

import javax.swing.JMenuItem;

public class AliasedMenuItem extends JMenuItem {

  private List<String> aliases;

  public AliasedMenuItem(String caption) {
    super(caption);
  }

  public List<String> getAliases() {
    return Collections.unmodifiableList(aliases);
  }

}
