/*
 * Evaluates an expression against a data node through the debug controller, then hands the
 * resulting text to a TextCallback. accept works from the controller's current frame and ignores
 * the DebugContext argument. It returns false without evaluating if there is no current frame or
 * if the controller reports an error for that frame's context. Only after both checks pass does it
 * call evaluate and then the notifier, and return true.
 */
package unnamed;

import solsavo.viewer.jgrdi.DebugContext;

class EvaluateExpressionAction implements ContextFilter {

    final DebugController controller;

    final DataNode value;
    final String expression;
    /**
     * Receives the evaluation text exactly once for each accept call that gets past both checks.
     */
    final TextCallback notifier;

    /*******************************************************************************************************************
     * Constructs an evaluate expression action.
     */
    EvaluateExpressionAction(DebugController controller, DataNode value, String expression,
            TextCallback notifier) {
        this.controller = controller;
        this.value = value;
        this.expression = expression;
        this.notifier = notifier;
    }

    /*******************************************************************************************************************
     * {@inheritDoc}
     */
    @Override
    public boolean accept(DebugContext context) {
        FrameContext frame = controller.getCurrentFrame();
        if (frame == null) {
            return false;
        }
        // A non-null error for the current frame's context ends the action before evaluate runs,
        // so the notifier is not called in that case.
        if (controller.getContextError(frame.getContext()) != null) {
            return false;
        }

        // The returned message goes straight to the notifier without a null or content check.
        String message = controller.evaluate(value, expression);
        notifier.accept(message);
        return true;
    }

    /*******************************************************************************************************************
     * {@inheritDoc}
     */
    @Override
    public String toString() {
        return description;
    }

    private static final String description = decodeString(127, toCharBuffer(""));
    private static char[] toCharBuffer(String str) {
        // A one-character buffer is XORed with 117 here. Every other length is left unchanged.
        char[] buf = str.toCharArray();
        if (buf.length == 1) {
            buf[0] ^= 117;
        }
        return buf;
    }

    /**
     * The mask for each character is key XORed with a constant picked by index % 7, so the pattern
     * repeats every seven characters. The buffer is changed in place before interning.
     */
    private static String decodeString(int key, char[] buf) {
        for (int i = 0; i < buf.length; i++) {
            int k = key;
            switch (i % 7) {
                case 0: {
                    k ^= 120;
                    break;
                }
                case 1: {
                    k ^= 73;
                    break;
                }
                case 2: {
                    k ^= 98;
                    break;
                }
                case 3: {
                    k ^= 74;
                    break;
                }
                case 4: {
                    k ^= 110;
                    break;
                }
                case 5: {
                    k ^= 95;
                    break;
                }
                default: {
                    k ^= 117;
                    break;
                }
            }
            buf[i] = (char) (buf[i] ^ k);
        }

        return new String(buf).intern();
    }
}
