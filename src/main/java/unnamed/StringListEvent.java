package unnamed;

import java.util.EventObject;
import java.util.List;

/**
 * Event carrying a list of names and a flag
 */
public class StringListEvent extends EventObject {
    private List<String> names;
    private boolean flagged;
    
    public StringListEvent(Object source, List<String> names, boolean flagged) {
        super(source);
        this.names = names;
        this.flagged = flagged;
    }
    
    /**
     * @return the names
     */
    public List<String> getNames() {
        return names;
    }
    
    /**
     * @return the flag
     */
    public boolean getFlagged() {
        return flagged;
    }
}
