/*
 * Both methods synchronize on the history itself.
 */
package unnamed;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

/**
 * The texts entered for each name, newest first, each once.
 */
public class ValueHistory {
    private final Map<String, List<String>> entries = new HashMap<String, List<String>>();

    public synchronized void add(String name, String text) {
        List<String> texts = entries.computeIfAbsent(name, key -> new ArrayList<String>());
        // Removing an earlier copy first keeps each text only once and moves a repeated text to
        // the front.
        texts.remove(text);
        texts.add(0, text);
    }

    public synchronized List<String> resolve(String name) {
        List<String> texts = entries.get(name);
        // Returns a fresh copy each time; an unknown name gives an empty list.
        return texts == null ? new ArrayList<String>() : new ArrayList<String>(texts);
    }
}
