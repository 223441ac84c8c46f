/*
 * Keeps a name-to-ReferenceType map and a separate set of names, both created empty; the static
 * accessors return these live collections, and SetUpdateEvaluator adds names to the set and
 * removes them.
 */
package unnamed;

import com.sun.jdi.ReferenceType;

import java.util.HashMap;
import java.util.HashSet;
import java.util.Map;
import java.util.Set;

public class LoadedClassRegistry {
	
	private Map<String, ReferenceType> classes;
	private Set<String> names;
	
	public LoadedClassRegistry() {
		this.classes = new HashMap<String, ReferenceType>();
		this.names = new HashSet<String>();
	}

	static Map getClasses(LoadedClassRegistry loadedClassRegistry) {
		return loadedClassRegistry.classes;
	}
	
	static Set getNames(LoadedClassRegistry loadedClassRegistry) {
		return loadedClassRegistry.names;
	}
}
