/*
 * Base type for results returned by node execute methods, where null means there is nothing to
 * propagate.
 */
package unnamed;

abstract class EvalResult2 implements EvalResultMarker
{
}
