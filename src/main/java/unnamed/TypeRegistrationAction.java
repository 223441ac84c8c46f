/*
 * Adds typeName with its ReferenceType to the context's loaded-class registry, or removes the name
 * when unregister is set. It always returns null, and a null typeName makes the call do nothing.
 */
package unnamed;

import com.sun.jdi.ReferenceType;

public class TypeRegistrationAction extends AbstractObjectSource
{
	private String typeName;
	private ReferenceType type2;
	private boolean unregister;
	
	final EvalContext context;
	
	@Override
	public EvalResult resolveObject() throws EvalException {
		if (typeName == null)
			return null;
		if (!unregister)
			LoadedClassRegistry.getClasses(context.loadedClasses).put(typeName,type2);
		else
			LoadedClassRegistry.getClasses(context.loadedClasses).remove(typeName);
		return null;
	}
	
	public TypeRegistrationAction(EvalContext context, String typeName, ReferenceType type2, boolean remove)
	{
		super();
		this.context = context;
		this.typeName = typeName;
		this.type2 = type2;
		this.unregister = remove;
	}
}
