/*
 * An ObjectReference for an absent value. Collection, field and thread queries return empty
 * collections, zero, false or null, and the mutators do nothing. invokeMethod answers only the
 * method whose name and signature match the two strings built in the static initializer. It
 * returns a mirror, created in the context's VM, of the text that VoidValue2.toString gives.
 */
package unnamed;

import com.sun.jdi.Field;
import com.sun.jdi.Method;
import com.sun.jdi.ObjectReference;
import com.sun.jdi.ReferenceType;
import com.sun.jdi.ThreadReference;
import com.sun.jdi.Value;

import java.util.Collections;
import java.util.List;
import java.util.Map;

/**
 * Object reference standing for an absent value.
 */
class VoidObjectReference extends VoidValue2 implements ObjectReference {

    VoidObjectReference(EvaluationContext ctx) {
        // The superclass and this class keep the same context. invokeMethod reads the VM from
        // outer.
        super(ctx);
        outer = ctx;
    }

    @Override
    public void disableCollection() {
    }

    @Override
    public void enableCollection() {
    }

    @Override
    public int entryCount() {
        return 0;
    }

    @Override
    public Value getValue(Field aField) {
        return null;
    }

    @Override
    public Map<Field,Value> getValues(List<? extends Field> fields) {
        return Collections.emptyMap();
    }

    /**
     * Answers only the one expected method with a mirror of toString();
     * any other method yields null.
     */
    @Override
    public Value invokeMethod(ThreadReference thread,
                              Method method,
                              List<? extends Value> args,
                              int options) {
        try {
            // Both the name and the signature must match, as entries 0 and 1 of expectedNames. Any
            // mismatch returns null without touching the VM.
            if (!ArrayUtil.nameOf(method).equals(expectedNames[0]) ||
                !ArrayUtil.signatureOf(method).equals(expectedNames[1])) {
                return null;
            }
        }
        catch (UnsupportedOperationException e) {
            // A failure while reading the name or signature is rethrown unchanged. The same
            // exception type from mirrorOf below becomes null instead.
            throw passThrough(e);
        }
        try {
            return outer.vm.mirrorOf(toString());
        }
        catch (UnsupportedOperationException e) {
            return null;
        }
    }

    @Override
    public boolean isCollected() {
        return false;
    }

    @Override
    public ThreadReference owningThread() {
        return null;
    }

    @Override
    public ReferenceType referenceType() {
        // VoidValue2.type() returns null, so this also returns null. The cast of null succeeds.
        return (ReferenceType) type();
    }

    @Override
    public List<ObjectReference> referringObjects(long maxReferrers) {
        return Collections.emptyList();
    }

    @Override
    public void setValue(Field field, Value value) {
    }

    @Override
    public long uniqueID() {
        return 0;
    }

    @Override
    public List<ThreadReference> waitingThreads() {
        return Collections.emptyList();
    }

    final EvaluationContext outer;

    private static final String[] expectedNames;

    static {
        String[] decoded = new String[2];
        // Prefilling with empty strings means any entry the loop does not reach is empty rather
        // than null.
        java.util.Arrays.fill(decoded, "");
        int index = 0;
        String packed = "";
        int length = "".length();
        // The packed layout is one chunk of 8 characters, then a length character, then a chunk of
        // that length, and so on. Starting from offset -1, the first pass reads substring(0, 8)
        // and moves offset to 8. The next length is read from charAt(8), and offset++ moves the
        // next read to 9.
        char chunkLength = '\b';
        int offset = -1;
        while (length > 0) {
            offset++;
            String value = decode(5, toChars(packed.substring(offset, offset + chunkLength)));
            decoded[index++] = value;
            if ((offset += chunkLength) >= length) {
                break;
            }
            chunkLength = packed.charAt(offset);
        }
        expectedNames = decoded;
    }

    private static UnsupportedOperationException passThrough(UnsupportedOperationException e) { return e; }

    private static char[] toChars(String s) {
        char[] chars = s.toCharArray();
        if (chars.length == 1) {
            // Only a one-character chunk gets this extra XOR with 9.
            chars[0] ^= 9;
        }
        return chars;
    }

    private static String decode(int key, char[] chars) {
        for (int i = 0; i < chars.length; i++) {
            int mask;
            switch (i % 7) {
                case 0:
                    mask = 28;
                    break;
                case 1:
                    mask = 65;
                    break;
                case 2:
                    mask = 117;
                    break;
                case 3:
                    mask = 45;
                    break;
                case 4:
                    mask = 1;
                    break;
                case 5:
                    mask = 73;
                    break;
                default:
                    mask = 9;
                    break;
            }
            // With key 5, position 0 XORs with 5 ^ 28 = 25.
            chars[i] = (char) (chars[i] ^ (key ^ mask));
        }
        return new String(chars).intern();
    }
}
