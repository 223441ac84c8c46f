package solsavo.viewer.jgrdi;

/**
 * How Scope.includes compares two scopes: not at all, by method only, or by method and frame
 * index.
 */
public enum ScopeTest
{
   NONE,
   METHOD,
   /**
    * The strictest test: the same method and the same frame index.
    */
   METHOD_AND_INDEX
}
