package unnamed;

import java.util.List;

/**
 * What the class diagram knows of one class: where it was read from, its name, access flags and
 * generic signature, the interfaces it implements, and the node that shows it.
 */
class ClassInfo
{
	RelativeFile file;
	boolean hasFileSuffix;
	RelativeFile sourcePath;
	RelativeFile classPathEntry;
	long sourceModified;
	long classModified;
	int cost;
	String className;
	/**
	 * Names, not ClassInfo references, so a superclass or interface need not have its own entry.
	 */
	String superName;
	List<String> interfaceNames;
	long accessFlags;
	String signature;
	String generic;
	List<TypeVariable> typeParams;
	/** The members (fields and methods) of the class. */
	List<ClassEntry> members;
	ClassNode node;
}
