/*
 * Debuggee method that gives its name, hash, static and synthetic flags without a context. Its
 * argument, return and declaring types and its access need a DebugContext.
 */
package solsavo.viewer.jgrdi;

import java.util.List;

/**
 * A method of a debuggee type.
 */
public interface Method
{
   public List<Type> getArgumentTypes(DebugContext context);
   public Type getDeclaringType(DebugContext context);
   public long getHash();
   public String getName();
   public Object getNativeMethod();
   public Type getReturnType(DebugContext context);
   public String getReturnTypeName(DebugContext context);
   public boolean isAccessible(DebugContext context, Type type);
   public boolean isStatic();
   public boolean isSynthetic();
}
