/*
 * Bundles what a value drag carries: the expression text, the value, its declared type, the scope
 * and a viewer string. The constructor sets each field once, and there are no setters.
 * ValueDragger reads each getter to build the DebugValueInfo it hands to the drag support.
 */
package solsavo.viewer.gui;

import solsavo.viewer.jgrdi.Scope;
import solsavo.viewer.jgrdi.Type;
import solsavo.viewer.jgrdi.Value;

//#############################################
//#############################################
//#############################################
//#############################################

public class ValueDragData
{
    private String expression;
    private Value value;
    private Type declaredType;
    private Scope scope;
    /**
     * Passed through unchanged as the last DebugValueInfo argument.
     */
    private String viewer;

    //#########################################
    //#########################################

    public ValueDragData(
        String expression, Value value, Type declaredType,
        Scope scope, String viewer
    ){
        // Arguments are stored as given, with no null checks, so a null here reaches
        // DebugValueInfo as null.
        this.expression = expression;
        this.value = value;
        this.declaredType = declaredType;
        this.scope = scope;
        this.viewer = viewer;
    }

    //#########################################
    //#########################################

    public Type getDeclaredType()
    {
        return declaredType;
    }

    public String getExpression()
    {
        return expression;
    }

    public Scope getScope()
    {
        return scope;
    }

    public Value getValue()
    {
        return value;
    }

    public String getViewer()
    {
        return viewer;
    }

    //#########################################
    //#########################################

}

//#############################################
//#############################################
//#############################################
