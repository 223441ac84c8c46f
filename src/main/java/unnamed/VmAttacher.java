/*
 * Attaches to a virtual machine through a JDI AttachingConnector on its own thread; callers read
 * the outcome through the static getVm and getErrorMessage. run stores either the VirtualMachine
 * or an error text taken from the messages table. Exceptions other than the four caught types
 * escape the thread. The table is built once by the static initializer using prepareKey and
 * decodeString. release drops the connector and arguments.
 */
package unnamed;

import com.sun.jdi.VMDisconnectedException;
import com.sun.jdi.VMOutOfMemoryException;
import com.sun.jdi.VirtualMachine;
import com.sun.jdi.connect.AttachingConnector;
import com.sun.jdi.connect.Connector;
import com.sun.jdi.connect.IllegalConnectorArgumentsException;

import java.io.IOException;
import java.util.Map;

class VmAttacher extends Thread {

    private AttachingConnector connector;
    private Map<String, ? extends Connector.Argument> arguments;
    /**
     * Set only in the catch branches, so it stays null after a successful attach.
     */
    private String errorMessage;
    /**
     * Non-null only when attach returned normally.
     */
    private VirtualMachine vm;

    VmAttacher(AttachingConnector connector, Map<String, ? extends Connector.Argument> arguments) {
        this.connector = connector;
        this.arguments = arguments;
    }

    /**
     * After this, a run that has not yet reached attach fails with NullPointerException on the
     * null connector.
     */
    public void release() {
        connector = null;
        arguments = null;
    }

    @Override
    public void run() {
        try {
            vm = connector.attach(arguments);
        } catch (IOException ioe) {
            String message = ExceptionMessages.getErrorMessage(ioe);
            // IOException detail is prefixed with entry 2; when the detail starts with entry 3,
            // DebugController's shared attachErrorCount is also incremented.
            errorMessage = messages[2] + message;
            if (message.startsWith(messages[3])) DebugController.attachErrorCount++;
        } catch (IllegalConnectorArgumentsException illegal) {
            errorMessage = messages[4] + ExceptionMessages.getErrorMessage(illegal);
        } catch (VMDisconnectedException disconnected) {
            // Disconnect and out-of-memory use fixed entries 0 and 1, without exception detail.
            errorMessage = messages[0];
        } catch (VMOutOfMemoryException outofmem) {
            errorMessage = messages[1];
        }
    }

    static VirtualMachine getVm(VmAttacher attacher) {
        return attacher.vm;
    }

    static String getErrorMessage(VmAttacher attacher) {
        return attacher.errorMessage;
    }

    /**
     * Five entries, assigned once at the end of the static block; run reads indices 0 through 4.
     */
    private static final String[] messages;

    static {
        String[] tmp = new String[5];
        java.util.Arrays.fill(tmp, "");
        int i = 0;
        String s = "";
        int j = "".length();
        char c = '#';
        int c0 = -1;
        // The loop walks segments of s, each length read from the character after the previous
        // segment, and stores each decoded segment in the next slot. When s runs out, it switches
        // to a second source with seed 95 and publishes the table when that source ends.
        outer:
        while (true) {
            int d0 = 102;
            c0++;
            String s1 = s.substring(c0, Math.min(c0 + c, j));
            int d1 = -1;
            while (true) {
                String s2 = decodeString(d0, prepareKey(s1));
                switch (d1) {
                    case 0:
                        tmp[i++] = s2;
                        if ((c0 += c) < j) {
                            c = s.charAt(c0);
                            break;
                        }
                        messages = tmp;
                        break outer;
                    default:
                        tmp[i++] = s2;
                        if ((c0 += c) < j) {
                            c = s.charAt(c0);
                            continue outer;
                        }
                        s = "";
                        j = "".length();
                        c = '\u0017';
                        c0 = -1;
                        break;
                }
                d0 = 95;
                c0++;
                s1 = s.substring(c0, Math.min(c0 + c, j));
                d1 = 0;
            }
        }
    }

    /**
     * Only a one-character input is altered, by XOR with 25; longer arrays are returned unchanged.
     */
    private static char[] prepareKey(String data) {
        char[] chars = data.toCharArray();
        if (chars.length == 1) {
            chars[0] = (char) (chars[0] ^ 25);
        }

        return chars;
    }

    /**
     * Each char is XORed in place with seed and a key cycling through seven values by index, then
     * the result is interned.
     */
    private static String decodeString(int seed, char[] data) {
        for (int i = 0; i < data.length; ++i) {
            int key;
            switch (i % 7) {
                case 0:
                    key = 60;
                    break;
                case 1:
                    key = 38;
                    break;
                case 2:
                    key = 26;
                    break;
                case 3:
                    key = 111;
                    break;
                case 4:
                    key = 54;
                    break;
                case 5:
                    key = 55;
                    break;
                default:
                    key = 25;
            }

            data[i] = (char) (data[i] ^ seed ^ key);
        }

        return (new String(data)).intern();
    }
}
