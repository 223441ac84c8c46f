/*
 * Holds a group name and its list of structure types. Package code builds a group through the
 * static setters and getTypeList, which returns the modifiable list. Outside callers read the
 * types only through the unmodifiable wrapper returned by getTypes.
 */
package unnamed;

import java.util.Collections;
import java.util.List;

import solsavo.viewer.presentation.GenericLinkedView;

public class StructureGroup
{
	private String name;
	private List<GenericLinkedView.StructureType> types;

	public List<GenericLinkedView.StructureType> getTypes()
	{
		// The wrapper reads through to the stored list, so types added later through getTypeList
		// appear in it.
		return Collections.unmodifiableList(this.types);
	}

	public String getName()
	{
		return this.name;
	}

	static String setName(StructureGroup group, String name)
	{
		group.name = name;
		return name;
	}

	static List setTypes(StructureGroup group, List types)
	{
		group.types = types;
		return types;
	}

	// the modifiable list, used while the group is being built
	static List getTypeList(StructureGroup group)
	{
		return group.types;
	}
}
