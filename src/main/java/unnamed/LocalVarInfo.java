/*
 * Wraps a JDI local variable behind the generic LocalVariable interface, fetching its name, type
 * and argument flag on first use and caching them. Equality and hashing follow the wrapped native
 * variable, and getType falls back to a lookup by type name when the class is not loaded.
 */
package unnamed;

import com.sun.jdi.ClassNotLoadedException;
import com.sun.jdi.VMDisconnectedException;
import com.sun.jdi.VMOutOfMemoryException;

import solsavo.viewer.jgrdi.DebugContext;
import solsavo.viewer.jgrdi.LocalVariable;
import solsavo.viewer.jgrdi.NoSuchTypeException;
import solsavo.viewer.jgrdi.Type;

/**
 * Used to convert between JDI LocalVariable and generic LocalVariable interface
 * types.
 *
 */

public class LocalVarInfo implements LocalVariable 
{
	private com.sun.jdi.LocalVariable nativeVariable;
	private String name;
	private Type type;
	private boolean argKnown;
	private boolean isArgValue;
	private int hashCache = -1;


	public LocalVarInfo(com.sun.jdi.LocalVariable variable) 
	{
		nativeVariable = variable;
	}


	@Override
	public boolean equals(Object other) 
	{
		if (!(other instanceof LocalVarInfo)) 
		{
			return false;
		}

		LocalVarInfo otherLocal = (LocalVarInfo) other;
		// Comparing cached hashes first rejects most unequal variables before the identity,
		// same-native and ArrayUtil.localVariablesEqual checks run.
		if (otherLocal.hashCode() != this.hashCode()) 
		{
			return false;
		}

		if (other == this) 
		{
			return true;
		}

		if (nativeVariable == otherLocal.nativeVariable) 
		{
			return true;
		}

		return ArrayUtil.localVariablesEqual(nativeVariable, otherLocal.nativeVariable);
	}



	@Override
	public String getName() 
	{
	        if (name != null) {
	            return name;
		}

		name = nativeVariable.name();
		return name;
	}


	@Override
	public Object getNativeLocalVariable() 
	{
		return nativeVariable;
	}


	@Override
	public Type getType(DebugContext context) 
	{
		if (type != null) 
		{
			return type;
		}

		try 
		{
			com.sun.jdi.Type typ = nativeVariable.type();
			type = new JdiType(typ);
			return type;
		} 
		catch (ClassNotLoadedException ex) 
		{
			String tname = nativeVariable.typeName();
			try
			{
				type = context.getType(tname);
				return type;
			} 
			catch (NoSuchTypeException ex2) 
			{
				return null;
			}
		} 
		catch (VMDisconnectedException | VMOutOfMemoryException e) 
		{
			return null;
		}
	}


	@Override
	public int hashCode() 
	{
		if (hashCache != -1) 
		{
			return hashCache;
		}

		hashCache = nativeVariable.hashCode();
		// A real native hash of -1 would look like "not computed" and would be recomputed on every
		// call, so it is stored as -2 instead.
		if (hashCache == -1) 
		{
			hashCache = -2;  
                }

        	return hashCache;
	}


	@Override
	public boolean isArgument() 
	{
		if (argKnown) 
		{
			return isArgValue;
		}

		isArgValue = nativeVariable.isArgument();
		argKnown = true;
		return isArgValue;
	}
}
