/*
 * Abstract base for primitive values that requires a conversion to each of seven primitive value
 * classes; subclasses such as ByteValue implement every one, returning themselves for their own
 * kind.
 */
package unnamed;

import com.sun.jdi.Type;

public abstract class PrimitiveValue extends ObjectValueBase {
    final EvalContext context;
    /**
     * Constructor.
     *
     * @param context the evaluation context
     */
    public PrimitiveValue(EvalContext context, Type type) {
        super(context, type);
        this.context = context;
    }

    public abstract ByteValue toByte();

    public abstract DoubleValue toInt();

    public abstract CharValue toChar();

    public abstract FloatValue toLong();

    public abstract IntValue toFloat();

    public abstract LongValue toDouble();

    public abstract ShortValue toShort();
}
