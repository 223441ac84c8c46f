/*
 * Event reporting, for a DebugController, the outcome of reading a file: whether the content was
 * judged binary, and an error message. Both values are fixed at construction.
 */
package unnamed;

public class FileReadResult extends TypedSourceEvent {
    private boolean binary;
    private String errorMessage;

    public FileReadResult(DebugController debugSession, boolean binary, String errorMessage) {
        super(debugSession);
        this.binary = binary;
        this.errorMessage = errorMessage;
    }

    public boolean isBinary() {
        return this.binary;
    }

    public String getErrorMessage() {
        return this.errorMessage;
    }
}
