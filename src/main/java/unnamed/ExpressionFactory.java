/*
 * Builds a Node2 from options and an evaluation context, and may fail with a compile or abort
 * exception.
 */
package unnamed;

interface ExpressionFactory
{
    Node2 create(Options<?> options, EvaluationContext context) throws CompileException, AbortException;
}
