/*
 * Debuggee field that gives its name, hash, static and synthetic flags without a context. Its
 * declaring type, type, modifiers, finality and access answers need a DebugContext.
 */
package solsavo.viewer.jgrdi;

/**
 * A field of a debuggee type.
 */
public interface Field
{
   public Type getDeclaringType(DebugContext context);
   public long getHash();
   public String getModifiers(DebugContext context);
   public String getName();
   public Object getNativeField();
   public Type getType(DebugContext context);
   public String getTypeName(DebugContext context);
   public boolean isAccessible(DebugContext context, Type accessingType);
   public boolean isFinal(DebugContext context);
   public boolean isStatic();
   public boolean isSynthetic();
}
