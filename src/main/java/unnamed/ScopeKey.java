/*
 * Pairs a Scope with a ScopeTest as one value key; equality and hashing both use the two parts, so
 * the key can index hash-based maps.
 */
package unnamed;

import solsavo.viewer.jgrdi.Scope;
import solsavo.viewer.jgrdi.ScopeTest;

class ScopeKey
{

    ScopeKey(Scope scope1, ScopeTest scopetest)
    {
        scope = scope1;
        scopeTest = scopetest;
    }

    @Override
    public boolean equals(Object obj)
    {
        if (!(obj instanceof ScopeKey))
        {
            return false;
        } else
        {
            ScopeKey scopekey = (ScopeKey)obj;
            return scopekey.scope.equals(scope) && scopekey.scopeTest.equals(scopeTest);
        }
    }

    @Override
    public int hashCode()
    {
        // Equal keys compare the same two fields, so they also get equal hashes.
        return scope.hashCode() + 17 * scopeTest.hashCode();
    }

    private Scope scope;
    private ScopeTest scopeTest;
}
