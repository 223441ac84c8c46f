package unnamed;

import com.sun.jdi.Method;
import com.sun.jdi.TypeComponent;

import java.util.ArrayList;
import java.util.Arrays;
import java.util.Collections;
import java.util.List;
import java.util.Map;
import java.util.Set;

import solsavo.viewer.jgrdi.Scope;
import solsavo.viewer.jgrdi.ScopeTest;

import org.w3c.dom.Document;
import org.w3c.dom.Element;

/**
 * Defines a method scope based on a JDI method.
 * 
 */
public class MethodScope implements Scope {

    private static final String[] texts;

    // Decodes the packed string table in chunks; the first chunk length is 'K'.
    static {
        String[] decoded = new String[33];
        java.util.Arrays.fill(decoded, "");
        int count = 0;
        String packed = "";
        int packedLength = ""
                .length();
        char chunkLength = 'K';
        int pos = -1;
        outer:
        while (true) {
            int key = 41;
            pos++;
            String chunk = packed.substring(pos, Math.min(pos + chunkLength, packedLength));
            int stage = -1;
            while (true) {
                String text = decode(key, toCharKey(chunk));
                switch (stage) {
                    case 0:
                        decoded[count++] = text;
                        if ((pos += chunkLength) < packedLength) {
                            chunkLength = packed.charAt(pos);
                            break;
                        }
                        texts = decoded;
                        String[] keysArr = {
                            texts[11],
                            texts[21],
                            texts[22],
                        };
                        labels = Collections.unmodifiableList(Arrays.asList(keysArr));
                        break outer;
                    default:
                        decoded[count++] = text;
                        if ((pos += chunkLength) < packedLength) {
                            chunkLength = packed.charAt(pos);
                            continue outer;
                        }
                        packed = "";
                        packedLength = ""
                                .length();
                        chunkLength = '\u001a';
                        pos = -1;
                        break;
                }
                key = 113;
                pos++;
                chunk = packed.substring(pos, Math.min(pos + chunkLength, packedLength));
                stage = 0;
            }
        }
    }

	private String methodName;

	private String signature;

	private String className;

	private int index;

	private static List<String> labels;

	private boolean utility;

	/**
	 * Constructs a method scope from an XML element.
	 * @param xml the XML element
	 * @throws XmlException if the element does not contain a valid method scope 
	 */
	public MethodScope(Element xml)
		throws XmlException
	{
        methodName = XmlUtil.getString(xml, texts[16]);
        signature = XmlUtil.getString(xml, texts[24]);
        className = XmlUtil.getString(xml, texts[27]);

		index = XmlUtil.getInteger(xml, texts[4]);
	}

	/**
	 * Constructs a method scope from a stack frame.
	 * @param stackFrame the stack frame
	 */
	public MethodScope(FrameContext stackFrame) {
		this(stackFrame.getMethod(), stackFrame.getIndex());
	}
	
	/**
	 * Constructs a method scope from a JDI method and an index.
	 * @param method the method. If the method is <code>null</code>,
	 *        the constructed method scope doesn't have specific
	 *        method, declaring type or signature.
	 * @param i the index of the method or -1 if there is no specific method.
	 */
	public MethodScope(Method method, int i) {
		if ( method != null ) {
			signature = ArrayUtil.getSignature(method);
			methodName = ArrayUtil.getMethodName(method);
			className = ArrayUtil.getDeclaringTypeName((TypeComponent) method);
			utility = className.equals(texts[17]);
		}
		
		index = i;
	}
	
	/**
	 * Constructs a method scope from its components.
	 * @param _className the declaring type name
	 * @param _methodName the method name
	 * @param _signature the method signature
	 * @param i the index of the method within the declaring type
	 */
	public MethodScope(String _className, String _methodName, String _signature, int i) {
	
		methodName = _methodName;
		signature = _signature;
		className = _className;

		utility = texts[8].equals(className);		
		
		index = i;
	}

	public static List<String> getLabels() {
		return labels;
	}
	
	/**
	 * Determines whether this method scope equals
	 * the given object.
	 * @param obj the object to compare with
	 * @return true if obj is equal to this method scope 
	 */
	@Override
	public boolean equals(Object obj) {
		if ( !(obj instanceof MethodScope) ) {
			return false;
		}
		
		MethodScope other = (MethodScope) obj;
		if ( index != other.index ) {
			return false;
		}
		
		if ( methodName == null ) {
			if ( other.methodName != null ) {
				return false;
			}
		}
		else if ( !methodName.equals(other.methodName) ) {
			return false;
		}
		
		if ( signature == null ) {
			if ( other.signature != null ) {
				return false;
			}
		}
		else if ( !signature.equals(other.signature) ) {
			return false;
		}
		
		if ( className == null ) {
			return other.className == null;
		}
		
		return className.equals(other.className);
	}

	/**
	 * Returns the ID for this method scope.
	 * @return the ID
	 */
	@Override
	public String getID() {
		return "" + index + methodName + signature + className;
	}
	
	/**
	 * Returns a textual description of this method scope.
	 * It contains the declaring type, the method name 
	 * and signature, and the index.
	 * @return the description
	 * @see #getTextDescriptionLabels()
	 */
	@Override
	public List<String> getTextDescription() {
		String classNameDesc = className == null ? texts[23] : className;
		String methodNameDesc = ( methodName == null ? texts[29] : methodName );
		String indexDesc = index >= 0 ? String.valueOf(index + 1) : texts[28];

		List<String> l = new ArrayList<String>();
		l.add(classNameDesc);
		
		if ( signature == null ) {
			l.add(methodNameDesc + texts[20]);
		}
		else {
			l.add(SignatureUtil.describeMethod(signature, methodNameDesc, null));
		}
		
		l.add(indexDesc);
		
		return l;
	}

	/**
	 * Returns the labels for the description.
	 * <p>
	 * This method always returns the same list.
	 * @return the labels
	 * @see #getTextDescription()
	 */
	@Override
	public List<String> getTextDescriptionLabels() {
		return labels;
	}
	
	/**
	 * Adds the types and methods included in the scope 
	 * to the given collections.
	 * 
	 * @param types where to store types names. Can't be null.
	 * @param methods where to store methods. Can't be null. 
	 */
	@Override
	public void getTypesAndMethods(Set<String> types, Set<Scope.MethodData> methods) {
		String classNameDesc = className == null ? texts[9] : className;
		
		String methodNameDesc = methodName == null ? texts[15] : methodName;
		
		if ( className != null ) {
			types.add(classNameDesc);
		}
		
		if ( signature != null ) {
			String signatureDesc = SignatureUtil.describeMethod(signature, methodName, types);
			Scope.MethodData m = new Scope.MethodData(classNameDesc, methodNameDesc, signatureDesc);
			
			methods.add(m);
		}
	}
	
	/**
	 * Computes a hash code for this object.
	 * @return the hash code
	 */
	@Override
	public int hashCode() {
		int hc =  index * 76391;
		hc += signature == null ? 0 : signature.hashCode() * 31;
		hc += className == null ? 0 : className.hashCode();
		hc += methodName == null ? 0 : methodName.hashCode() * 1771;
		
		return hc;
	}
	
	/**
	 * Determines whether the given scope is included inside this scope. 
	 * The given scope must be a method scope unless it is a utility scope.
	 * @param scope the scope
	 * @param test the kind of test to apply
	 * @return if this scope contains the given scope
	 */
	@Override
	public boolean includes(Scope scope, ScopeTest test) {
		if ( scope.isUtility() ) {
			return false; // Utility scopes are always excluded
		}
		
		if ( test == ScopeTest.NONE ) {
			return true;
		}
		
		MethodScope ms = (MethodScope) scope;

		if ( test != ScopeTest.METHOD && index != -1 && index != ms.index ) {
			return false;
		}
		
		if ( methodName != null && !methodName.equals(ms.methodName) ) {
			return false;
		}
		
		if ( signature != null && !signature.equals(ms.signature) ) {
			return false;
		}
		
		return className != null && className.equals(ms.className);
	}

	/**
	 * Returns a String representation of this scope.  
	 * @return the string
	 */
	@Override
	public String toString() {
        return texts[10] + className + texts[3] + methodName + texts[1] + signature + texts[25] + index;
	}
	
	/**
	 * Serializes this object to XML.
	 * @param doc the document that will hold the XML representation
	 * @param parent the element which will contain this object
	 */
	@Override
	public void toXML(Document doc, Element parent) {
		XmlUtil.appendText(doc, parent, texts[6], methodName);
		XmlUtil.appendText(doc, parent, texts[13], signature);
		XmlUtil.appendText(doc, parent, texts[19], className);
		XmlUtil.appendInt(doc, parent, texts[22], index);
	}

	/**
	 * Returns a scope that replaces the elements 
	 * of this scope with the elements specified 
	 * in maps.
	 * @param mapTypes the type map. Maps the type names of the original scope
	 *                 with the replacement type name. If the original type 
	 *                 name is not found in the map, the name is considered
	 *                 unchanged.
	 * @param mapMD the methods map. Maps method data of the original scope
	 *              with the replacement method description (signature).
	 *              If no refactoring is done with a given method, the 
	 *              method data is not present in the map.
	 * @return the update scope or null if this scope is 
	 *         unchanged or has no signature
	 * @throws Scope.UpdateException if the update could not be done.
	 */
	@Override
	public Scope update(Map<String, String> mapTypes, Map<MethodData, String> mapMD) throws Scope.UpdateException {
		// Update the type name
		
		String mappedClassName = mapTypes.get(className);
		if ( mappedClassName == null ) {
			mappedClassName = className;
		}
		else {
			String mappedClassNameSimple = SignatureUtil.findClassName(mappedClassName, false);
			if ( mappedClassNameSimple != null ) {
				String mappedClassNameFull = SignatureUtil.findClassName(mappedClassName, true);
				if ( mappedClassNameFull == null ) {
					String msg = texts[5] + className + texts[26] + mappedClassName + texts[12];
					throw new Scope.UpdateException(msg);
				}
				
				String msg = texts[7] + className 
					+ texts[14] + mappedClassName + texts[32] + mappedClassNameSimple;

				throw new Scope.UpdateException(msg);
			}
			
			if ( SignatureUtil.keywordName(mappedClassName) != null ) {
				String msg = texts[7] + className 
					+ texts[14] + mappedClassName + texts[0];
				
				throw new Scope.UpdateException(msg);
			}
		}
		
		// Update the method
		
		String classNameOldDesc = className == null ? texts[23] : className;
		
		String methodNameOldDesc = methodName == null ? texts[29] : methodName;
		
		String newMethodName = methodNameOldDesc;
		String newSignature = signature;

		MethodData md = null;
		if ( signature != null ) {
			String signatureDesc = SignatureUtil.describeMethod(signature, methodName, null);
			md = new MethodData(classNameOldDesc, methodName, signatureDesc);
		}
		
		if ( md == null ) {
			return null;
		}
		
		String methodDescription = mapMD.get(md);
		
		if ( methodDescription != null ) {
			String[] parts;
			
			try {
				parts = SignatureUtil.parseMethod(methodDescription);
			}
			catch(ScopeError e) {
				String msg = texts[18] + md.getDescription() + texts[2] + md.getDeclaringType() + texts[31] + methodDescription + texts[30] + ExceptionMessages.getErrorMessage(e);
				throw new Scope.UpdateException(msg);
			}

			newSignature = parts[0];
			newMethodName = parts[1];
		}
				
		if ( className.equals(mappedClassName) && this.signature.equals(newSignature) && methodNameOldDesc.equals(newMethodName)) {						
			return null;
		}
		
		return new MethodScope(mappedClassName, newMethodName, newSignature, index);
	}

	/**
	 * Returns true when this scope is a utility scope.
	 * 
	 * @return true if this scope is part of the utility methods
	 */
	@Override
	public boolean isUtility() {
		return utility;
	}

private static ScopeError wrap(ScopeError e) {
return e;
}
private static char[] toCharKey(String p) {
char[] cA = p.toCharArray();
if (cA.length == 1) {
cA[0] = (char) (cA[0] ^ 113);
}
return cA;
}
private static String decode(int t, char[] cA) {
int length = cA.length;
int iR = 0;
while (length > iR) {
char cR = cA[iR];
int i;
switch (iR % 7) {
case 0: {
i = 25;
break;
}
case 1: {
i = 43;
break;
}
case 2: {
i = 107;
break;
}
case 3: {
i = 10;
break;
}
case 4: {
i = 84;
break;
}
case 5: {
i = 42;
break;
}
default: {
i = 113;
}
}
cR ^= t ^ i;
cA[iR++] = cR;
}
return new String(cA).intern();
}

}
