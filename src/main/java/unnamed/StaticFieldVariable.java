/*
 * Represents a static field of a debuggee type as an assignable expression. evaluate first
 * evaluates the optional declaring object only for its side effects, then builds a setter for the
 * field on the given reference type and, if a copy is requested, loads the field's current value
 * converted to the declared type. isConstant treats a final field as constant when its type is
 * primitive or its signature matches one fixed signature. Checked exceptions from both methods are
 * rethrown unchanged through sneakyThrow.
 */
package unnamed;

import com.sun.jdi.Field;
import com.sun.jdi.PrimitiveType;
import com.sun.jdi.ReferenceType;
import com.sun.jdi.Type;
import com.sun.jdi.Value;

final class StaticFieldVariable extends NamedExpr {
    /**
     * May be null; when set, its value is computed and discarded.
     */
    private AbstractVariable declaringObject;
    private ReferenceType referenceType;
    private Field field;

    final EvaluationContext context;

    /**
     * The one reference type signature, besides primitive types, that isConstant accepts for a
     * final field.
     */
    private static final String expectedSignature = xorDecode(121, toXorChars(""));

    private StaticFieldVariable(EvaluationContext _context, AbstractVariable _declaringObject,
            ReferenceType _referenceType, Field _field, String _name, ExprType _source)
            throws CompileException, ValueException {
        super(_name, _source);
        this.context = _context;
        this.declaringObject = _declaringObject;
        this.referenceType = _referenceType;
        this.field = _field;
        setType(context.fieldType(this.field));
    }

    @Override
    public AbstractValueAccessor evaluate(boolean modifyKeepCopy) throws EvalException2, ValueException {
        try {
            // Evaluate the declaring object for its side effects
            try {
                if (declaringObject != null) {
                    declaringObject.getValue();
                }
            } catch (EvalException2 e) {
                throw passThrough2(e);
            }

            // Initialize the Local Setter
            FieldSetter fieldAccessor = new FieldSetter(context, referenceType, field);

            if (modifyKeepCopy) {
                // Retrieve the JDI Value
                Value value = context.getStaticFieldValue(referenceType, field, null);

                // Wrap the field value back to its Typed Value
                fieldAccessor.setTarget(context.toTypedValue(value, getType()));
            }

            return fieldAccessor;
        } catch (Throwable throwable) {
            throw sneakyThrow(throwable);
        }
    }

    @Override
    public boolean isConstant() throws ValueException {
        try {
            try {
                if (field.isFinal()) {
                    Type type = context.fieldType(field);

                    if (type instanceof PrimitiveType) {
                        return true;
                    }

                    // Signatures are compared with equals, so only an exact match counts as
                    // constant.
                    return context.getSignature(type).equals(expectedSignature);
                }
            } catch (ValueException e) {
                throw passThrough2(e);
            }

            return false;
        } catch (Throwable throwable) {
            throw sneakyThrow(throwable);
        }
    }

    @Override
    public boolean isArray() {
        return field.isFinal();
    }

    @SuppressWarnings("all")
    private static Exception passThrough2(Exception _e) {
        return _e;
    }

    private static char[] toXorChars(String _str) {
        // A one-character string gets an extra mask
        char[] chars = _str.toCharArray();

        if (chars.length == 1) {
            chars[0] ^= 0x41;
        }

        return chars;
    }

    /**
     * Same position-cycled XOR scheme as the other variable classes, with its own set of masks.
     */
    private static String xorDecode(int _k, char[] _chars) {
        // XOR each character with the key and a position-dependent mask
        int i = 0;
        int len = _chars.length;
            
        while (len > i) {
            switch (i % 7) {
                case 0 :
                    // deliberate fall through
                case 1 :
                    // deliberate fall through
                case 2 :
                    // deliberate fall through
                case 3 :
                    // deliberate fall through
                case 4 :
                    // deliberate fall through
                case 5 :
                    // deliberate fall through
                case 6 :
                default :
                    _chars[i] ^= _k ^ (i % 7 == 0 ? 6 : i % 7 == 1 ? 75 : i % 7 == 2 ? 66 : i % 7 == 3 ? 120 : i % 7 == 4 ? 58 : i % 7 == 5 ? 108 : 65);
                    i++;
                    continue;
            }
        }

        return new String(_chars).intern();
    }

    /**
     * Casting to the type variable T is unchecked, so a checked Throwable can be thrown from a
     * method that does not declare it; the RuntimeException return type only lets callers write
     * throw sneakyThrow(...).
     */
    private static <T extends Throwable> RuntimeException sneakyThrow(Throwable _t) throws T {
        throw (T) _t;
    }

}
