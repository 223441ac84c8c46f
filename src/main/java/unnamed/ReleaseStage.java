/*
 * Four release stages, declared from ALPHA through FINAL.
 */
package unnamed;

public enum ReleaseStage {
    ALPHA,
    BETA,
    RC,
    FINAL
}
