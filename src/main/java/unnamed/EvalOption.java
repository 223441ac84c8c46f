/*
 * Enum with a single option constant, FORCE_CLASS_LOADING.
 */
package unnamed;

public enum EvalOption {
    FORCE_CLASS_LOADING
}
