/*
 * Presents one JDI ClassType plus a set of InterfaceTypes as a single class type. Member queries
 * such as allFields, allMethods, methodsByName and visibleMethods collect the superclass's answer
 * first and then each interface's, in set iteration order. Queries about declared members, such as
 * fields, methods and nestedTypes, return empty lists, and source or line lookups throw
 * AbsentInformationException. Operations that need a real class, such as invoking, instantiating
 * or setting values, throw Error with a text from the messages table, which the static block
 * fills. equals, hashCode and compareTo look only at the superclass and the interface set.
 */
package unnamed;

import com.sun.jdi.AbsentInformationException;
import com.sun.jdi.ClassLoaderReference;
import com.sun.jdi.ClassObjectReference;
import com.sun.jdi.ClassType;
import com.sun.jdi.Field;
import com.sun.jdi.InterfaceType;
import com.sun.jdi.Location;
import com.sun.jdi.Method;
import com.sun.jdi.ObjectReference;
import com.sun.jdi.ReferenceType;
import com.sun.jdi.ThreadReference;
import com.sun.jdi.Value;
import com.sun.jdi.VirtualMachine;

import java.lang.reflect.Modifier;
import java.util.ArrayList;
import java.util.Collections;
import java.util.HashMap;
import java.util.HashSet;
import java.util.Iterator;
import java.util.List;
import java.util.Map;
import java.util.Set;

////////////////////////////////////////////////////////////////
// A ClassType implementation which represents an artificial
// composite of one superclass and a set of interfaces.
//
// The composite type's "name" and "signature" values are built
// from the descriptions of the superclass and the interfaces.
//

class CompositeClassType implements ClassType {
	/**
	 * Six texts filled once by the static initializer; the throwing methods below read indexes 0
	 * to 5.
	 */
	private static final String[] messages;
	private ClassType superclass;
	/**
	 * Stored as passed in, not copied, so later changes to the caller's set affect equals,
	 * hashCode and every member query.
	 */
	private Set<InterfaceType> interfaces;
	/**
	 * Built once by the constructor and returned unchanged by name, signature and toString.
	 */
	private String signatureText;
	final EvaluationContext evaluationContext;

	/**
	 * Describes the superclass and then each interface through describeType, concatenating the
	 * results in iteration order. A ValueException from any description aborts construction.
	 */
	CompositeClassType(final EvaluationContext evaluationContext,
			final ClassType superclass, final Set interfaces,
			final Span span) throws ValueException {
		this.evaluationContext = evaluationContext;
		this.superclass = superclass;
		this.interfaces = interfaces;
				
		final StringBuilder sb = new StringBuilder();
		sb.append(EvaluationContext.describeType(evaluationContext,
				this.superclass, span));

		final Iterator<InterfaceType> i = this.interfaces.iterator();

		while (i.hasNext()) {
			sb.append("");
			sb.append(EvaluationContext.describeType(evaluationContext,
					i.next(), span));
		}
		
		signatureText = sb.toString();
	}

	/**
	 * Superclass fields come first, then each interface's in iteration order. Fields that appear
	 * in several parts are all kept here, unlike in visibleFields.
	 */
	public List<Field> allFields() {
		final List<Field> fields = new ArrayList<Field>(superclass
				.allFields());

		final Iterator<InterfaceType> i = interfaces.iterator();

		while (i.hasNext()) {
			fields.addAll(i.next().allFields());
		}

		return fields;
	}

	/**
	 * Static accessor that returns the stored set itself, so changes to it change this type.
	 */
	static Set interfacesOf(final CompositeClassType compositeClassType) {
		return compositeClassType.interfaces;
	}

	static ClassType superclassOf(final CompositeClassType compositeClassType) {
		return compositeClassType.superclass;
	}

	/**
	 * Starts from ArrayUtil.interfacesOf(superclass), then adds each listed interface and its
	 * collected super-interfaces. The HashSet removes duplicates and leaves the order of the
	 * returned list unspecified.
	 */
	public List<InterfaceType> allInterfaces() {
		final Set<InterfaceType> result = new HashSet<InterfaceType>(
				ArrayUtil.interfacesOf(superclass));

		final Iterator<InterfaceType> i = interfaces.iterator();

		while (i.hasNext()) {
			final InterfaceType superIface = i.next();
			result.add(superIface);

			try {
				final Set<InterfaceType> superIfaces = EvaluationContext
						.collectInterfaces(evaluationContext, superIface, null);
				result.addAll(superIfaces);
			} catch (final ValueException e) {
				// super-interfaces that cannot be collected are skipped
			}
		}

		return new ArrayList<InterfaceType>(result);
	}

	public List<Location> allLineLocations() throws AbsentInformationException {
		// A composite has no code of its own, so both allLineLocations overloads throw instead of
		// returning locations.
		throw new AbsentInformationException(messages[1]);
	}

	public List<Location> allLineLocations(final String sourceName,
			final String stratum) throws AbsentInformationException {
		throw new AbsentInformationException(messages[4]);
	}

	public List<Method> allMethods() {
		final List<Method> methods = new ArrayList<Method>(superclass
				.allMethods());

		final Iterator<InterfaceType> i = interfaces.iterator();

		while (i.hasNext()) {
			methods.addAll(i.next().allMethods());
		}

		return methods;
	}

	/**
	 * Stratum, class loader and default stratum questions are answered by the superclass alone.
	 */
	public List<String> availableStrata() {
		return superclass.availableStrata();
	}

	public ClassLoaderReference classLoader() {
		return superclass.classLoader();
	}

	public ClassObjectReference classObject() {
		throw new Error(messages[4]);
	}

	/**
	 * Any non-composite gives -1. Otherwise the other's superclass is compared against this one's
	 * first. Then a larger interface set sorts first: 3 interfaces against 2 gives -1. With equal
	 * sizes, interfaces are compared pair by pair at the same position in each set's iteration
	 * order, and the first nonzero result wins.
	 */
	public int compareTo(final ReferenceType referenceType) {
		if (!(referenceType instanceof CompositeClassType)) {
			return -1;
		}

		final CompositeClassType ct = (CompositeClassType) referenceType;
		final ClassType ctSuper = ct.superclass;
		final int cmp = ctSuper.compareTo(superclass);

		if (cmp != 0) {
			return cmp;
		}

		if (interfaces.size() != ct.interfaces.size()) {
			return (interfaces.size() > ct.interfaces.size()) ? -1 : 1;
		}

		final List compositeInterfaces = new ArrayList(interfaces);
		final List otherInterfaces = new ArrayList(ct.interfaces);

		for (int i = 0; i < compositeInterfaces.size(); i++) {
			final InterfaceType ifca = (InterfaceType) otherInterfaces.get(i);
			final InterfaceType ifcb = (InterfaceType) compositeInterfaces
					.get(i);
			final int result = ifca.compareTo(ifcb);

			if (result != 0) {
				return result;
			}
		}

		return 0;
	}

	public Method concreteMethodByName(final String name, final String signature) {
		throw new Error(messages[5]);
	}

	/**
	 * There is no class file behind this type, so the constant pool is an empty array and
	 * constantPoolCount is 0.
	 */
	public byte[] constantPool() {
		return new byte[0];
	}

	public int constantPoolCount() {
		return 0;
	}

	public String defaultStratum() {
		return superclass.defaultStratum();
	}

	/**
	 * Two composites are equal when both the superclass and the interface set are equal, which
	 * matches hashCode's sum of the same two hashes.
	 */
	public boolean equals(final Object object) {
		if (!(object instanceof CompositeClassType)) {
			return false;
		}

		if (!superclass.equals(((CompositeClassType) object).superclass)) {
			return false;
		}

		if (!interfaces.equals(((CompositeClassType) object).interfaces)) {
			return false;
		}

		return true;
	}

	public boolean failedToInitialize() {
		return false;
	}

	/**
	 * Searches the superclass, then each interface. It returns the single match, or null when no
	 * part declares the name. If the superclass and one interface both have field x, the result is
	 * null.
	 */
	public Field fieldByName(final String name) {
		Field field = superclass.fieldByName(name);

		final Iterator<InterfaceType> i = interfaces.iterator();

		while (i.hasNext()) {
			final Field candidateField = i.next().fieldByName(name);

			if (candidateField != null) {
				// a name found in more than one type is ambiguous
				if (field != null) {
					return null;
				}

				field = candidateField;
			}
		}

		return field;
	}

	public List<Field> fields() {
		return Collections.<Field> emptyList();
	}

	public String genericSignature() {
		return null;
	}

	/**
	 * Tries the superclass, then each interface in order, treating IllegalArgumentException as
	 * "not this part". The first part that accepts the field supplies the value; if none does, a
	 * new IllegalArgumentException is thrown.
	 */
	public Value getValue(final Field field) {
		try {
			return superclass.getValue(field);
		} catch (IllegalArgumentException e) {
			// Fall through
		}

		final Iterator<InterfaceType> i = interfaces.iterator();

		while (i.hasNext()) {
			try {
				return i.next().getValue(field);
			} catch (IllegalArgumentException iae) {
				// Continue
			}
		}

		throw new IllegalArgumentException();
	}

	/**
	 * Resolves each field through getValue, so a single field that no part owns makes the whole
	 * call throw IllegalArgumentException.
	 */
	public Map<Field, Value> getValues(final List<? extends Field> fields) {
		final Map<Field, Value> result = new HashMap<Field, Value>();
		final Iterator<? extends Field> i = fields.iterator();

		while (i.hasNext()) {
			final Field field = i.next();
			result.put(field, getValue(field));
		}

		return result;
	}

	public int hashCode() {
		return (superclass.hashCode() + interfaces.hashCode());
	}

	public List<ObjectReference> instances(final long maxInstances) {
		return Collections.<ObjectReference> emptyList();
	}

	/**
	 * Returns a fresh list, so adding to or removing from it leaves the stored set untouched.
	 */
	public List<InterfaceType> interfaces() {
		return new ArrayList<InterfaceType>(interfaces);
	}

	public Value invokeMethod(final ThreadReference threadReference,
			final Method method, final List<? extends Value> arguments,
			final int options) {
		// Every operation that would run code or create objects in the target VM throws Error
		// rather than returning a result.
		throw new Error(messages[2]);
	}

	/**
	 * Reports the type as abstract, final and public all at once, while modifiers returns only
	 * PUBLIC and FINAL.
	 */
	public boolean isAbstract() {
		return true;
	}

	public boolean isEnum() {
		return false;
	}

	public boolean isFinal() {
		return true;
	}

	public boolean isInitialized() {
		return true;
	}

	public boolean isPackagePrivate() {
		return false;
	}

	public boolean isPrepared() {
		return true;
	}

	public boolean isPrivate() {
		return false;
	}

	public boolean isProtected() {
		return false;
	}

	public boolean isPublic() {
		return true;
	}

	public boolean isStatic() {
		return false;
	}

	public boolean isVerified() {
		return true;
	}

	public List<Location> locationsOfLine(final int lineNumber) {
		return Collections.<Location> emptyList();
	}

	public List<Location> locationsOfLine(final String stratum, final String sourceName,
			final int lineNumber) {
		return Collections.<Location> emptyList();
	}

	public int majorVersion() {
		return 0;
	}

	public List<Method> methods() {
		return Collections.<Method> emptyList();
	}

	/**
	 * Superclass matches come first, then each interface's. Same-named methods from several parts
	 * are all kept, and the two-argument overload below narrows by signature the same way.
	 */
	public List<Method> methodsByName(final String name) {
		final List<Method> methods = new ArrayList<Method>(superclass
				.methodsByName(name));

		final Iterator<InterfaceType> i = interfaces.iterator();

		while (i.hasNext()) {
			methods.addAll(i.next().methodsByName(name));
		}

		return methods;
	}

	public List<Method> methodsByName(final String name, final String signature) {
		final List<Method> methods = new ArrayList<Method>(superclass
				.methodsByName(name, signature));

		final Iterator<InterfaceType> i = interfaces.iterator();

		while (i.hasNext()) {
			methods.addAll(i.next().methodsByName(name, signature));
		}

		return methods;
	}

	public int minorVersion() {
		return 0;
	}

	public int modifiers() {
		return (Modifier.PUBLIC | Modifier.FINAL);
	}

	public String name() {
		return signatureText;
	}

	public List<ReferenceType> nestedTypes() {
		return Collections.<ReferenceType> emptyList();
	}

	public ObjectReference newInstance(
			final ThreadReference threadReference,
			final Method method, final List<? extends Value> arguments,
			final int options) {
		throw new Error(messages[0]);
	}

	public void setValue(final Field field, final Value value) {
		throw new Error(messages[3]);
	}

	public String signature() {
		return signatureText;
	}

	/**
	 * The four source-information methods throw AbsentInformationException with no message, as a
	 * composite has no source.
	 */
	public String sourceDebugExtension() throws AbsentInformationException {
		throw new AbsentInformationException();
	}

	public String sourceName() throws AbsentInformationException {
		throw new AbsentInformationException();
	}

	public List<String> sourceNames(final String stratum)
			throws AbsentInformationException {
		throw new AbsentInformationException();
	}

	public List<String> sourcePaths(final String stratum)
			throws AbsentInformationException {
		throw new AbsentInformationException();
	}

	public List<ClassType> subclasses() {
		return Collections.<ClassType> emptyList();
	}

	/**
	 * Returns the wrapped superclass itself, not a composite.
	 */
	public ClassType superclass() {
		return superclass;
	}

	public String toString() {
		return signatureText;
	}

	public VirtualMachine virtualMachine() {
		return superclass.virtualMachine();
	}

	/**
	 * Gathers the superclass's visible fields and then each interface's, and keys each field with
	 * fieldKey. The first pass records every key seen more than once. With no repeats, the
	 * combined list is returned as is. Otherwise the second pass drops every field whose key
	 * repeats, so no copy remains: keys a, b, a yield only b.
	 */
	public List<Field> visibleFields() {
		final List<Field> fields = new ArrayList<Field>(superclass
				.visibleFields());

		final Iterator<InterfaceType> i = interfaces.iterator();

		while (i.hasNext()) {
			fields.addAll(i.next().visibleFields());
		}

		final Set<String> seenFieldKeys = new HashSet<String>();
		final Set<String> duplicateFieldKeys = new HashSet<String>();

		final Iterator<Field> j = fields.iterator();

		while (j.hasNext()) {
			final Field field = j.next();
			final String key = EvaluationContext.fieldKey(evaluationContext,
					field);

			if (seenFieldKeys.contains(key)) {
				duplicateFieldKeys.add(key);
			}

			seenFieldKeys.add(key);
		}

		if (duplicateFieldKeys.size() == 0) {
			return fields;
		}

		// fields whose key occurs more than once are left out
		final List<Field> result = new ArrayList<Field>();

		final Iterator<Field> k = fields.iterator();

		while (k.hasNext()) {
			final Field field = k.next();
			final String key = EvaluationContext.fieldKey(evaluationContext,
					field);

			if (!duplicateFieldKeys.contains(key)) {
				result.add(field);
			}
		}

		return result;
	}

	public List<Method> visibleMethods() {
		final List<Method> methods = new ArrayList<Method>(superclass
				.visibleMethods());

		final Iterator<InterfaceType> i = interfaces.iterator();

		while (i.hasNext()) {
			methods.addAll(i.next().visibleMethods());
		}

		return methods;

	}

	/**
	 * XORs each char in place with the key combined with one of seven values chosen by i % 7, then
	 * interns the resulting string.
	 */
	private static String decode(final int key, final char[] chars) {
		int length = chars.length;
		int i = 0;
		
		while (length > i) {            
			chars[i] ^= (key ^ (i % 7 == 0 ? 0x53 : i % 7 == 1 ? 0x1A : i % 7 == 2 ? 0x3A : i % 7 == 3 ? 0x7E : i % 7 == 4 ? 0x5C : i % 7 == 5 ? 0x6C : 0x1A));
			i++;
		}
		
        return new String (chars).intern();		
	}
	
	private static char[] prepare (String s) {
		char[] chars = s.toCharArray();
		
		// Only a single-char input is first XORed with 0x1A; inputs of any other length pass
		// through unchanged.
		if (chars.length == 1) {
			chars[0] ^= 0x1A;
		}

		return chars;
	}

	static {
		
		// Pre-filled so that any slot the loop never writes holds an empty string rather than
		// null.
		final String[] decoded = new String[6];
		java.util.Arrays.fill(decoded, "");
		// Next free slot in decoded. One slot is used per chunk, so the two packed strings
		// together must hold at most six chunks.
		int count = 0;
		String packed = "";
		int length = "".length();
		// Length of the first chunk. Each later chunk's length is the char stored just before it,
		// and index++ steps past that char.
		char chunkLength = '\u001c';
		int index = -1;

		// Every chunk of the first packed string is decoded with key 107, and every chunk of the
		// second with key 9. Stage -1 means the first string, stage 0 the second. When the first
		// string runs out, the second one starts with chunk length 18; when that runs out too,
		// both loops end.
		outer:
		while (length > 0) {
			int key = 107;
			index++;
			String chunk = packed.substring(index, index + chunkLength);
			int stage = -1;

			while (true) {
				decoded[count++] = decode(key, prepare(chunk));
				index += chunkLength;

				if (stage == 0) {
					if (index < length) {
						chunkLength = packed.charAt(index);
					} else {
						break outer;
					}
				} else {
					if (index < length) {
						chunkLength = packed.charAt(index);
						continue outer;
					}

					// switch to the second packed string
					packed = "";
					length = "".length();
					chunkLength = '\u0012';
					index = -1;
				}

				key = 9;
				index++;
				chunk = packed.substring(index, index + chunkLength);
				stage = 0;
			}
		}
				
		messages = decoded;
	}
}
