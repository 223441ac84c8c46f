/*
 * Result carrying a name, which the loop node checks with isExcluded.
 */
package unnamed;

class NameResult extends EvalResult2
{
    private String name;

    NameResult(String name)
    {
        this.name = name;
    }

    public String getName()
    {
        return name;
    }
}
