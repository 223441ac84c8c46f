/*
 * Carries a caught exception bound to a catch parameter: its JDI value, its ClassRef type and a
 * handled flag. All access goes through static accessors that take the holder. Each setter returns
 * the value it assigned, and a new holder starts with nulls and false.
 */
package unnamed;

import com.sun.jdi.Value;

class ExceptionHolder
{
    private ClassRef type;
    private Value value;
    private boolean handled;

    ExceptionHolder()
    {
    }

    static Value getValue(ExceptionHolder holder)
    {
        return holder.value;
    }

    static ClassRef getType(ExceptionHolder holder)
    {
        return holder.type;
    }

    static boolean isHandled(ExceptionHolder holder)
    {
        return holder.handled;
    }

    static Value setValue(ExceptionHolder p, Value v)
    {
        return (p.value = v);
    }

    static ClassRef setType(ExceptionHolder p, ClassRef v)
    {
        return (p.type = v);
    }

    static boolean setHandled(ExceptionHolder p, boolean v)
    {
        return (p.handled = v);
    }
}
