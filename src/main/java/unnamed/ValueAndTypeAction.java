/*
 * Shows a ValueAndType through the debug controller. The constructor keeps a component, the value
 * and a name. accept passes them to controller.showValueAndType with the last flag fixed at false.
 * The DebugContext given to accept is unused, and the method always returns true.
 */
package unnamed;

import java.awt.Component;

import solsavo.viewer.jgrdi.DebugContext;
import solsavo.viewer.jgrdi.ValueAndType;

class ValueAndTypeAction implements ContextFilter {

    final DebugController controller;

    final Component locationRef;
    /**
     * Unlike the enable and disable actions, this holds a ValueAndType rather than a DataNode, so
     * it reaches a different controller method.
     */
    final ValueAndType value;
    final String name;

    /*******************************************************************************************************************
     * Constructs a new value and type action.
     */
    ValueAndTypeAction(DebugController controller, Component locationRef, ValueAndType value, String name) {
        this.controller = controller;
        this.locationRef = locationRef;
        this.value = value;
        this.name = name;
    }

    /*******************************************************************************************************************
     * {@inheritDoc}
     */
    @Override
    public boolean accept(DebugContext context) {
        // The false flag is hard-coded. There is no constructor variant that passes true.
        controller.showValueAndType(locationRef, value, name, false);
        return true;
    }

    /*******************************************************************************************************************
     * {@inheritDoc}
     */
    @Override
    public String toString() {
        return description;
    }

    /**
     * Computed once at class initialization and returned unchanged by every toString call.
     */
    private static final String description = decodeString(21, toCharBuffer(""));
    private static char[] toCharBuffer(String str) {
        char[] buf = str.toCharArray();
        // A buffer of exactly one character gets an extra XOR with 3. Other lengths are returned
        // unchanged.
        if (buf.length == 1) {
            buf[0] ^= 3;
        }
        return buf;
    }

    /**
     * Each position's mask is key XORed with one of seven constants chosen by index % 7. For
     * example, index 9 reuses the constant for index 2. The buffer is rewritten in place and the
     * result is interned.
     */
    private static String decodeString(int key, char[] buf) {
        for (int i = 0; i < buf.length; i++) {
            int k = key;
            switch (i % 7) {
                case 0: {
                    k ^= 2;
                    break;
                }
                case 1: {
                    k ^= 113;
                    break;
                }
                case 2: {
                    k ^= 89;
                    break;
                }
                case 3: {
                    k ^= 94;
                    break;
                }
                case 4: {
                    k ^= 83;
                    break;
                }
                case 5: {
                    k ^= 120;
                    break;
                }
                default: {
                    k ^= 3;
                    break;
                }
            }
            buf[i] = (char) (buf[i] ^ k);
        }

        return new String(buf).intern();
    }
}
