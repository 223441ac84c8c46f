/*
 * Abstract root of evaluation results; MessageResult, ObjectResult and TextResult extend it.
 */
package unnamed;

public abstract class EvalResult {
}
