/*
 * Result holding an evaluated BaseValue, which may be null.
 */
package unnamed;

class ValueResult extends EvalResult2
{
    private BaseValue value;

    ValueResult(BaseValue value)
    {
        this.value = value;
    }

    public BaseValue getValue()
    {
        return value;
    }
}
