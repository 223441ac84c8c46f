/*
 * Evaluates Java source against a target VM through JDI: it compiles parsed statements and
 * expressions into typed expression objects and supplies the runtime operations those objects call
 * back into. Compilation resolves names in a fixed order and applies Java typing rules for
 * promotion, assignment, casts and overload choice. It tracks declarations in a stack of scopes
 * that is pushed and popped around loop bodies. At run time values are wrapped JDI mirrors, and
 * unboxing, operators, conversions, array building, class loading and method invocation in the
 * frame's thread all go through here. Value scopes from pushScope and popScope must be paired.
 */
package unnamed;

import com.sun.jdi.ArrayReference;
import com.sun.jdi.ArrayType;
import com.sun.jdi.BooleanType;
import com.sun.jdi.ByteType;
import com.sun.jdi.CharType;
import com.sun.jdi.ClassNotLoadedException;
import com.sun.jdi.ClassObjectReference;
import com.sun.jdi.ClassType;
import com.sun.jdi.DoubleType;
import com.sun.jdi.Field;
import com.sun.jdi.FloatType;
import com.sun.jdi.IntegerType;
import com.sun.jdi.InterfaceType;
import com.sun.jdi.InvocationException;
import com.sun.jdi.LocalVariable;
import com.sun.jdi.LongType;
import com.sun.jdi.Method;
import com.sun.jdi.ObjectReference;
import com.sun.jdi.PrimitiveType;
import com.sun.jdi.ReferenceType;
import com.sun.jdi.ShortType;
import com.sun.jdi.StackFrame;
import com.sun.jdi.StringReference;
import com.sun.jdi.ThreadReference;
import com.sun.jdi.Type;
import com.sun.jdi.Value;
import com.sun.jdi.VirtualMachine;

import java.util.ArrayList;
import java.util.Collections;
import java.util.HashMap;
import java.util.LinkedHashMap;
import java.util.List;
import java.util.Map;

public class EvalContext {
    /**
     * Shared immutable argument list for invocations that take no arguments, such as toString and
     * the no-argument constructor.
     */
    static final List<Value> EMPTY_ARGS = Collections.emptyList();

    final VirtualMachine vm;
    /**
     * Thread in which methods run; it is null when the context has no frame, and then invokeMethod
     * and createNullPointerException refuse to run anything.
     */
    final ThreadReference threadRef;
    final FrameContext frame;
    final CancelToken cancelToken;
    final DebugController session;
    /**
     * When this field or scopeType is set, thisObject() stops consulting the frame, so an explicit
     * receiver or static scope replaces the frame's own this.
     */
    ObjectReference thisObject;
    ReferenceType scopeType;
    /**
     * Import declarations, each either a full class name or a package ending in .*, that
     * typeForName tries for simple names.
     */
    String[] imports;
    final WorkbenchVariables variables;
    /**
     * Class names that compileName resolved to types; validateAssignment refuses assignments to
     * these names.
     */
    final WorkbenchVariables symbols = new WorkbenchVariables();
    /**
     * loadClass records each name it loads in the registry's names, and findType consults the
     * registry's class map before asking the VM.
     */
    final LoadedClassRegistry loadedClasses = new LoadedClassRegistry();
    /**
     * One list of names per pushScope; popScope removes the names of the last list from
     * pendingValues.
     */
    List<List<String>> scopes = new ArrayList<>();
    Map<String, Value> pendingValues;
    Map<String, Value> localValues;

    /**
     * When set, lookupType falls back to loading a class in the target when no loaded class
     * matches.
     */
    private final boolean forceClassLoading;
    /**
     * The source text being compiled; the start and end indices of nodes and cells point into this
     * array.
     */
    private final char[] source;
    /**
     * The eight primitive types of the target VM, keyed by Java names such as int; unboxedType
     * searches them in insertion order.
     */
    private final Map<String, Type> primitives = new LinkedHashMap<>();
    /**
     * Stack of declaration scopes used while compiling: each map takes a declared name to its
     * type, and the innermost scope is last.
     */
    private final List<Map<String, Type>> declared = new ArrayList<>();

    /**
     * Builds the primitive type table from zero-valued mirrors created in vm, so every type in it
     * belongs to the target VM.
     */
    public EvalContext(VirtualMachine vm, FrameContext frame, DebugController session, WorkbenchVariables variables,
            boolean forceClassLoading, Readiness readiness, char[] source) {
        this.vm = vm;
        this.session = session;
        this.frame = frame;
        // Without a frame there is no thread, so any later invocation fails with an evaluation
        // error instead of running.
        this.threadRef = frame == null ? null : frame.getThread();
        this.variables = variables;
        this.pendingValues = variables.getValues();
        this.forceClassLoading = forceClassLoading;
        this.cancelToken = new CancelToken(readiness);
        this.source = source;
        for (Value v : new Value[] { vm.mirrorOf(false), vm.mirrorOf((byte) 0), vm.mirrorOf('\0'), vm.mirrorOf((short) 0),
                vm.mirrorOf(0), vm.mirrorOf(0L), vm.mirrorOf(0f), vm.mirrorOf(0d) }) {
            primitives.put(v.type().name(), v.type());
        }
        // The outermost declaration scope; compileDeclaration always writes to the last map, so
        // one map must exist before any declaration is compiled.
        declared.add(new HashMap<>());
    }

    // ---- types

    Type findType(String name) {
        // Lookup order is primitive names, then classes in the loaded class registry, then any
        // class the VM has loaded; a name such as int never reaches the VM.
        Type type = primitives.get(name);
        if (type != null) {
            return type;
        }
        ReferenceType loaded = (ReferenceType) LoadedClassRegistry.getClasses(loadedClasses).get(name);
        if (loaded != null) {
            return loaded;
        }
        // A null or empty name stops here, after the two map lookups, so the VM is never asked for
        // it.
        if (name == null || name.isEmpty()) {
            return null;
        }
        // classesByName can return several types with one name, one per defining class loader; the
        // first is taken.
        List<ReferenceType> classes = vm.classesByName(name);
        return classes.isEmpty() ? null : classes.get(0);
    }

    /**
     * Unary numeric promotion: byte, short and char become int, and every other type, including
     * long, boolean, null and references, is returned unchanged.
     */
    Type findType(Type operand) {
        if (operand instanceof ByteType || operand instanceof ShortType || operand instanceof CharType) {
            return intType();
        }
        return operand;
    }

    Type typeForName(String name) {
        // Resolves a source type name by trying the name as given, then each import for a simple
        // name, then java.lang, and last an array name through its component. For String[][] the
        // recursion resolves String[] and then String, and the VM must already have the array
        // class loaded.
        Type type = findType(name);
        if (type == null && imports != null && name != null && !name.isEmpty() && name.indexOf('.') < 0) {
            for (String imported : imports) {
                // A single-type import must end with a dot and the whole simple name, so List
                // matches java.util.List but not java.util.ArrayList.
                if (imported.endsWith("." + name)) {
                    type = findType(imported);
                } else if (imported.endsWith(".*")) {
                    type = findType(imported.substring(0, imported.length() - 1) + name);
                }
                if (type != null) {
                    return type;
                }
            }
        }
        if (type == null && name != null && !name.isEmpty() && name.indexOf('.') < 0) {
            type = findType("java.lang." + name);
        }
        // An array name is resolved only when its component resolves; the array class is looked up
        // by the component's VM name plus [] and is never created here.
        if (type == null && name != null && name.endsWith("[]")) {
            Type component = typeForName(name.substring(0, name.length() - 2));
            if (component != null) {
                List<ReferenceType> arrays = vm.classesByName(component.name() + "[]");
                type = arrays.isEmpty() ? null : arrays.get(0);
            }
        }
        return type;
    }

    Type lookupType(String name) {
        Type type = typeForName(name);
        // Only when forceClassLoading is set is an unresolved name loaded in the target, with
        // java.lang. prefixed to a simple name; a failed load gives null rather than an error, so
        // callers report the missing class themselves.
        if (type == null && forceClassLoading && name != null && !name.isEmpty()) {
            try {
                type = loadClass(name.indexOf('.') < 0 ? "java.lang." + name : name);
            } catch (EvalException e) {
                return null;
            }
        }
        return type;
    }

    static String typeName(Type type) {
        return type == null ? "" : type.name();
    }

    static String internalName(String className) {
        return className.replace('.', '/');
    }

    /**
     * Maps a primitive type to its box class name, for example int to java.lang.Integer; any other
     * type gives its own name, and null gives an empty string.
     */
    static String classNameOf(Type type) {
        if (type instanceof BooleanType) {
            return Boolean.class.getName();
        } else if (type instanceof ByteType) {
            return Byte.class.getName();
        } else if (type instanceof CharType) {
            return Character.class.getName();
        } else if (type instanceof ShortType) {
            return Short.class.getName();
        } else if (type instanceof IntegerType) {
            return Integer.class.getName();
        } else if (type instanceof LongType) {
            return Long.class.getName();
        } else if (type instanceof FloatType) {
            return Float.class.getName();
        } else if (type instanceof DoubleType) {
            return Double.class.getName();
        }
        return typeName(type);
    }

    static PrimitiveType primitiveTypeOf(Type type) {
        return type instanceof PrimitiveType ? (PrimitiveType) type : null;
    }

    private Type intType() {
        return vm.mirrorOf(0).type();
    }

    private Type booleanType() {
        return vm.mirrorOf(false).type();
    }

    private Type stringType() {
        return findType(String.class.getName());
    }

    // The primitive type a value of this type unboxes to, or the type itself.
    Type unboxedType(Type type) {
        // Only class types are checked, and a class matches when its name equals a primitive's box
        // class name: java.lang.Integer gives int, while interfaces, arrays and primitives come
        // back unchanged.
        if (type instanceof ClassType) {
            for (Type primitive : primitives.values()) {
                if (classNameOf(primitive).equals(type.name())) {
                    return primitive;
                }
            }
        }
        return type;
    }

    /**
     * Numeric means primitive and not boolean; char counts, null does not.
     */
    private static boolean isNumeric(Type type) {
        return type instanceof PrimitiveType && !(type instanceof BooleanType);
    }

    /**
     * Orders the result kinds of binary promotion: double 4, float 3, long 2, and 1 for int and
     * everything narrower, all of which promote to int.
     */
    private static int rank(Type type) {
        if (type instanceof DoubleType) {
            return 4;
        } else if (type instanceof FloatType) {
            return 3;
        } else if (type instanceof LongType) {
            return 2;
        }
        return 1;
    }

    /**
     * Binary numeric promotion after unboxing: the higher rank wins and findType promotes the
     * winner, so byte plus short gives int, Integer plus long gives long and float plus double
     * gives double. If either side is not numeric, the unboxed left type is returned unchanged.
     */
    Type combineTypes(Type left, Type right) {
        left = unboxedType(left);
        right = unboxedType(right);
        if (!isNumeric(left) || !isNumeric(right)) {
            return left;
        }
        return rank(left) >= rank(right) ? findType(left) : findType(right);
    }

    /**
     * Unboxes and then applies unary promotion, so Character gives int and Long gives long.
     */
    Type promoteType(Type type) {
        return findType(unboxedType(type));
    }

    boolean isAssignable(Type from, Type to) {
        // A null target never accepts anything.
        if (to == null) {
            return false;
        }
        // A null source is the type of the null literal, which any reference type accepts and no
        // primitive does.
        if (from == null) {
            return !(to instanceof PrimitiveType);
        }
        if (from.equals(to)) {
            return true;
        }
        // For a primitive target the source is unboxed first. Booleans only meet booleans, char
        // only accepts char, char widens to int and wider, and in all other cases the widening
        // order decides. Short to long passes because 1 <= 4, and long to int fails because 4 <= 2
        // is false.
        if (to instanceof PrimitiveType) {
            Type unboxed = unboxedType(from);
            if (unboxed instanceof BooleanType || to instanceof BooleanType) {
                return unboxed instanceof BooleanType && to instanceof BooleanType;
            }
            if (!isNumeric(unboxed)) {
                return false;
            }
            if (to instanceof CharType) {
                return unboxed instanceof CharType;
            }
            if (unboxed instanceof CharType) {
                return !(to instanceof ByteType || to instanceof ShortType);
            }
            return widening(unboxed) <= widening(to);
        }
        // A primitive source with a reference target is boxed, then checked as a reference, so int
        // reaches Integer, Number and Object but not Long.
        if (from instanceof PrimitiveType) {
            Type box = findType(classNameOf(from));
            return box != null && isAssignable(box, to);
        }
        // Every reference goes to Object, and arrays also go to Cloneable and Serializable.
        if (to.name().equals(Object.class.getName()) || from instanceof ArrayType
                && (to.name().equals(Cloneable.class.getName()) || to.name().equals(java.io.Serializable.class.getName()))) {
            return true;
        }
        // For a class source, a class target must be one of its strict superclasses, since equal
        // types already returned. Any other target is looked up among all implemented interfaces,
        // so an array target fails.
        if (from instanceof ClassType) {
            ClassType cls = (ClassType) from;
            if (to instanceof ClassType) {
                for (ClassType s = cls.superclass(); s != null; s = s.superclass()) {
                    if (s.equals(to)) {
                        return true;
                    }
                }
                return false;
            }
            return cls.allInterfaces().contains(to);
        }
        // Arrays are covariant only for reference components, checked recursively: String[] to
        // Object[] passes and int[] to long[] fails; an unloaded component type counts as not
        // assignable.
        if (from instanceof ArrayType && to instanceof ArrayType) {
            try {
                Type component = ((ArrayType) from).componentType();
                Type target = ((ArrayType) to).componentType();
                return !(component instanceof PrimitiveType || target instanceof PrimitiveType) && isAssignable(component, target);
            } catch (ClassNotLoadedException e) {
                return false;
            }
        }
        // Interface to interface walks the superinterfaces recursively; an interface reaches a
        // class only through the Object check above.
        if (from instanceof com.sun.jdi.InterfaceType && to instanceof com.sun.jdi.InterfaceType) {
            for (com.sun.jdi.InterfaceType parent : ((com.sun.jdi.InterfaceType) from).superinterfaces()) {
                if (parent.equals(to) || isAssignable(parent, to)) {
                    return true;
                }
            }
        }
        return false;
    }

    /**
     * Position in the primitive widening order, computed as 1 + rank + 1 for the wider kinds: byte
     * 0, short 1, char and int 2, long 4, float 5, double 6. Only the ordering matters, and
     * isAssignable applies char's own rules before this is used.
     */
    private static int widening(Type type) {
        if (type instanceof ByteType) {
            return 0;
        } else if (type instanceof ShortType) {
            return 1;
        } else if (type instanceof IntegerType || type instanceof CharType) {
            return 2;
        }
        return 1 + rank(type) + 1;
    }

    // ---- values

    Type typeOf(TypedValue value) {
        // The static type recorded on the value wins; otherwise the runtime type of its mirror is
        // used, and a null reference gives null.
        if (value == null) {
            return null;
        }
        if (value.getType() != null) {
            return value.getType();
        }
        Value mirror = value.mirror();
        return mirror == null ? null : mirror.type();
    }

    TypedValue wrapValue(Value value, Type type) {
        // Primitive mirrors become this package's value classes with the JDI type recorded, void
        // becomes a VoidLiteral, and anything else is taken as an object reference, possibly null.
        // The given type matters only for references, where it overrides the runtime type, so a
        // null reference with no given type gets a null type.
        TypedValue wrapped;
        if (value instanceof com.sun.jdi.BooleanValue) {
            wrapped = new BooleanValue(this, ((com.sun.jdi.BooleanValue) value).value());
        } else if (value instanceof com.sun.jdi.ByteValue) {
            wrapped = new ByteValue(this, ((com.sun.jdi.ByteValue) value).value());
        } else if (value instanceof com.sun.jdi.CharValue) {
            wrapped = new CharValue(this, ((com.sun.jdi.CharValue) value).value());
        } else if (value instanceof com.sun.jdi.ShortValue) {
            wrapped = new ShortValue(this, ((com.sun.jdi.ShortValue) value).value());
        } else if (value instanceof com.sun.jdi.IntegerValue) {
            wrapped = new IntValue(this, ((com.sun.jdi.IntegerValue) value).value());
        } else if (value instanceof com.sun.jdi.LongValue) {
            wrapped = new LongValue(this, ((com.sun.jdi.LongValue) value).value());
        } else if (value instanceof com.sun.jdi.FloatValue) {
            wrapped = new FloatValue(this, ((com.sun.jdi.FloatValue) value).value());
        } else if (value instanceof com.sun.jdi.DoubleValue) {
            wrapped = new DoubleValue(this, ((com.sun.jdi.DoubleValue) value).value());
        } else if (value instanceof com.sun.jdi.VoidValue) {
            return new VoidLiteral((com.sun.jdi.VoidValue) value);
        } else {
            ObjectReference ref = (ObjectReference) value;
            return new ObjectValue(this, ref, type != null ? type : ref == null ? null : ref.referenceType());
        }
        TypedValue.setType(wrapped, value.type());
        return wrapped;
    }

    TypedValue wrapResult(Value value, Type type) {
        return wrapValue(value, type);
    }

    TypedValue unbox(TypedValue value) throws EvalException {
        // Only ObjectValues are unboxed. A null reference fails with the null value message. A box
        // such as java.lang.Integer is read through its field named value, so no method runs in
        // the target. Other objects are returned as they are.
        if (!(value instanceof ObjectValue)) {
            return value;
        }
        Value mirror = value.mirror();
        if (mirror == null) {
            throw new EvalException(this, nullMessage());
        }
        ObjectReference ref = (ObjectReference) mirror;
        Type primitive = unboxedType(ref.referenceType());
        if (!(primitive instanceof PrimitiveType)) {
            return value;
        }
        Field field = ref.referenceType().fieldByName("value");
        return wrapValue(ref.getValue(field), primitive);
    }

    TypedValue resolveTypedValue(TypedValue value) throws EvalException {
        return unbox(value);
    }

    TypedValue evaluateBoolean(TypedValue value) throws EvalException {
        // The error message names the type of the value before unboxing, for example
        // java.lang.String.
        TypedValue unboxed = unbox(value);
        if (!(unboxed instanceof BooleanValue)) {
            throw new EvalException(this, "boolean expected: " + typeName(typeOf(value)));
        }
        return unboxed;
    }

    boolean usesLegacyLookup(Type type) {
        // True only for java.lang.String, and never for null.
        return type != null && type.name().equals(String.class.getName());
    }

    TypedValue unwrap(TypedValue value) throws EvalException {
        return value;
    }

    NumericValue evaluateOperand(TypedValue value) throws EvalException {
        // Unboxes and applies unary promotion by value: long, float and double keep their kind,
        // while byte, short, char and int all become IntValue, so 'A' gives 65. Booleans and
        // references fail.
        TypedValue unboxed = unbox(value);
        Value mirror = unboxed.mirror();
        if (!(mirror instanceof com.sun.jdi.PrimitiveValue) || mirror instanceof com.sun.jdi.BooleanValue) {
            throw new EvalException(this, "numeric operand expected: " + typeName(typeOf(value)));
        }
        com.sun.jdi.PrimitiveValue p = (com.sun.jdi.PrimitiveValue) mirror;
        if (mirror instanceof com.sun.jdi.LongValue) {
            return new LongValue(this, p.longValue());
        } else if (mirror instanceof com.sun.jdi.FloatValue) {
            return new FloatValue(this, p.floatValue());
        } else if (mirror instanceof com.sun.jdi.DoubleValue) {
            return new DoubleValue(this, p.doubleValue());
        }
        return new IntValue(this, p.intValue());
    }

    TypedValue applyOperator(TypedValue left, TypedValue right, String operator) throws EvalException {
        // For == and != between two references nothing is unboxed, so two Integer objects compare
        // by identity as in Java; every other operator, and a comparison with a primitive side,
        // unboxes both operands first.
        if (!operator.equals("==") && !operator.equals("!=") || left.mirror() instanceof com.sun.jdi.PrimitiveValue
                || right.mirror() instanceof com.sun.jdi.PrimitiveValue) {
            left = unbox(left);
            right = unbox(right);
        }
        Value l = left.mirror();
        Value r = right.mirror();
        boolean lp = l instanceof com.sun.jdi.PrimitiveValue;
        boolean rp = r instanceof com.sun.jdi.PrimitiveValue;
        // After unboxing, a non-primitive operand is allowed only in == or != between two
        // references, where mirror equality decides and two nulls are equal. Mixing a primitive
        // with a reference fails, and so does any other operator.
        if (!lp || !rp) {
            if (operator.equals("==") || operator.equals("!=")) {
                if (lp || rp) {
                    throw new EvalException(this, incompatibleMessage(operator, left, right));
                }
                boolean same = l == null ? r == null : l.equals(r);
                return new BooleanValue(this, operator.equals("==") == same);
            }
            throw new EvalException(this, incompatibleMessage(operator, left, right));
        }
        boolean lb = l instanceof com.sun.jdi.BooleanValue;
        boolean rb = r instanceof com.sun.jdi.BooleanValue;
        // Boolean operands: & and && both compute a & b because both values are already evaluated
        // here, and != is exclusive or; a boolean paired with a number fails.
        if (lb || rb) {
            if (!(lb && rb)) {
                throw new EvalException(this, incompatibleMessage(operator, left, right));
            }
            boolean a = ((com.sun.jdi.BooleanValue) l).value();
            boolean b = ((com.sun.jdi.BooleanValue) r).value();
            switch (operator) {
                case "&":
                case "&&":
                    return new BooleanValue(this, a & b);
                case "|":
                case "||":
                    return new BooleanValue(this, a | b);
                case "^":
                case "!=":
                    return new BooleanValue(this, a ^ b);
                case "==":
                    return new BooleanValue(this, a == b);
                default:
                    throw new EvalException(this, incompatibleMessage(operator, left, right));
            }
        }
        com.sun.jdi.PrimitiveValue a = (com.sun.jdi.PrimitiveValue) l;
        com.sun.jdi.PrimitiveValue b = (com.sun.jdi.PrimitiveValue) r;
        // The wider operand's rank chooses how the operation is carried out, as binary promotion
        // would.
        int rank = Math.max(rank(a.type()), rank(b.type()));
        switch (operator) {
            case "<":
            case ">":
            case "<=":
            case ">=":
            case "==":
            case "!=": {
                int cmp;
                // With a float or double side, comparisons go through double, so a NaN operand
                // makes every comparison false except !=. In all other cases both sides are
                // compared as long, which holds every int, char and long exactly; 3 < 5L gives
                // Long.compare(3, 5) < 0, true.
                if (rank >= 3) {
                    double x = a.doubleValue();
                    double y = b.doubleValue();
                    if (operator.equals("==") || operator.equals("!=")) {
                        return new BooleanValue(this, operator.equals("==") == (x == y));
                    }
                    return new BooleanValue(this, operator.equals("<") ? x < y : operator.equals(">") ? x > y
                            : operator.equals("<=") ? x <= y : x >= y);
                }
                cmp = Long.compare(a.longValue(), b.longValue());
                switch (operator) {
                    case "<":
                        return new BooleanValue(this, cmp < 0);
                    case ">":
                        return new BooleanValue(this, cmp > 0);
                    case "<=":
                        return new BooleanValue(this, cmp <= 0);
                    case ">=":
                        return new BooleanValue(this, cmp >= 0);
                    case "==":
                        return new BooleanValue(this, cmp == 0);
                    default:
                        return new BooleanValue(this, cmp != 0);
                }
            }
            default:
                break;
        }
        // &, | and ^ need two integral operands here; a float or double operand is refused.
        if ((operator.equals("&") || operator.equals("|") || operator.equals("^")) && (!isIntegral(a) || !isIntegral(b))) {
            throw new EvalException(this, incompatibleMessage(operator, left, right));
        }
        // Int arithmetic is computed in long and cast back, so overflow wraps as in Java:
        // Integer.MAX_VALUE + 1 gives 2147483648L, which casts to -2147483648. Float arithmetic
        // goes through double and is rounded back to float. Integer division or remainder by zero
        // raises ArithmeticException, reported as an evaluation error, while floating division by
        // zero gives an infinity or NaN.
        try {
            switch (rank) {
                case 4:
                    return new DoubleValue(this, doubleOp(a.doubleValue(), b.doubleValue(), operator));
                case 3:
                    return new FloatValue(this, (float) doubleOp(a.floatValue(), b.floatValue(), operator));
                case 2:
                    return new LongValue(this, longOp(a.longValue(), b.longValue(), operator));
                default:
                    return new IntValue(this, (int) longOp(a.intValue(), b.intValue(), operator));
            }
        } catch (ArithmeticException e) {
            throw new EvalException(this, "arithmetic exception: " + e.getMessage());
        }
    }

    /**
     * Integral means byte, short, char, int or long; floats, doubles and booleans are excluded.
     */
    private static boolean isIntegral(com.sun.jdi.PrimitiveValue v) {
        return !(v instanceof com.sun.jdi.FloatValue || v instanceof com.sun.jdi.DoubleValue || v instanceof com.sun.jdi.BooleanValue);
    }

    /**
     * % is the floating remainder and takes the sign of the dividend, so -5.5 % 2 gives -1.5.
     */
    private double doubleOp(double x, double y, String operator) throws EvalException {
        switch (operator) {
            case "+":
                return x + y;
            case "-":
                return x - y;
            case "*":
                return x * y;
            case "/":
                return x / y;
            case "%":
                return x % y;
            default:
                throw new EvalException(this, "operator " + operator + " cannot be applied to floating point operands");
        }
    }

    /**
     * Integer arithmetic in 64 bits: / and % by zero throw ArithmeticException, which
     * applyOperator catches, and / truncates toward zero, so -7 / 2 is -3 and -7 % 2 is -1.
     */
    private long longOp(long x, long y, String operator) throws EvalException {
        switch (operator) {
            case "+":
                return x + y;
            case "-":
                return x - y;
            case "*":
                return x * y;
            case "/":
                return x / y;
            case "%":
                return x % y;
            case "&":
                return x & y;
            case "|":
                return x | y;
            case "^":
                return x ^ y;
            default:
                throw new EvalException(this, "unknown operator " + operator);
        }
    }

    private String incompatibleMessage(String operator, TypedValue left, TypedValue right) {
        return "bad operand types for " + operator + ": " + typeName(typeOf(left)) + ", " + typeName(typeOf(right));
    }

    // Assignment conversion of a value to the type.
    TypedValue convert(TypedValue value, Type type) throws EvalException {
        // A null target type means no conversion. A primitive target is reached by unboxing and
        // then casting through coerceValue, so an Integer holding 300 converted to byte gives 44.
        if (type == null) {
            return value;
        }
        if (type instanceof PrimitiveType) {
            return coerceValue(unbox(value), (PrimitiveType) type);
        }
        // An ObjectValueBase headed for a reference type is boxed by calling the static valueOf,
        // found by exact signature, of the class classNameOf names for its type, for example
        // (I)Ljava/lang/Integer; for an int. A missing class or method is reported as cannot box,
        // and the result carries the box type, not the requested one.
        if (value instanceof ObjectValueBase) {
            ObjectValueBase primitive = (ObjectValueBase) value;
            Type box = lookupType(classNameOf(typeOf(value)));
            Method valueOf = box == null ? null : findMethod((ClassType) box, "valueOf",
                    "(" + typeOf(value).signature() + ")" + box.signature());
            if (valueOf == null) {
                throw new EvalException(this, "cannot box " + typeName(typeOf(primitive)));
            }
            List<Value> args = new ArrayList<>();
            args.add(primitive.mirror());
            return new ObjectValue(this, (ObjectReference) invokeMethod(valueOf, args, null, false), box);
        }
        return value;
    }

    TypedValue coerceValue(TypedValue value, PrimitiveType type) throws EvalException {
        // Casting conversion between primitives through the JDI value accessors, which narrow and
        // widen as a Java cast does: 300 to byte gives 44, 3.9 to int gives 3 and 65 to char gives
        // 'A'. Booleans convert only to boolean, and any reference mirror, boxed or not, fails, so
        // callers unbox first; the target type is recorded on the result.
        Value mirror = value.mirror();
        if (!(mirror instanceof com.sun.jdi.PrimitiveValue)) {
            throw new EvalException(this, "incompatible types: " + typeName(typeOf(value)) + " cannot be converted to "
                    + type.name());
        }
        com.sun.jdi.PrimitiveValue p = (com.sun.jdi.PrimitiveValue) mirror;
        if ((type instanceof BooleanType) != (p instanceof com.sun.jdi.BooleanValue)) {
            throw new EvalException(this, "incompatible types: " + typeName(p.type()) + " cannot be converted to "
                    + type.name());
        }
        TypedValue result;
        if (type instanceof BooleanType) {
            result = new BooleanValue(this, p.booleanValue());
        } else if (type instanceof ByteType) {
            result = new ByteValue(this, p.byteValue());
        } else if (type instanceof CharType) {
            result = new CharValue(this, p.charValue());
        } else if (type instanceof ShortType) {
            result = new ShortValue(this, p.shortValue());
        } else if (type instanceof IntegerType) {
            result = new IntValue(this, p.intValue());
        } else if (type instanceof LongType) {
            result = new LongValue(this, p.longValue());
        } else if (type instanceof FloatType) {
            result = new FloatValue(this, p.floatValue());
        } else {
            result = new DoubleValue(this, p.doubleValue());
        }
        TypedValue.setType(result, type);
        return result;
    }

    /**
     * The target is unboxed first, so a box type such as java.lang.Long names the primitive to
     * cast to; the value itself must already be primitive.
     */
    static PrimitiveValue coerceToPrimitive(EvalContext context, PrimitiveValue value, Type type) throws EvalException {
        return (PrimitiveValue) context.coerceValue(value, (PrimitiveType) context.unboxedType(type));
    }

    static TypedValue unboxAndCoerce(EvalContext context, TypedValue value, PrimitiveType type) throws EvalException {
        return context.coerceValue(context.unbox(value), type);
    }

    /**
     * The initializer is taken as an AbstractExpression; its value is fetched and converted to
     * type as an assignment would.
     */
    TypedValue resolveValue(Type type, Object initializer) throws EvalException {
        return convert(((AbstractExpression) initializer).getValue(), type);
    }

    /**
     * The default value of each primitive type in the target; int is also the fallback for any
     * type not matched above.
     */
    Value mirrorPrimitive(PrimitiveType type) {
        if (type instanceof BooleanType) {
            return vm.mirrorOf(false);
        } else if (type instanceof ByteType) {
            return vm.mirrorOf((byte) 0);
        } else if (type instanceof CharType) {
            return vm.mirrorOf('\0');
        } else if (type instanceof ShortType) {
            return vm.mirrorOf((short) 0);
        } else if (type instanceof LongType) {
            return vm.mirrorOf(0L);
        } else if (type instanceof FloatType) {
            return vm.mirrorOf(0f);
        } else if (type instanceof DoubleType) {
            return vm.mirrorOf(0d);
        }
        return vm.mirrorOf(0);
    }

    String stringValue(StringReference ref) {
        return ref.value();
    }

    /**
     * Gets the text of an object by running its toString in the target. Arrays use the method
     * found on Object, because an array type is not a class type. A null result gives null.
     */
    String objectText(ObjectReference ref) throws EvalException {
        Type type = ref instanceof ArrayReference ? findType(Object.class.getName()) : ref.referenceType();
        Method toString = findMethod((ClassType) type, "toString", "()Ljava/lang/String;");
        Value text = invokeMethod(toString, EMPTY_ARGS, ref, false);
        return text == null ? null : ((StringReference) text).value();
    }

    String nullMessage() {
        return "null value";
    }

    String describeMissing() {
        return "switch on a null value";
    }

    String formatMessage(String text, Object argument) {
        // The argument is appended directly with no separator; a null argument leaves the text
        // alone.
        return argument == null ? text : text + argument;
    }

    ObjectValue createNullPointerException() throws EvalException {
        // Creates a new NullPointerException in the target with its no-argument constructor,
        // loading the class when needed. Class and constructor are resolved before the thread
        // check, so a missing class fails with its own message; any failure of the constructor
        // call becomes the plain null value message.
        ClassType type = (ClassType) loadClass(NullPointerException.class.getName());
        Method constructor = findMethod(type, "<init>", "()V");
        if (threadRef == null) {
            throw new EvalException(this, nullMessage());
        }
        try {
            return new ObjectValue(this, type.newInstance(threadRef, constructor, EMPTY_ARGS, ObjectReference.INVOKE_SINGLE_THREADED), type);
        } catch (Exception e) {
            throw new EvalException(this, nullMessage());
        }
    }

    String nullArrayMessage() {
        return "null array";
    }

    String notLoadedMessage() {
        return "field of a null object";
    }

    String indexMessage(int index) {
        return "array index out of bounds: " + index;
    }

    // ---- fields, arrays, arguments

    Type fieldType(Field field) {
        // A field whose type class the target has not loaded yet gets a null type instead of an
        // error.
        try {
            return field.type();
        } catch (ClassNotLoadedException e) {
            return null;
        }
    }

    Value fieldValue(ObjectReference object, Field field, StackFrame stackFrame) {
        return object.getValue(field);
    }

    Value staticFieldValue(ReferenceType type, Field field, StackFrame stackFrame) {
        return type.getValue(field);
    }

    Type getComponentType(ArrayType type, String name) {
        // When the component class is not loaded, falls back to resolving it by name: the given
        // name first, else the component type name JDI reports. The result may still be null.
        try {
            return type.componentType();
        } catch (ClassNotLoadedException e) {
            return typeForName(name != null ? name : type.componentTypeName());
        }
    }

    TypedValue newArray(Type type, int[] dims, int level) throws EvalException {
        // Creates a multi-dimensional array one level at a time; dims holds the given sizes and
        // level the one being built. For new int[2][3], level 0 makes a length 2 array and fills
        // each slot with a length 3 array from level 1, while with new int[2][] only the outer
        // array exists and its slots keep their default null.
        ArrayType arrayType = (ArrayType) type;
        ArrayReference array = arrayType.newInstance(dims[level]);
        if (level + 1 < dims.length) {
            Type component = getComponentType(arrayType, null);
            for (int i = 0; i < dims[level]; i++) {
                setElement(array, i, newArray(component, dims, level + 1).mirror());
            }
        }
        return new ObjectValue(this, array, arrayType);
    }

    TypedValue createFromDescriptor(Type type, DescriptorList initializer) throws EvalException {
        // Builds an array sized by the initializer's item count. Nested lists become nested arrays
        // of the component type, and other items are evaluated and converted as an assignment
        // would be, so {1, 2} for a long[] stores two longs.
        ArrayType arrayType = (ArrayType) type;
        Type component = getComponentType(arrayType, null);
        List<?> items = DescriptorList.getItems(initializer);
        ArrayReference array = arrayType.newInstance(items.size());
        for (int i = 0; i < items.size(); i++) {
            Object item = items.get(i);
            TypedValue value = item instanceof DescriptorList ? createFromDescriptor(component, (DescriptorList) item)
                    : convert(((AbstractExpression) item).getValue(), component);
            setElement(array, i, value.mirror());
        }
        return new ObjectValue(this, array, arrayType);
    }

    private void setElement(ArrayReference array, int index, Value value) throws EvalException {
        // JDI type errors from storing an element are turned into evaluation errors.
        try {
            array.setValue(index, value);
        } catch (com.sun.jdi.InvalidTypeException | ClassNotLoadedException e) {
            throw new EvalException(this, ExceptionMessages.getErrorMessage(e));
        }
    }

    // An array dimension: an integral value promoted to int.
    IntValue coerceValue(TypedValue value) throws EvalException {
        // evaluateOperand has already promoted byte, short and char to int, so only long, float
        // and double are left to refuse here; new int[3L] fails, while a char size is taken by its
        // code.
        NumericValue number = evaluateOperand(value);
        if (!(number instanceof IntValue)) {
            throw new EvalException(this, "incompatible types: " + typeName(typeOf(value)) + " cannot be converted to int");
        }
        return (IntValue) number;
    }

    /**
     * Converts each argument in order to its declared parameter type, boxing or casting as convert
     * does, and returns the target mirrors. selectMethod picks only methods whose parameter count
     * equals the argument count.
     */
    static List<Value> convertArguments(EvalContext context, Method method, List<TypedValue> arguments) throws EvalException {
        List<Value> converted = new ArrayList<>();
        List<Type> types = context.argumentTypes(method);
        for (int i = 0; i < arguments.size(); i++) {
            converted.add(context.convert(arguments.get(i), types.get(i)).mirror());
        }
        return converted;
    }

    private List<Type> argumentTypes(Method method) throws EvalException {
        // Parameter types whose classes are not loaded fail with the class name instead of being
        // skipped.
        try {
            return method.argumentTypes();
        } catch (ClassNotLoadedException e) {
            throw new EvalException(this, "class not loaded: " + e.className());
        }
    }

    // ---- frame, classes, methods

    Type localType(LocalVariable variable) {
        // A local whose type class is not loaded yet gets a null type instead of an error.
        try {
            return variable.type();
        } catch (ClassNotLoadedException e) {
            return null;
        }
    }

    Value localValue(LocalVariable variable, StackFrame stackFrame) throws EvalException {
        // Without an explicit stack frame, the context frame's current stack frame is fetched at
        // each call.
        if (stackFrame == null) {
            if (frame == null) {
                throw new EvalException(this, "no current frame");
            }
            stackFrame = frame.getStackFrame();
        }
        return stackFrame.getValue(variable);
    }

    ReferenceType loadClass(String name) throws EvalException {
        // Slashes become dots, so java/util/List and java.util.List load the same class, and a
        // type already known is returned without loading. With a session the session finds the
        // class; otherwise Class.forName runs in the target thread, which also initializes the
        // class. Either way the name is recorded in loadedClasses.
        name = name.replace('/', '.');
        Type known = findType(name);
        if (known instanceof ReferenceType) {
            return (ReferenceType) known;
        }
        if (session != null) {
            ReferenceType type = session.findClass(name, threadRef);
            if (type == null) {
                throw new EvalException(this, "class not loaded: " + name);
            }
            LoadedClassRegistry.getNames(loadedClasses).add(name);
            return type;
        }
        ReferenceType classClass = (ReferenceType) findType(Class.class.getName());
        if (classClass == null || threadRef == null) {
            throw new EvalException(this, "class not loaded: " + name);
        }
        Method forName = findMethod((ClassType) classClass, "forName", "(Ljava/lang/String;)Ljava/lang/Class;");
        List<Value> args = new ArrayList<>();
        args.add(vm.mirrorOf(name));
        // An exception thrown by forName in the target surfaces from invokeMethod as an evaluation
        // error carrying that exception.
        ClassObjectReference loaded = (ClassObjectReference) invokeMethod(forName, args, null, false);
        ReferenceType type = loaded.reflectedType();
        LoadedClassRegistry.getNames(loadedClasses).add(name);
        return type;
    }

    void loadType(String name) throws EvalException {
        // Loads the class so it is resolved and recorded; the returned type is dropped.
        loadClass(name);
    }

    Method findMethod(ClassType type, String name, String signature) throws EvalException {
        // Exact lookup by name and JNI signature among concrete methods visible from the class,
        // such as ()Ljava/lang/String; for toString; a missing method is an evaluation error
        // rather than null.
        Method method = type.concreteMethodByName(name, signature);
        if (method == null) {
            throw new EvalException(this, "no method " + name + signature + " in " + type.name());
        }
        return method;
    }

    Value invokeMethod(Method method, List<Value> args, ObjectReference target, boolean nonVirtual) throws EvalException {
        // Invocation needs the frame's thread, and an instance method needs a receiver; for a
        // static method a null target is expected.
        if (threadRef == null) {
            throw new EvalException(this, "no thread to invoke " + method.name() + " in");
        }
        if (target == null && !method.isStatic()) {
            throw new EvalException(this, nullMessage());
        }
        Object setting = null;
        // With a session, an invocation already under way or a reason from checkCanInvoke refuses
        // the call. Otherwise the setting applied for this method is kept and restored in the
        // finally block, even when the call throws.
        if (session != null) {
            String reason = session.isInvokeBlocked() ? "another invocation is under way" : session.checkCanInvoke(threadRef);
            if (reason != null) {
                throw new EvalException(this, "cannot invoke " + method.name() + ": " + reason);
            }
            setting = session.applyInvokeSetting(method.name(), threadRef);
        }
        // INVOKE_SINGLE_THREADED resumes only this thread while the method runs, leaving other
        // target threads suspended; INVOKE_NONVIRTUAL runs exactly this method body, skipping
        // overrides, as a super call does.
        int options = ObjectReference.INVOKE_SINGLE_THREADED | (nonVirtual ? ObjectReference.INVOKE_NONVIRTUAL : 0);
        try {
            // Static methods go through their declaring type, and static methods declared in
            // interfaces need InterfaceType.
            if (target == null) {
                if (method.declaringType() instanceof com.sun.jdi.InterfaceType) {
                    return ((com.sun.jdi.InterfaceType) method.declaringType()).invokeMethod(threadRef, method, args, options);
                }
                return ((ClassType) method.declaringType()).invokeMethod(threadRef, method, args, options);
            }
            return target.invokeMethod(threadRef, method, args, options);
        } catch (InvocationException e) {
            throw new EvalException(this, "exception thrown: " + e.exception().referenceType().name(), e.exception());
        } catch (Exception e) {
            throw new EvalException(this, "cannot invoke " + method.name() + ": " + e);
        } finally {
            if (session != null) {
                session.restoreInvokeSetting(threadRef, setting);
            }
        }
    }

    // ---- scopes

    void pushScope() {
        // Starts a new, empty list of names for popScope to drop. Pushes and pops must pair, since
        // popScope removes the last list and fails when none is left.
        scopes.add(new ArrayList<>());
    }

    void popScope() {
        // Each name recorded in the innermost scope is taken out of pendingValues, so the values
        // named in a scope are dropped when it closes.
        List<String> names = scopes.remove(scopes.size() - 1);
        for (String name : names) {
            pendingValues.remove(name);
        }
    }

    void beginTransaction() {
        // A transaction is just a value scope; endTransaction discards the names recorded since
        // the matching begin.
        pushScope();
    }

    void endTransaction() {
        popScope();
    }

    // ---- the compiler: parsed statements and expressions to nodes

    private Span2 span(LayoutNode node) {
        // Copies the node's start and end source indices into a new Span2.
        Span2 span = new Span2();
        span.start = node.getStartIndex();
        span.end = node.getEndIndex();
        return span;
    }

    private Span2 span(Cell cell) {
        Span2 span = new Span2();
        span.start = cell.getStartIndex();
        span.end = cell.getEndIndex();
        return span;
    }

    private String text(LayoutNode node) {
        // End indices are inclusive: a node from 4 to 6 gives the three characters at 4, 5 and 6.
        return new String(source, node.getStartIndex(), node.getEndIndex() - node.getStartIndex() + 1);
    }

    private String text(Cell cell) {
        return cell.extractText(source);
    }

    private Type declaredType(String name) {
        // Searches the scopes innermost first, and containsKey also stops at a name mapped to
        // null, so the innermost declaration of a name always decides.
        for (int i = declared.size() - 1; i >= 0; i--) {
            Type type = declared.get(i).get(name);
            if (type != null || declared.get(i).containsKey(name)) {
                return type;
            }
        }
        return null;
    }

    private boolean isDeclared(String name) {
        for (int i = declared.size() - 1; i >= 0; i--) {
            if (declared.get(i).containsKey(name)) {
                return true;
            }
        }
        return false;
    }

    AbstractObjectSource compileStatement(Statement statement) throws EvalException {
        // Turns one parsed statement into a runnable action. Expression statements and expression
        // lists become InvokeStepAction, an empty statement does nothing, and CatchStatement is
        // compiled as a variable declaration. A LoopStatement without children becomes a
        // FirstResultAction over its loop body, and anything else is refused with its source text.
        if (statement instanceof ExpressionStatement) {
            return new InvokeStepAction(compileExpression(((ExpressionStatement) statement).getExpression()));
        }
        if (statement instanceof BlockListStatement) {
            return new InvokeStepAction(compileExpressionList((BlockListStatement) statement));
        }
        if (statement instanceof EmptyStatement) {
            return new EmptyAction(span(statement));
        }
        if (statement instanceof CatchStatement) {
            return compileDeclaration((CatchStatement) statement);
        }
        if (statement instanceof LoopStatement && statement.getChildren() == null) {
            List<AbstractObjectSource> children = new ArrayList<>();
            // The body gets its own declaration scope, removed in finally so that a failure inside
            // leaves the scope stack as it was; names declared in the body cannot be seen after
            // it.
            declared.add(new HashMap<>());
            try {
                for (Statement child : ((LoopStatement) statement).getLoopBody().getChildren()) {
                    children.add(compileStatement(child));
                }
            } finally {
                declared.remove(declared.size() - 1);
            }
            return new FirstResultAction(this, children, true);
        }
        throw new EvalException(this, "statement not supported here: " + text(statement));
    }

    AbstractExpression compileExpressionList(BlockListStatement statement) throws EvalException {
        List<AbstractExpression> elements = new ArrayList<>();
        // Compiles each expression of the list in order into one SequenceExpression that spans the
        // statement.
        for (ExprNode expression : statement.getStatements()) {
            elements.add(compileExpression(expression));
        }
        return new SequenceExpression(elements, span(statement));
    }

    private AbstractObjectSource compileDeclaration(CatchStatement declaration) throws EvalException {
        // Whitespace is removed from the type text, so int [ ] and java.util. List resolve as
        // int[] and java.util.List.
        String typeText = text(declaration.getHandler()).replaceAll("\\s+", "");
        Type baseType = lookupType(typeText);
        if (baseType == null) {
            throw new EvalException(this, "cannot find symbol: class " + typeText);
        }
        List<ValueHolder2> bindings = new ArrayList<>();
        for (ValueElement element : declaration.getCatches()) {
            String name = text(element.getStartSpan());
            // A name already declared in any open scope is refused, and inside a nested scope a
            // name that is also a workbench variable is refused too; at the outermost scope a
            // declaration may reuse a workbench variable's name.
            if (isDeclared(name) || declared.size() > 1 && variables.lookupVariable(name) != null) {
                throw new EvalException(this, "variable " + name + " is already defined");
            }
            // An element reporting a positive index is refused with the array declarator message.
            if (element.getIndex() > 0) {
                throw new EvalException(this, "array declarators not supported: " + name);
            }
            ValueHolder2 holder = new ValueHolder2(name, span(element));
            ValueHolder2.setValueType(holder, baseType);
            // The initializer is compiled and checked before the name is recorded, so it cannot
            // see its own variable through this scope, while later elements of the same
            // declaration can.
            if (element.getValue() != null) {
                holder.setValue(compileInitializer(element.getValue().getValue(), baseType));
            }
            declared.get(declared.size() - 1).put(name, baseType);
            bindings.add(holder);
        }
        return new VariableBindingAction(this, bindings, span(declaration));
    }

    private AbstractExpression compileInitializer(ExprNode node, Type type) throws EvalException {
        // A plain expression must be assignable to the declared type, with small int constants
        // allowed. A brace initializer requires an array type, so int[] a = {1, 2} compiles while
        // int a = {1} is refused.
        if (!(node instanceof ArrayInitNode)) {
            AbstractExpression initializer = compileExpression(node);
            checkAssignable(initializer, type);
            return initializer;
        }
        if (!(type instanceof ArrayType)) {
            throw new EvalException(this, "illegal initializer for " + typeName(type));
        }
        Span2 span = span(node);
        return new ArrayCreationExpr(this, type, null, compileArrayItems((ArrayInitNode) node, (ArrayType) type), span, false);
    }

    private DescriptorList compileArrayItems(ArrayInitNode node, ArrayType type) throws EvalException {
        // Nested braces recurse with the component type, which must itself be an array: int[][] x
        // = {{1}, {2, 3}} compiles, and int[] x = {{1}} is refused as an illegal initializer for
        // int.
        Type component = getComponentType(type, null);
        List<Object> items = new ArrayList<>();
        for (ExprNode element : node.getElements()) {
            if (element instanceof ArrayInitNode) {
                if (!(component instanceof ArrayType)) {
                    throw new EvalException(this, "illegal initializer for " + typeName(component));
                }
                items.add(compileArrayItems((ArrayInitNode) element, (ArrayType) component));
            } else {
                AbstractExpression item = compileExpression(element);
                checkAssignable(item, component);
                items.add(item);
            }
        }
        return new DescriptorList(items, span(node));
    }

    private void checkAssignable(AbstractExpression value, Type to) throws EvalException {
        // Passes when the compile time type assigns by isAssignable, or when the expression is an
        // int constant small enough: byte b = 100 passes, and byte b = 200 fails because (byte)
        // 200 is -56.
        Type from = value.getType();
        if (!isAssignable(from, to) && !fitsAsConstant(value, to)) {
            throw new EvalException(this, "incompatible types: " + (from == null ? "null" : from.name())
                    + " cannot be converted to " + typeName(to));
        }
    }

    // A constant int expression whose value a byte, short or char holds may be assigned to it.
    private boolean fitsAsConstant(AbstractExpression value, Type to) throws EvalException {
        // Only expressions reporting isCacheable whose type promotes to int count, which includes
        // byte, short and char constants; the value is fetched here. For char c = -1, (char) -1 is
        // 65535, which differs from -1, so it is refused.
        if (!value.isCacheable() || !(findType(value.getType()) instanceof IntegerType)
                || !(to instanceof ByteType || to instanceof ShortType || to instanceof CharType)) {
            return false;
        }
        int n = ((com.sun.jdi.PrimitiveValue) value.getValue().mirror()).intValue();
        return to instanceof ByteType ? n == (byte) n : to instanceof ShortType ? n == (short) n : n == (char) n;
    }

    AbstractExpression compileExpression(ExprNode node) throws EvalException {
        // Dispatches on the parsed node class, compiling children first and checking the Java
        // typing rules before building the node; each branch returns a typed expression or throws
        // an EvalException. Delegating nodes compile as their delegate.
        if (node instanceof DelegatingNode) {
            return compileExpression(((DelegatingNode) node).getDelegate());
        }
        if (node instanceof EmptyLeafNode) {
            return compileLiteral((TokenSpan) node.getStart(), false);
        }
        if (node instanceof LeafNode) {
            return compileName(text(node.getStart()), span(node));
        }
        if (node instanceof ScopedNode) {
            return compileUnary((ScopedNode) node);
        }
        if (node instanceof ChainNode) {
            return compileBinary((ChainNode) node);
        }
        if (node instanceof TernaryNode) {
            TernaryNode ternary = (TernaryNode) node;
            // The condition must be boolean after unboxing, and the result type comes from
            // conditionalType.
            AbstractExpression condition = compileExpression(ternary.getCondition());
            requireBoolean(condition, "?:");
            AbstractExpression first = compileExpression(ternary.getFirst());
            AbstractExpression second = compileExpression(ternary.getSecond());
            Type type = conditionalType(first.getType(), second.getType(), span(node));
            return new ConditionalExpression(this, condition, first, second, type, span(node), null);
        }
        if (node instanceof PairNode) {
            PairNode element = (PairNode) node;
            AbstractExpression array = compileExpression(element.getArray());
            AbstractExpression index = compileExpression(element.getIndex());
            // The indexed expression must have an array type, and the index must promote to int
            // after unboxing, so byte, short, char, int and Integer indexes pass while long is
            // refused.
            if (!(array.getType() instanceof ArrayType)) {
                throw new EvalException(this, "array required, but " + typeName(array.getType()) + " found");
            }
            Type indexType = findType(unboxedType(index.getType()));
            if (!(indexType instanceof IntegerType)) {
                throw new EvalException(this, "incompatible types: " + typeName(index.getType()) + " cannot be converted to int");
            }
            return new ArrayElementExpression(this, array, index, span(node));
        }
        if (node instanceof PairedNode) {
            return compileMember((PairedNode) node);
        }
        if (node instanceof InvokeNode) {
            return compileCall((InvokeNode) node);
        }
        if (node instanceof PrefixedNode) {
            PrefixedNode postfix = (PrefixedNode) node;
            // The node's suffix text is the operator, compiled as a postfix increment or decrement
            // of its prefix.
            String operator = text(postfix.getSuffix());
            return compileIncrement(compileExpression(postfix.getPrefix()), operator, true, postfix.getPrefix(), span(node));
        }
        if (node instanceof CastNode) {
            CastNode cast = (CastNode) node;
            // Whitespace is removed from the cast type text before it is resolved, as in
            // declarations.
            String typeText = text(cast.getType()).replaceAll("\\s+", "");
            Type type = lookupType(typeText);
            if (type == null) {
                throw new EvalException(this, "cannot find symbol: class " + typeText);
            }
            AbstractExpression operand = compileExpression(cast.getOperand());
            Type from = operand.getType();
            boolean refused;
            // A primitive target needs an operand that unboxes to a primitive of the same
            // boolean-ness, so (int) aLong and (int) anInteger pass while (int) aString and (int)
            // true fail. A primitive operand cast to a reference must box into it, and two class
            // types must be related one way or the other. Casts that involve interfaces, arrays or
            // null are not refused here.
            if (type instanceof PrimitiveType) {
                refused = !(unboxedType(from) instanceof PrimitiveType)
                        || (type instanceof BooleanType) != (unboxedType(from) instanceof BooleanType);
            } else if (from instanceof PrimitiveType) {
                refused = !isAssignable(from, type);
            } else {
                refused = from instanceof ClassType && type instanceof ClassType && !isAssignable(from, type)
                        && !isAssignable(type, from);
            }
            if (refused) {
                throw new EvalException(this, "incompatible types: " + typeName(from) + " cannot be converted to "
                        + typeName(type));
            }
            return new CastExpression(this, type, operand, span(node));
        }
        throw new EvalException(this, "expression not supported here: " + text(node));
    }

    private Type conditionalType(Type first, Type second, Span2 span) throws EvalException {
        // Type of a ? b : c from its operand types. Identical types win, two numeric operands,
        // boxed or not, promote (Integer and long give long), and two booleans give boolean. A
        // null operand yields the other type, boxed when primitive, so c ? null : 1 is Integer.
        // Otherwise the type the other converts to is chosen, then the common type of two classes,
        // and Object last.
        if (first != null && first.equals(second)) {
            return first;
        }
        Type a = unboxedType(first);
        Type b = unboxedType(second);
        if (isNumeric(a) && isNumeric(b)) {
            return combineTypes(a, b);
        }
        if (a instanceof BooleanType && b instanceof BooleanType) {
            return a;
        }
        if (first == null) {
            return second instanceof PrimitiveType ? lookupType(classNameOf(second)) : second;
        }
        if (second == null) {
            return first instanceof PrimitiveType ? lookupType(classNameOf(first)) : first;
        }
        if (isAssignable(first, second)) {
            return second;
        }
        if (isAssignable(second, first)) {
            return first;
        }
        if (first instanceof ClassType && second instanceof ClassType) {
            return commonType((ClassType) first, second, span);
        }
        return findType(Object.class.getName());
    }

    private void requireBoolean(AbstractExpression operand, String operator) throws EvalException {
        // Checked after unboxing, so a Boolean operand passes.
        if (!(unboxedType(operand.getType()) instanceof BooleanType)) {
            throw new EvalException(this, "bad operand type " + typeName(operand.getType()) + " for " + operator);
        }
    }

    private void requireNumeric(AbstractExpression operand, String operator) throws EvalException {
        // Checked after unboxing, so Integer and Character operands pass.
        if (!isNumeric(unboxedType(operand.getType()))) {
            throw new EvalException(this, "bad operand type " + typeName(operand.getType()) + " for " + operator);
        }
    }

    private AbstractExpression compileLiteral(TokenSpan token, boolean negated) throws EvalException {
        // The token kind picks the parser. Underscores are dropped from numbers, so 1_000 reads as
        // 1000. Char and string literals lose their quotes and are unescaped, a char keeping its
        // first character. A kind matched by no case gives a null value with a null type, and
        // parse failures, including an empty char literal, become a malformed literal error.
        String text = text(token);
        Value value;
        try {
            switch (token.kind) {
                case 309:
                    value = numberLiteral(text.replace("_", ""), negated);
                    break;
                case 310:
                    value = vm.mirrorOf(Boolean.parseBoolean(text));
                    break;
                case 311:
                    value = vm.mirrorOf(unescape(text.substring(1, text.length() - 1)).charAt(0));
                    break;
                case 312:
                    value = vm.mirrorOf(unescape(text.substring(1, text.length() - 1)));
                    break;
                default:
                    value = null;
                    break;
            }
        } catch (NumberFormatException | IndexOutOfBoundsException e) {
            throw new EvalException(this, "malformed literal: " + text);
        }
        Type type = value == null ? null : value.type();
        FixedValueExpression literal = new FixedValueExpression(wrapValue(value, type), span(token), true);
        literal.setType(type);
        return literal;
    }

    private Value numberLiteral(String text, boolean negated) {
        String lower = text.toLowerCase();
        // Hex is tested first because hex digits include e, f and d, which would otherwise mark
        // 0x1F as floating point. A decimal text is floating point when it ends in f or d or has a
        // dot or exponent; f makes a float, and anything else makes a double.
        boolean hex = lower.startsWith("0x");
        char last = lower.charAt(lower.length() - 1);
        if (!hex && (last == 'f' || last == 'd' || lower.contains(".") || lower.contains("e"))) {
            if (last == 'f') {
                return vm.mirrorOf(Float.parseFloat(text));
            }
            return vm.mirrorOf(Double.parseDouble(text));
        }
        // The prefix picks the radix: 0x gives 16, 0b gives 2, and a leading 0 followed by more
        // digits gives 8, so 017 is 15 while 0 alone stays decimal.
        boolean isLong = last == 'l';
        String digits = isLong ? lower.substring(0, lower.length() - 1) : lower;
        int radix = 10;
        if (hex) {
            radix = 16;
            digits = digits.substring(2);
        } else if (digits.startsWith("0b")) {
            radix = 2;
            digits = digits.substring(2);
        } else if (digits.length() > 1 && digits.startsWith("0")) {
            radix = 8;
            digits = digits.substring(1);
        }
        // Non-decimal longs parse as unsigned so that every 64-bit pattern fits, and
        // 0xFFFFFFFFFFFFFFFFL is -1. A negated decimal long is parsed with a minus sign and
        // negated back, so 9223372036854775808L is accepted only after a unary minus: negating
        // Long.MIN_VALUE leaves it unchanged, and so does the minus applied later.
        if (isLong) {
            return vm.mirrorOf(radix != 10 ? Long.parseUnsignedLong(digits, radix)
                : negated ? -Long.parseLong("-" + digits) : Long.parseLong(digits));
        }
        long parsed = Long.parseLong(digits, radix);
        // Int limits: decimal up to 2147483647, or 2147483648 when negated, which casts to
        // Integer.MIN_VALUE and stays there after the unary minus. Hex, octal and binary go up to
        // 0xFFFFFFFF, which becomes -1. Larger values are malformed literals.
        if (radix == 10 ? parsed > Integer.MAX_VALUE + (negated ? 1L : 0L) : parsed > 0xFFFFFFFFL) {
            throw new NumberFormatException(text);
        }
        return vm.mirrorOf((int) parsed);
    }

    private static String unescape(String text) {
        // Handles the standard escapes plus \s for a space. An octal escape takes up to three
        // octal digits, so \101 gives 'A', and any other escaped character stands for itself, so
        // \' and \\ give ' and \. A trailing lone backslash is kept.
        StringBuilder out = new StringBuilder();
        for (int i = 0; i < text.length(); i++) {
            char c = text.charAt(i);
            if (c != '\\' || i + 1 >= text.length()) {
                out.append(c);
                continue;
            }
            char n = text.charAt(++i);
            switch (n) {
                case 'b':
                    out.append('\b');
                    break;
                case 't':
                    out.append('\t');
                    break;
                case 'n':
                    out.append('\n');
                    break;
                case 'f':
                    out.append('\f');
                    break;
                case 'r':
                    out.append('\r');
                    break;
                case 's':
                    out.append(' ');
                    break;
                default:
                    if (n >= '0' && n <= '7') {
                        // end scans at most three octal digits from the first one, and i is set to
                        // the last digit consumed because the loop then steps past it.
                        int end = i;
                        while (end < text.length() && end < i + 3 && text.charAt(end) >= '0' && text.charAt(end) <= '7') {
                            end++;
                        }
                        out.append((char) Integer.parseInt(text.substring(i, end), 8));
                        i = end - 1;
                    } else {
                        out.append(n);
                    }
            }
        }
        return out.toString();
    }

    private AbstractNamedExpression compileName(String name, Span2 span) throws EvalException {
        // Resolves a simple name in a fixed order, and the first match wins: variables declared
        // during this compile, class names already resolved, workbench variables, locals visible
        // in the frame, fields of the owner type, and finally a type name, which is then recorded
        // in symbols. A local therefore hides a field of the same name, and a declared variable
        // hides both.
        if (isDeclared(name)) {
            VariableValueExpression variable = new VariableValueExpression(this, declaredType(name), name, span);
            return variable;
        }
        ValueTypePair symbol = symbols.find(name);
        if (symbol != null) {
            return new ObjectLookupExpression(this, symbol.getType(), name, span);
        }
        ValueTypePair workbench = variables.lookupVariable(name);
        if (workbench != null) {
            return new VariableValueExpression(this, workbench.getType(), name, span);
        }
        if (frame != null) {
            try {
                LocalVariable local = frame.getStackFrame().visibleVariableByName(name);
                if (local != null) {
                    return new LocalVariableExpression(this, local, name, span);
                }
            } catch (com.sun.jdi.AbsentInformationException e) {
                // No local variable table: the name can still be a field.
            }
        }
        ObjectReference self = thisObject();
        ReferenceType owner = ownerType();
        Field field = owner == null ? null : owner.fieldByName(name);
        // A static field, or any field when there is no this object, is accessed without a
        // receiver, and fieldAccess then refuses an instance field.
        if (field != null) {
            return fieldAccess(field.isStatic() || self == null ? null : new FixedValueExpression(
                    new ObjectValue(this, self, owner), span, false), owner, field, name, span);
        }
        Type named = typeForName(name);
        if (named instanceof ReferenceType) {
            symbols.declareClass(name, (ReferenceType) named);
            return new ClassLookupExpression(this, named, name, span);
        }
        throw new EvalException(this, "cannot find symbol: " + name);
    }

    private ObjectReference thisObject() {
        // An explicit thisObject or scopeType overrides the frame; with only scopeType set the
        // result is null, a static context, even when the frame has a this.
        if (thisObject != null || scopeType != null) {
            return thisObject;
        }
        return frame == null ? null : frame.getStackFrame().thisObject();
    }

    private ReferenceType ownerType() {
        // The runtime class of this comes first, then scopeType, then the class of the frame's
        // method; null means there is no owner, and unqualified calls then fail.
        ObjectReference self = thisObject();
        if (self != null) {
            return self.referenceType();
        }
        return scopeType != null ? scopeType : frame != null ? frame.getReferenceType() : null;
    }

    private AbstractNamedExpression fieldAccess(AbstractExpression object, ReferenceType owner, Field field, String name, Span2 span)
            throws EvalException {
        // A static field needs no receiver and is read from its declaring type. An instance field
        // needs a real receiver expression, so a missing receiver or a bare class name gives the
        // static context error.
        if (field.isStatic()) {
            return new StaticFieldExpression(this, object, field.declaringType(), field, name, span);
        }
        if (object == null || object instanceof ClassLookupExpression) {
            throw new EvalException(this, "non-static variable " + name + " cannot be referenced from a static context");
        }
        return new InstanceFieldExpression(this, object, field, name, span);
    }

    private AbstractExpression compileMember(PairedNode node) throws EvalException {
        String name = text(node.getName());
        Span2 span = span(node);
        // The target is first compiled as an expression, and if that fails it is tried as a
        // qualified class name, so java.lang.Integer.MAX_VALUE works even though java alone is no
        // name. The original error is rethrown when neither resolves.
        ReferenceType type = null;
        AbstractExpression object = null;
        try {
            object = compileExpression(node.getTarget());
        } catch (EvalException e) {
            type = qualifiedType(node.getTarget());
            if (type == null) {
                throw e;
            }
        }
        if (object != null) {
            // length on an array becomes its own int expression, not a field lookup.
            if (object.getType() instanceof ArrayType && name.equals("length")) {
                ArrayLengthExpr2 length = new ArrayLengthExpr2(this, object, span);
                length.setType(intType());
                return length;
            }
            // Primitive targets, and targets with a null type, cannot be dereferenced.
            if (!(object.getType() instanceof ReferenceType)) {
                throw new EvalException(this, typeName(object.getType()) + " cannot be dereferenced");
            }
            type = (ReferenceType) object.getType();
        }
        Field field = type.fieldByName(name);
        if (field == null) {
            throw new EvalException(this, "cannot find symbol: " + name + " in " + type.name());
        }
        return fieldAccess(object, type, field, name, span);
    }

    // The class that a dotted name such as java.lang.Integer names, if any.
    private ReferenceType qualifiedType(ExprNode node) {
        // Only plain and dotted names qualify; their text, with whitespace removed, is resolved
        // through lookupType, and only reference types count.
        if (!(node instanceof LeafNode || node instanceof PairedNode)) {
            return null;
        }
        Type type = lookupType(text(node).replaceAll("\\s+", ""));
        return type instanceof ReferenceType ? (ReferenceType) type : null;
    }

    private AbstractExpression compileCall(InvokeNode node) throws EvalException {
        // A call node that carries a type or a body is refused outright.
        if (node.getType() != null || node.getBody() != null) {
            throw new EvalException(this, "expression not supported here: " + text(node));
        }
        String name = text(node.getName());
        Span2 span = span(node);
        AbstractExpression object = null;
        ReferenceType type;
        if (node.getTarget() == null) {
            // An unqualified call uses this as the receiver when there is one and searches the
            // owner type.
            object = thisObject() == null ? null : new FixedValueExpression(
                    new ObjectValue(this, thisObject(), thisObject().referenceType()), span, false);
            type = ownerType();
            if (type == null) {
                throw new EvalException(this, "cannot find symbol: " + name);
            }
        } else {
            try {
                object = compileExpression(node.getTarget());
                // The dereference error is thrown inside the try, so a primitive or null-typed
                // target also gets the qualified class name attempt before the error is rethrown.
                if (!(object.getType() instanceof ReferenceType)) {
                    throw new EvalException(this, typeName(object.getType()) + " cannot be dereferenced");
                }
                type = (ReferenceType) object.getType();
            } catch (EvalException e) {
                type = qualifiedType(node.getTarget());
                if (type == null) {
                    throw e;
                }
            }
        }
        List<AbstractExpression> arguments = new ArrayList<>();
        for (ExprNode argument : node.getArguments()) {
            arguments.add(compileExpression(argument));
        }
        // Overload resolution uses compile time argument types. An instance method needs a
        // receiver that is not a bare class name, and a static method is called without one.
        Method method = selectMethod(type, name, arguments);
        if (!method.isStatic() && (object == null || object instanceof ClassLookupExpression)) {
            throw new EvalException(this, "non-static method " + name + " cannot be referenced from a static context");
        }
        return new MethodCallExpression(this, method, type, arguments, method.isStatic() ? null : object, false, span);
    }

    // The most specific method of the name whose parameters take the arguments.
    private Method selectMethod(ReferenceType type, String name, List<AbstractExpression> arguments) throws EvalException {
        // Varargs methods, methods of another arity and methods with unloaded parameter classes
        // are skipped. A method is strict when no argument needs boxing or unboxing: strict
        // candidates beat the others, and among equals a more specific one replaces the best so
        // far. For an int argument, f(long) beats f(Integer) by strictness, and f(int) beats
        // f(long) by specificity.
        Method best = null;
        boolean bestStrict = false;
        for (Method method : type.methodsByName(name)) {
            List<Type> parameters;
            try {
                parameters = method.argumentTypes();
            } catch (ClassNotLoadedException e) {
                continue;
            }
            if (method.isVarArgs() || parameters.size() != arguments.size()) {
                continue;
            }
            boolean applicable = true;
            boolean strict = true;
            for (int i = 0; i < parameters.size() && applicable; i++) {
                applicable = isAssignable(arguments.get(i).getType(), parameters.get(i));
                strict &= arguments.get(i).getType() instanceof PrimitiveType == parameters.get(i) instanceof PrimitiveType;
            }
            // A less strict method never replaces a strict best, and with equal strictness where
            // neither is more specific, the method found first stays.
            if (applicable && (best == null || strict && !bestStrict || strict == bestStrict && moreSpecific(method, best))) {
                best = method;
                bestStrict = strict;
            }
        }
        if (best == null) {
            throw new EvalException(this, "cannot find symbol: method " + name + " with " + arguments.size()
                    + " argument(s) in " + type.name());
        }
        return best;
    }

    private boolean moreSpecific(Method a, Method b) {
        // a is more specific when each of its parameters assigns to the matching parameter of b;
        // both lists have the same length, because only one arity is considered.
        try {
            List<Type> x = a.argumentTypes();
            List<Type> y = b.argumentTypes();
            for (int i = 0; i < x.size(); i++) {
                if (!isAssignable(x.get(i), y.get(i))) {
                    return false;
                }
            }
            return true;
        } catch (ClassNotLoadedException e) {
            return false;
        }
    }

    private AbstractExpression compileUnary(ScopedNode node) throws EvalException {
        String operator = text(node.getScope());
        // A minus directly before a literal compiles the literal in negated mode, so -2147483648
        // and -9223372036854775808L parse; the minus itself is still applied by the sign
        // expression.
        AbstractExpression operand = operator.equals("-") && node.getBody() instanceof EmptyLeafNode
                ? compileLiteral((TokenSpan) node.getBody().getStart(), true) : compileExpression(node.getBody());
        Span2 span = span(node);
        switch (operator) {
            case "!": {
                requireBoolean(operand, operator);
                UnaryExpression not = new UnaryExpression(this, operand, span, null);
                not.setType(booleanType());
                return not;
            }
            case "-":
            case "+":
            case "~": {
                requireNumeric(operand, operator);
                // The result takes the promoted operand type, so -b for a byte b is int and -x for
                // a Long x is long; ~ refuses float and double.
                Type type = findType(unboxedType(operand.getType()));
                if (operator.equals("~") && (type instanceof FloatType || type instanceof DoubleType)) {
                    throw new EvalException(this, "bad operand type " + typeName(type) + " for ~");
                }
                CharCastExpression sign = new CharCastExpression(this, operand, operator.charAt(0), span);
                sign.setType(type);
                return sign;
            }
            case "++":
            case "--":
                // Prefix ++ and -- share the increment checks with the postfix forms.
                return compileIncrement(operand, operator, false, node.getBody(), span);
            default:
                throw new EvalException(this, "operator not supported here: " + operator);
        }
    }

    private AbstractExpression compileIncrement(AbstractExpression target, String operator, boolean postfix, ExprNode node, Span2 span)
            throws EvalException {
        // Only named expressions can be incremented, and they must be numeric after unboxing; the
        // operator is cut to its one sign, + for ++ and - for --.
        if (!(target instanceof AbstractNamedExpression)) {
            throw new EvalException(this, "not a variable: " + text(node));
        }
        requireNumeric(target, operator);
        return new IncrementExpression(this, (AbstractNamedExpression) target, operator.substring(1), postfix, span, null);
    }

    private AbstractExpression compileBinary(ChainNode node) throws EvalException {
        String operator = text(node.getOperator());
        Span2 span = span(node);
        // Plain assignment needs a named target and a value assignable to the target's type, with
        // small int constants allowed for byte, short and char.
        if (operator.equals("=")) {
            AbstractExpression target = compileExpression(node.getLeft());
            if (!(target instanceof AbstractNamedExpression)) {
                throw new EvalException(this, "not a variable: " + text(node.getLeft()));
            }
            AbstractExpression value = compileExpression(node.getRight());
            checkAssignable(value, target.getType());
            return new AssignmentExpr(this, (AbstractNamedExpression) target, value, span);
        }
        // Compound operators are those ending in = other than the four comparisons, and they lose
        // the =, so += becomes + and >>>= becomes >>>.
        boolean compound = operator.length() >= 2 && operator.endsWith("=") && !operator.equals("==")
                && !operator.equals("!=") && !operator.equals("<=") && !operator.equals(">=");
        String op = compound ? operator.substring(0, operator.length() - 1) : operator;
        // Both sides are compiled before the compound target is checked, so errors inside the
        // operands are reported first.
        AbstractExpression left = compileExpression(node.getLeft());
        AbstractExpression right = compileExpression(node.getRight());
        if (compound && !(left instanceof AbstractNamedExpression)) {
            throw new EvalException(this, "not a variable: " + text(node.getLeft()));
        }
        Type stringType = stringType();
        Type lt = unboxedType(left.getType());
        Type rt = unboxedType(right.getType());
        AbstractExpression result;
        switch (op) {
            case "+":
                // + concatenates when the left side is String, or for a plain + when the right
                // side is. s += 1 concatenates for a String s, while x += s with an int x falls
                // through to arithmetic and is refused as non-numeric. Without a String side, +
                // falls through to the arithmetic cases.
                if (stringType != null && (stringType.equals(left.getType()) || !compound && stringType.equals(right.getType()))) {
                    result = new StringConcatExpression(this, left, span, right, span, compound, null);
                    result.setType(stringType);
                    return result;
                }
            case "-":
            case "*":
            case "/":
            case "%":
                requireNumeric(left, op);
                requireNumeric(right, op);
                result = new BinaryArithmeticExpr(this, left, span, right, op, span, compound);
                // Compound forms leave the type unset here, while a plain form takes the promoted
                // type, so a short times a long is long.
                if (!compound) {
                    result.setType(combineTypes(lt, rt));
                }
                return result;
            case "<<":
            case ">>":
            case ">>>":
            case "&":
            case "|":
            case "^":
                // &, | and ^ on two booleans, boxed or not, are logical without short-circuit and
                // typed boolean; shifts are never treated as boolean.
                if (!op.startsWith("<") && !op.startsWith(">") && lt instanceof BooleanType && rt instanceof BooleanType) {
                    result = new BitwiseExpression(this, left, span, right, op, span, compound, null);
                    if (!compound) {
                        result.setType(lt);
                    }
                    return result;
                }
                // All other cases need two integral operands, char included. Shifts get their own
                // expression, and the remaining bitwise operators share the arithmetic expression
                // with a promoted type.
                requireIntegral(left, op);
                requireIntegral(right, op);
                if (op.startsWith("<") || op.startsWith(">")) {
                    return new ShiftExpression(this, left, span, right, op, span, compound);
                }
                result = new BinaryArithmeticExpr(this, left, span, right, op, span, compound);
                if (!compound) {
                    result.setType(combineTypes(lt, rt));
                }
                return result;
            case "<":
            case ">":
            case "<=":
            case ">=":
                // Relational operators need numeric operands after unboxing and give boolean.
                requireNumeric(left, op);
                requireNumeric(right, op);
                result = new StringConcatExpr(this, left, right, op, span);
                result.setType(booleanType());
                return result;
            case "==":
            case "!=":
                // == and != are refused when a side is primitive after unboxing and the pair is
                // neither two numbers nor two booleans: Integer == long passes, while int ==
                // boolean and null == 5 fail. Two reference types such as String and Object always
                // pass this check.
                if ((lt instanceof PrimitiveType || rt instanceof PrimitiveType)
                        && !(isNumeric(lt) && isNumeric(rt)) && !(lt instanceof BooleanType && rt instanceof BooleanType)) {
                    throw new EvalException(this, "incomparable types: " + typeName(left.getType()) + " and "
                            + typeName(right.getType()));
                }
                result = new StringConcatExpr(this, left, right, op, span);
                result.setType(booleanType());
                return result;
            case "&&":
            case "||":
                // && and || need boolean operands, boxed or not.
                requireBoolean(left, op);
                requireBoolean(right, op);
                result = new LogicalExpression(this, left, right, op, span, null);
                result.setType(booleanType());
                return result;
            default:
                throw new EvalException(this, "operator not supported here: " + operator);
        }
    }

    private void requireIntegral(AbstractExpression operand, String operator) throws EvalException {
        // Integral after unboxing means byte, short, char, int or long, so Character passes and
        // Double fails.
        Type type = unboxedType(operand.getType());
        if (!isNumeric(type) || type instanceof FloatType || type instanceof DoubleType) {
            throw new EvalException(this, "bad operand type " + typeName(operand.getType()) + " for " + operator);
        }
    }

    // ---- intersection types, class names

    final AssignmentValidator assignmentValidator = this::validateAssignment;

    private String validateAssignment(String name, Value value) {
        // Returns an error text when the name is a class recorded in symbols, and null otherwise.
        if (symbols.findType(name) != null) {
            return "cannot assign a value to class " + name;
        }
        return null;
    }

    /**
     * The type of a conditional whose operands are of unrelated classes: their closest common
     * superclass together with the interfaces both implement (an intersection type).
     */
    private Type commonType(ClassType first, Type second, Span2 span) {
        // Walks the superclass chain of first, starting with first itself, until second assigns to
        // it; Object ends the walk for any reference, and the null check covers a chain that runs
        // out. Interfaces of first, as ArrayUtil.interfacesOf lists them, are kept when second
        // also implements them and the common class does not. For String and Integer the walk
        // reaches Object.
        ClassType common = first;
        while (common != null && !isAssignable(second, common)) {
            common = common.superclass();
        }
        if (common == null) {
            return findType(Object.class.getName());
        }
        java.util.Set<InterfaceType> shared = new java.util.LinkedHashSet<>();
        for (InterfaceType type : ArrayUtil.interfacesOf(first)) {
            if (isAssignable(second, type) && !isAssignable(common, type)) {
                shared.add(type);
            }
        }
        return shared.isEmpty() ? common : new UnionClassType(this, common, shared, span);
    }

    String describeType(ReferenceType type, Span2 span) {
        return typeName(type);
    }

    /**
     * The interfaces that type extends, directly or not, added to seen (a new set where null).
     */
    java.util.Set<InterfaceType> superInterfaces(InterfaceType type, java.util.Set<InterfaceType> seen) {
        // Depth-first: add returns false for an interface already in the set, so an ancestor
        // shared by two parents is visited only once, and the set keeps discovery order.
        java.util.Set<InterfaceType> all = seen == null ? new java.util.LinkedHashSet<>() : seen;
        for (InterfaceType parent : type.superinterfaces()) {
            if (all.add(parent)) {
                superInterfaces(parent, all);
            }
        }
        return all;
    }

    /**
     * The name a field is known by in a type; two visible fields of one key hide each other.
     */
    String fieldKey(Field field) {
        return field.name();
    }
}
