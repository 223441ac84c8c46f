/*
 * Reports cancellation while its Readiness is not ready; with a null Readiness it never cancels.
 */
package unnamed;

final class CancelToken {
    private final Readiness readiness;

    CancelToken(Readiness readiness) {
        this.readiness = readiness;
    }

    boolean isCancelled() {
        return readiness != null && !readiness.isReady();
    }
}
