package solsavo.viewer.jgrdi;

/**
 * A local variable of the frame a DebugContext stands in.
 */
public interface LocalVariable
{
   public String getName();
   public Object getNativeLocalVariable();
   public Type getType(DebugContext context);
   /**
    * True for a method parameter, false for other locals.
    */
   public boolean isArgument();
}
