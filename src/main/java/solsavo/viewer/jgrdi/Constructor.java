package solsavo.viewer.jgrdi;

/**
 * A constructor of a debuggee class, as returned by Type.getConstructor.
 */
public interface Constructor
{
   /**
    * The backend's own constructor object, returned untyped as Object.
    */
   public Object getNativeConstructor();
}
