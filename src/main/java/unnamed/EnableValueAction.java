/*
 * Mirrors DisableValueAction. accept forwards the stored component, data node and name to
 * controller.showValue with the last flag true instead of false. The DebugContext argument is
 * ignored, and accept returns true without checking anything. The two classes differ only in that
 * flag and in the constants used to build their descriptions.
 */
package unnamed;

import java.awt.Component;

import solsavo.viewer.jgrdi.DebugContext;

class EnableValueAction implements ContextFilter {

    final DebugController controller;

    final Component locationRef;
    final DataNode value;
    final String name;

    /*******************************************************************************************************************
     * Constructs an enable value action.
     */
    EnableValueAction(DebugController controller, Component locationRef, DataNode valueRef, String name) {
        // The references are stored exactly as given. Nothing here rejects null, so a null
        // controller only fails later, when accept runs.
        this.controller = controller;
        this.locationRef = locationRef;
        this.value = valueRef;
        this.name = name;
    }

    /*******************************************************************************************************************
     * {@inheritDoc}
     */
    @Override
    public boolean accept(DebugContext context) {
        controller.showValue(locationRef, value, name, true);
        return true;
    }

    /*******************************************************************************************************************
     * {@inheritDoc}
     */
    @Override
    public String toString() {
        // Returns the string built once during class initialization, not a value derived from the
        // stored fields.
        return description;
    }

    private static final String description = decodeString(39, toCharBuffer(""));
    /**
     * Only a buffer of exactly one character is changed here, by an XOR with 2. Any other length
     * passes through untouched.
     */
    private static char[] toCharBuffer(String str) {
        char[] buf = str.toCharArray();
        if (buf.length == 1) {
            buf[0] ^= 2;
        }
        return buf;
    }

    /**
     * Each position's mask is key XORed with one of seven constants selected by index % 7. For
     * example, position 8 uses the case 1 constant, like position 1. The mask is applied to the
     * character in place before the string is interned.
     */
    private static String decodeString(int key, char[] buf) {
        for (int i = 0; i < buf.length; i++) {
            int k = key;
            switch (i % 7) {
                case 0: {
                    k ^= 14;
                    break;
                }
                case 1: {
                    k ^= 68;
                    break;
                }
                case 2: {
                    k ^= 36;
                    break;
                }
                case 3: {
                    k ^= 112;
                    break;
                }
                case 4: {
                    k ^= 27;
                    break;
                }
                case 5: {
                    k ^= 58;
                    break;
                }
                default: {
                    k ^= 2;
                    break;
                }
            }
            buf[i] = (char) (buf[i] ^ k);
        }

        return new String(buf).intern();
    }
}
