/*
 * When a task ends, syncs the router with AppState. If the string under key 92 differs from the
 * last one seen and a list view exists, the view is refilled with the list under that key,
 * filtered by a static value. The shadow size under key 65, if it has changed, is pushed to
 * ColorUtils, followed by a codec reset and a refresh of all components. The router's state is
 * refreshed last. begin and notify do nothing.
 */
package unnamed;

// Task listener that syncs the router with the current application state on completion
class PollingTask implements EventHandler {
    final ActionRouter router;

    PollingTask(final ActionRouter router) {
        this.router = router;
    }

    @Override
    public void notify(final int param1, final String param2, final String param3) {
    }

    @Override
    public void begin() {
    }

    @Override
    public void end() {
        final var appState = AppState.getInstance();
        final var filename = appState.getString(92);

        if (!filename.equals(router.lastValue) && router.listView != null) {
            final var filenames = appState.getList(92, false);
            ActionRouter.filterEntries(filenames, filterValue);
            router.listView.setItems(ClassScanner.fromList(filenames));
        }

        // Stored even when there is no list view, so the list is rebuilt only after the value
        // changes again.
        router.lastValue = filename;

        final var oldShadowSize = ColorUtils.getShadowSize();
        final var newShadowSize = appState.getInt(65);

        // The comparison uses the old shadow size cast to int.
        if (newShadowSize != (int) oldShadowSize) {
            ColorUtils.setShadowSize(newShadowSize);
            CharCodec.reset();
            ComponentUtil.refreshAll();
        }

        router.refreshState();
    }

    private static final String filterValue;

    static {
        // Decoded once at class load, with key 10.
        filterValue = decodeString(10, decodeChars(""));
    }

    private static char[] decodeChars(final String s) {
        final char[] chars = s.toCharArray();
        if (chars.length == 1) {
            chars[0] ^= 9;
        }
        return chars;
    }

    private static String decodeString(final int key, final char[] chars) {
        for (int i = 0; i < chars.length; i++) {
            final int mask;
            switch (i % 7) {
                case 0:
                    mask = 63;
                    break;
                case 1:
                    mask = 80;
                    break;
                case 2:
                    mask = 81;
                    break;
                case 3:
                    mask = 109;
                    break;
                case 4:
                    mask = 72;
                    break;
                case 5:
                    mask = 21;
                    break;
                default:
                    mask = 9;
                    break;
            }
            // With key 10, position 2 uses mask 81, so the char is XORed with 10 ^ 81 = 91.
            chars[i] = (char) (chars[i] ^ (key ^ mask));
        }
        return new String(chars).intern();
    }
}
