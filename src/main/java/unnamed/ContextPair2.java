/*
 * Pairs a VariableBindingAction with an AbstractObjectSource, both set once in the constructor;
 * the static getters take the pair as an argument instead of being instance methods.
 */
package unnamed;

public class ContextPair2
{
    private VariableBindingAction context;
    private AbstractObjectSource info;

    public ContextPair2(VariableBindingAction context, AbstractObjectSource info)
    {
        this.context = context;
        this.info = info;
    }
    
    static VariableBindingAction getContext(ContextPair2 cp) {
        return cp.context;
    }
    
    static AbstractObjectSource getInfo(ContextPair2 cp) {
        return cp.info;
    }
}
