package unnamed;

import com.sun.jdi.Type;

/**
 * An abstract base class for the primitive-valued
 * objects in an {@link EvaluationContext}.
 */
abstract class PrimitiveValue2 extends TypedValueBase
{
    final EvaluationContext context;
	/**
	 * @param context the EvaluationContext  
	 * @param type the type to represent
	 */
	PrimitiveValue2(EvaluationContext context, Type type)
	{
		super(context, type);
		this.context = context;
	}

	/**
	 * Converts this value to a {@link CharValue2}.
	 */
	public abstract CharValue2 asChar();
	/**
	 * Converts this value to a {@link ByteValue2}.
	 */
	public abstract ByteValue2 asByte();
	/**
	 * Converts this value to a {@link ShortValueNode}.
	 */
	public abstract ShortValueNode asShort();
	/**
	 * Converts this value to a {@link DoubleItem}.
	 */
	public abstract DoubleItem asInt();
	/**
	 * Converts this value to a {@link FloatItem}.
	 */
	public abstract FloatItem asLong();
	/**
	 * Converts this value to an {@link IntItem}.
	 */
	public abstract IntItem asFloat();
	/**
	 * Converts this value to a {@link LongItem}.
	 */
	public abstract LongItem asDouble();

}
