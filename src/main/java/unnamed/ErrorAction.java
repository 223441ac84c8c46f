package unnamed;

/** What to do with an error after the known-problem checks: nothing more, or offer to send a crash report. */
public enum ErrorAction {
    DO_NOTHING,
    SEND;

    public ErrorResult toResult() {
        return new ErrorResult(this, name());
    }
}
