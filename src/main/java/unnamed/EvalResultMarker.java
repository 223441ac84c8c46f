/*
 * Empty marker interface implemented by EvalResult2.
 */
package unnamed;

interface EvalResultMarker
{
}
