/*
 * Adds a name to the context's loaded-class name set or removes it, depending on remove; a null
 * name changes nothing.
 */
package unnamed;

public class SetUpdateEvaluator extends AbstractObjectSource {
	
	private String name;
	private boolean remove;
	final EvalContext context;
	
	public SetUpdateEvaluator(EvalContext context, String name, boolean remove) {
		this.context = context;
		this.name = name;
		this.remove = remove;
	}

	@Override
	public EvalResult resolveObject() throws EvalException {
		if (name == null) {
			return null;
		}
		else if (remove) {
			LoadedClassRegistry.getNames(context.loadedClasses).remove(name);
		}
		else {
			LoadedClassRegistry.getNames(context.loadedClasses).add(name);
		}
		return null;
	}
}
