package unnamed;

import com.sun.jdi.ClassNotLoadedException;
import com.sun.jdi.InvalidStackFrameException;
import com.sun.jdi.InvalidTypeException;
import com.sun.jdi.LocalVariable;
import com.sun.jdi.ObjectCollectedException;
import com.sun.jdi.StackFrame;
import com.sun.jdi.VMCannotBeModifiedException;
import com.sun.jdi.VMDisconnectedException;
import com.sun.jdi.VMOutOfMemoryException;
import com.sun.jdi.Value;

/**
 * ValueAssignment representing a local variable
 */
class LocalVariableAssignment
    extends ValueAssignment
{
    // context
    final EvalContext evalContext;

    // the variable to assign
    private LocalVariable variable;

    LocalVariableAssignment(EvalContext evalContext,
                                      LocalVariable variable)
    {
        this.evalContext = evalContext;
        this.variable = variable;
    }

    @Override
    public void assign(Value value)
        throws EvalException {

        StackFrame frame = evalContext.frame.getStackFrame();
        try {
            try {
                frame.setValue(variable, value);
            } catch (ClassNotLoadedException e) {
                evalContext.loadType(ArrayUtil.localTypeName(variable));
                frame.setValue(variable, value);
            }
        } catch (ObjectCollectedException e) {
            throw new EvalException(evalContext, messages[7]);
        } catch (VMDisconnectedException e) {
            throw new EvalException(evalContext, messages[4]);
        } catch (VMOutOfMemoryException e) {
            throw new EvalException(evalContext, messages[5]);
        } catch (IllegalArgumentException rte) {
            throw new InvalidAssignmentException(messages[6]);
        } catch (InvalidTypeException e) {
            throw new InvalidAssignmentException(messages[1]);
        } catch (ClassNotLoadedException e) {
            throw new InvalidAssignmentException(messages[0]);
        } catch (InvalidStackFrameException e) {
            throw new InvalidAssignmentException(messages[2]);
        } catch (VMCannotBeModifiedException e) {
            throw new InvalidAssignmentException(messages[3]);
        }
    }

    private static final String[] messages;

    // Decodes the packed string table in two passes
    static {
        String[] decoded = new String[8];
        java.util.Arrays.fill(decoded, "");
        int count = 0;
        String packed = "";
        int packedLength = "".length();
        char chunkLength = '\u0002';
        int index = -1;
        outer:
        while (true) {
            int key = 109;
            index++;
            String chunk = packed.substring(index, Math.min(index + chunkLength, packedLength));
            int pass = -1;
            while (true) {
                String value = decode(key, toChars(chunk));
                switch (pass) {
                    case 0:
                        decoded[count++] = value;
                        if ((index += chunkLength) < packedLength) {
                            chunkLength = packed.charAt(index);
                            break;
                        }
                        messages = decoded;
                        break outer;
                    default:
                        decoded[count++] = value;
                        if ((index += chunkLength) < packedLength) {
                            chunkLength = packed.charAt(index);
                            continue outer;
                        }
                        packed = "";
                        packedLength = "".length();
                        chunkLength = '\u0002';
                        index = -1;
                        break;
                }
                key = 122;
                index++;
                chunk = packed.substring(index, Math.min(index + chunkLength, packedLength));
                pass = 0;
            }
        }
    }

    private static char[] toChars(String text) {
        char[] value = text.toCharArray();
        if (value.length == 1) {
            value[0] ^= 0x41;
        }
        return value;
    }

    private static String decode(int key, char[] value) {
        for (int i = 0; i < value.length; i++) {
            int mask;
            switch (i % 7) {
                case 0:
                    mask = 92;
                    break;
                case 1:
                    mask = 12;
                    break;
                case 2:
                    mask = 59;
                    break;
                case 3:
                    mask = 62;
                    break;
                case 4:
                    mask = 10;
                    break;
                case 5:
                    mask = 98;
                    break;
                default:
                    mask = 65;
                    break;
            }
            value[i] = (char) (value[i] ^ (key ^ mask));
        }
        return new String(value).intern();
    }
}
