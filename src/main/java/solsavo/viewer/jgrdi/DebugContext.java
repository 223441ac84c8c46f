/*
 * Declares what a debugger context offers the viewer: type and local-variable lookup, creating
 * null and primitive values, evaluating expressions with named inputs, and narrowing or restoring
 * the active scope. Many Type and Value methods take an instance of it as an argument.
 */
package solsavo.viewer.jgrdi;

import solsavo.viewer.ViewerException;

public interface DebugContext
{
   public boolean adjustForScope(Scope scope, ScopeTest t);
   public String canInvokeOrEval();
   public Value createNullValue();
   public Value createPrimitiveValue(String name, String value)
      throws ViewerException;
   public ValueAndType evaluate(String expr, Value callDepth, NameToValue[] input)
      throws ViewerException;
   public Type getContextClass();
   public Scope getContextScope();
   /**
    * Failure comes as LocalsNotAvailableException, whose isContextError flag tells whether the
    * cause was marked as a context error.
    */
   public LocalVariable[] getLocalVariables()
      throws LocalsNotAvailableException;
   public int getTargetMajorVersionNumber();
   public Type getType(String name)
      throws NoSuchTypeException;
   public Value getValue(LocalVariable localVariable);
   public void restoreDefaultScope();
   public String getArrayElementTypeName(String typeName);

   public boolean isObjectName(String name);
   public boolean isArrayName(String name);
   public boolean isDalvikVM();
}
