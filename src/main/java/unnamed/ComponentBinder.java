/*
 * Implements ViewHost by passing context, refresh, recreate, activate and dispose calls straight
 * to an ActionRouter, which is also the hosted component. setContentComponent puts three
 * window-wide keystrokes and the step and reset actions on the content, using names from a static
 * string table built once at class load. bindFrame shows or hides the router's application panel
 * along with storing or clearing the bound frame, then revalidates the menu bar and updates the
 * layout.
 */
package unnamed;

import java.awt.Component;
import java.awt.event.KeyEvent;

import javax.swing.ActionMap;
import javax.swing.InputMap;
import javax.swing.JComponent;
import javax.swing.JMenuBar;
import javax.swing.KeyStroke;

// Forwards view requests to the router and installs its keyboard shortcuts
class ComponentBinder implements ViewHost {
    final ActionRouter router;

    ComponentBinder(final ActionRouter router) {
        this.router = router;
    }

    @Override
    public void attach(final ExecutionContext context) {
        router.attachContext(context);
    }

    @Override
    public Component getComponent() {
        return router;
    }

    @Override
    public void refresh() {
        router.refreshContent();
    }

    @Override
    public void recreate() {
        router.recreateContent();
    }

    @Override
    public void setContentComponent(final JComponent content) {
        // WHEN_IN_FOCUSED_WINDOW lets these shortcuts fire whenever the content's window has
        // focus, not only when the content itself holds focus.
        final InputMap inputMap = content.getInputMap(JComponent.WHEN_IN_FOCUSED_WINDOW);
        final ActionMap actionMap = content.getActionMap();

        final KeyStroke plusKey = AccessChecker.createKeyStroke(KeyEvent.VK_EQUALS);
        inputMap.put(plusKey, strings[3]);
        actionMap.put(strings[1], new UpStepAction(this));

        final KeyStroke minusKey = AccessChecker.createKeyStroke(KeyEvent.VK_MINUS);
        inputMap.put(minusKey, strings[5]);
        actionMap.put(strings[2], new DownStepAction(this));

        final KeyStroke resetKey = AccessChecker.createKeyStroke(KeyEvent.VK_0);
        inputMap.put(resetKey, strings[4]);
        actionMap.put(strings[0], new ResetAction(this));
    }

    @Override
    public void activate() {
        router.activateContent();
    }

    @Override
    public void dispose() {
        router.disposeContent();
    }

    @Override
    public void bindFrame(final Application frame, final boolean bound) {
        // A frame is kept only if it is non-null and bound is true. Every other combination hides
        // the panel and clears the reference, so no earlier frame survives an unbind.
        if (frame != null && bound) {
            router.applicationPanel.setVisible(true);
            router.boundApplication = frame;
        } else {
            router.applicationPanel.setVisible(false);
            router.boundApplication = null;
        }

        final JMenuBar menuBar = router.getJMenuBar();
        if (menuBar != null) {
            menuBar.revalidate();
        }

        router.updateLayout(false);
    }

    private static final String[] strings;

    static {
        // All six slots start as empty strings, so any entry the loop does not fill is never null.
        final var arr = new String[6];
        java.util.Arrays.fill(arr, "");

        var arrIdx = 0;
        var data = "";
        var totalLength = "".length();

        var currentOffset = -1;
        var keyByte = 16;
        var key = 62;
        var secondBlock = false;

        // Each pass takes keyByte characters after the offset as one entry, then reads the
        // character just past that chunk as the next chunk's length. When the first block runs
        // out, the loop restarts once on a second block with key 96 and ends after that block.
        while (totalLength > 0) {
            currentOffset++;
            final var chunk = data.substring(currentOffset, currentOffset + keyByte);
            final var decodedBytes = decodeChars(chunk);
            final var decodedString = decodeString(key, decodedBytes);

            arr[arrIdx++] = decodedString;
            currentOffset += keyByte;

            if (currentOffset < totalLength) {
                keyByte = data.charAt(currentOffset);
                continue;
            }

            if (secondBlock) {
                break;
            }

            // The remaining entries come from a second block decoded with another key
            data = "";
            totalLength = "".length();
            keyByte = 16;
            currentOffset = -1;
            key = 96;
            secondBlock = true;
        }

        strings = arr;
    }

    private static char[] decodeChars(final String s) {
        final char[] chars = s.toCharArray();
        if (chars.length == 1) {
            // A chunk of exactly one character gets an extra XOR with 0x4a before the positional
            // masks are applied.
            chars[0] ^= 0x4a;
        }
        return chars;
    }

    private static String decodeString(final int key, final char[] chars) {
        for (int i = 0; i < chars.length; i++) {
            final int mask;
            switch (i % 7) {
                case 0:
                    mask = 114;
                    break;
                case 1:
                    mask = 47;
                    break;
                case 2:
                    mask = 107;
                    break;
                case 3:
                    mask = 82;
                    break;
                case 4:
                    mask = 30;
                    break;
                case 5:
                    mask = 43;
                    break;
                default:
                    mask = 74;
                    break;
            }
            // Each char is XORed with key ^ mask, and the mask repeats every seven positions. For
            // example, with key 62, position 8 gives 8 % 7 = 1 and mask 47, so the char is XORed
            // with 62 ^ 47 = 17.
            chars[i] = (char) (chars[i] ^ (key ^ mask));
        }
        return new String(chars).intern();
    }
}
