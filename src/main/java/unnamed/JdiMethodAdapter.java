/*
 * Adapts a JDI method to the solsaVo Method interface. Each property is computed the first time it
 * is asked for and then cached in a field. When JDI cannot supply types because a class is not
 * loaded or prepared, the methods that take a DebugContext resolve the types by name through that
 * context. Equality first checks hashCode, then reference identity, then ArrayUtil.sameMethod.
 */
package unnamed;

import com.sun.jdi.ClassNotLoadedException;
import com.sun.jdi.ClassNotPreparedException;

import solsavo.viewer.jgrdi.DebugContext;
import solsavo.viewer.jgrdi.Method;
import solsavo.viewer.jgrdi.NoSuchTypeException;
import solsavo.viewer.jgrdi.Type;

/**
 * Wraps a JDI Method in the Method API used by solsaVo.
 */
public class JdiMethodAdapter implements Method {

    private com.sun.jdi.Method nativeMethod;

    private boolean privateFlag;

    private boolean staticFlag;

    private boolean syntheticFlag;

    /**
     * -1 marks "not yet computed"; hashCode never stores -1 as a real value.
     */
    private int hashCache = -1;

    private String name;

    private Type declaringType;

    private Type returnType;

    private String returnTypeName;

    private java.util.List<Type> argumentTypes;

    /**
     * Each of the three Checked flags records whether the matching boolean has been read from JDI,
     * because a boolean's default false cannot mean "unknown".
     */
    private boolean staticChecked;

    private boolean syntheticChecked;

    private boolean accessChecked;

    public JdiMethodAdapter(com.sun.jdi.Method nativeMethod) {
        this.nativeMethod = nativeMethod;
    }

    @Override
    public boolean equals(Object value) {
        if (!(value instanceof JdiMethodAdapter)) {
            return false;
        }
        JdiMethodAdapter other = (JdiMethodAdapter)value;
        // Comparing hashes first is a quick way to reject unequal adapters before the costlier
        // comparison below.
        if (hashCode() != other.hashCode()) {
            return false;
        }
        // An adapter wrapping null equals only another adapter wrapping null.
        if (other.nativeMethod == null) {
            return nativeMethod == null;
        }
        if (nativeMethod == other.nativeMethod) {
            return true;
        }
        return ArrayUtil.sameMethod(other.nativeMethod, nativeMethod);
    }

    @Override
    public java.util.List<Type> getArgumentTypes(DebugContext context) {
        if (argumentTypes != null) {
            return argumentTypes;
        }
        try {
            // If ArrayUtil throws either JDI exception, the empty catches fall through to the
            // name-based path below.
            java.util.List<com.sun.jdi.Type> types = ArrayUtil.getArgumentTypes(nativeMethod);
            argumentTypes = new java.util.ArrayList<Type>(types.size());
            for (com.sun.jdi.Type type : types) {
                argumentTypes.add(new JdiType(type));
            }
            return argumentTypes;
        } catch (ClassNotLoadedException e) {
            // Ignore
        } catch (ClassNotPreparedException e) {
            // Fall through to the code that resolves types by name.
        }
        // If any name cannot be resolved, the partly built list is cleared so that the whole
        // result is null and a later call starts again.
        java.util.List<String> typeNames = nativeMethod.argumentTypeNames();
        argumentTypes = new java.util.ArrayList<Type>(typeNames.size());
        for (String typeName : typeNames) {
            try {
                argumentTypes.add(context.getType(typeName));
            } catch (NoSuchTypeException e) {
                argumentTypes = null;
                return null;
            }
        }
        return argumentTypes;
    }

    @Override
    public Type getDeclaringType(DebugContext context) {
        if (declaringType != null) {
            return declaringType;
        }
        try {
            com.sun.jdi.ReferenceType type =
                ArrayUtil.declaringTypeOf(nativeMethod);
            // A disconnected or out-of-memory VM returns null without caching, so later calls try
            // again.
            declaringType = new JdiType(type);
            return declaringType;
        } catch (com.sun.jdi.VMDisconnectedException e) {
            // Avoid exception when VM is disconnected.
            return null;
        } catch (com.sun.jdi.VMOutOfMemoryException e) {
            // Avoid exception when VM has run out of memory.
            return null;
        }
    }

    @Override
    public long getHash() {
        // Puts the name hash in the upper 32 bits and adds the signature hash. Sign extension of a
        // negative signature hash lowers the upper half by one. Static methods add a fixed
        // constant, so a static method and an instance method with the same name and signature get
        // different hashes.
        long hash = ((long)ArrayUtil.signatureOf(nativeMethod).hashCode())
            + ((long)ArrayUtil.nameOf(nativeMethod).hashCode() << 32);
        if (isStatic()) {
            hash += 123567347;
        }
        return hash;
    }

    @Override
    public String getName() {
        if (name != null) {
            return name;
        }
        name = ArrayUtil.nameOf(nativeMethod);
        return name;
    }

    @Override
    public Object getNativeMethod() {
        return nativeMethod;
    }

    @Override
    public Type getReturnType(DebugContext context) {
        if (returnType != null) {
            return returnType;
        }
        try {
            returnType = new JdiType(ArrayUtil.returnTypeOf(nativeMethod));
            return returnType;
        } catch (ClassNotLoadedException e) {
            // Ignore; resolve the type by name instead.
        }
        // Resolving by name runs only when the JDI type is not loaded. A null result is not
        // cached, so a later call retries.
        String typeName = ArrayUtil.returnTypeNameOf(nativeMethod);
        try {
            returnType = context.getType(typeName);
            return returnType;
        } catch (NoSuchTypeException e) {
            return null;
        }
    }

    @Override
    public String getReturnTypeName(DebugContext context) {
        if (returnTypeName != null) {
            return returnTypeName;
        }
        returnTypeName = ArrayUtil.returnTypeNameOf(nativeMethod);
        return returnTypeName;
    }

    @Override
    public int hashCode() {
        if (hashCache != -1) {
            return hashCache;
        }
        if (nativeMethod == null) {
            hashCache = 0;
        } else {
            hashCache = nativeMethod.hashCode();
            // A native hash of -1 would collide with the "not computed" sentinel, so it is stored
            // as -2.
            if (hashCache == -1) {
                hashCache = -2;
            }
        }
        return hashCache;
    }

    @Override
    public boolean isAccessible(DebugContext context, Type type) {
        Type declaringClass = getDeclaringType(context);
        if (declaringClass == null) {
            return false;
        }
        // The declaring type can always reach its own methods, whatever their modifiers. Any other
        // type sees only whether the method is private; protected and package access are not
        // checked.
        if (type.equals(declaringClass)) {
            return true;
        }
        if (accessChecked) {
            return !privateFlag;
        }
        privateFlag = nativeMethod.isPrivate();
        accessChecked = true;
        return !privateFlag;
    }

    @Override
    public boolean isStatic() {
        if (staticChecked) {
            return staticFlag;
        }
        staticFlag = nativeMethod.isStatic();
        staticChecked = true;
        return staticFlag;
    }

    @Override
    public boolean isSynthetic() {
        if (syntheticChecked) {
            return syntheticFlag;
        }
        syntheticFlag = nativeMethod.isSynthetic();
        syntheticChecked = true;
        return syntheticFlag;
    }
}
