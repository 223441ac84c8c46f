/*
 * Holds either text or a byte array with a length, depending on which constructor is used; the
 * fields it does not set stay null or 0.
 */
package unnamed;

public class Payload {
    private String text;
    private int length;
    private byte[] data;

    public Payload(byte[] data, int length) {
        this.data = data;
        this.length = length;
    }

    public Payload(String text) {
        this.text = text;
    }

    public String getText() {
        return this.text;
    }

    public byte[] getData() {
        return this.data;
    }

    public int getLength() {
        return this.length;
    }
}
