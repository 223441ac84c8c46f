package unnamed;

/**
 * A combo box that selects, as keys are typed, the first item whose text starts with what was
 * typed so far.
 */
public class SearchComboBox<T> extends ComboBoxField<T> {
    private static final long TYPING_PAUSE_MILLIS = 1000;

    private final StringBuilder typed = new StringBuilder();
    private long lastKey;

    public SearchComboBox(String title) {
        super(title);
        setKeySelectionManager((key, model) -> {
            long now = System.currentTimeMillis();
            // A pause over a second starts a new prefix. For example, "a" then "b" quickly matches
            // "Abc", while "b" after a pause starts over.
            if (now - lastKey > TYPING_PAUSE_MILLIS) {
                typed.setLength(0);
            }
            lastKey = now;
            typed.append(Character.toLowerCase(key));
            String prefix = typed.toString();
            for (int i = 0; i < model.getSize(); i++) {
                Object item = model.getElementAt(i);
                // Both sides are lower-cased, and the first item in model order wins.
                if (item != null && item.toString().toLowerCase().startsWith(prefix)) {
                    return i;
                }
            }
            // Returns -1 when nothing matches.
            return -1;
        });
    }
}
