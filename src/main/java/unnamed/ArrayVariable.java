package unnamed;

import com.sun.jdi.Type;

import java.util.List;

/**
 * <p>An Array Variable Class - Creates a new array from dimension sizes or a list binding</p>
 *  
 */
final class ArrayVariable extends AbstractVariable {
    /** Sub Variables - Size Expressions */
    private List<AbstractVariable> elements;
    /** List binding the array is built from, if any */
    private ListBinding arrayType;
    /** Evaluation Context */
    final EvaluationContext context;
    private static final String sizeMessage;

    static {
        sizeMessage = xorDecode(85, toXorChars(""));
    }

    /**
     * <p>Private Constructor - Sets up the variables fields</p>
     * 
     * @param _context -Evaluation Context Object
     * @param _type -Array Type
     * @param _elements -Array Size Expressions
     * @param _source -Source
     * @param _entryIndexes -List binding to build the array from, or null
     */
    private ArrayVariable(EvaluationContext _context, Type _type, List _elements, ListBinding _entryIndexes,
            ExprType _source, boolean dummyNotUsed) {
        super(_source);
        this.context = _context;
        this.elements = _elements;
        this.arrayType = _entryIndexes;
        setType(_type);
        setAssignable(true);
    }



    /**
     * <p>Retrieves the Array Realization</p>
     *
     * @return the new array value
     * @exception EvalException2 -An Evaluation Exception
     */
    @Override
    public TypedValue2 computeValue() throws EvalException2, ValueException {
        TypedValue2 result = null;

        try {
            // Built from the list binding
            if (arrayType != null) {
                return context.newArrayFromBinding(getType(), arrayType);
            }
        } catch (EvalException2 e) {
            throw passThrough(e);
        }

        // Evaluated size of each dimension
        int[] evaluatedSubSize = new int[elements.size()];

        // Evaluate the Array Dimensions
        for (int i = 0; i < elements.size(); i++) {
            AbstractVariable var = elements.get(i);
            IntItem wholeNumber = (IntItem) context.toIntValue(var.getValue());

            evaluatedSubSize[i] = IntItem.getValue(wholeNumber);
        }

        // Ensure that no dimension size is negative
        for (int i : evaluatedSubSize) {

            // Fail Fast
            try {
                if (i < 0) {
                    throw new EvalException2(context, context.createError(
                            sizeMessage, null));
                }
            } catch (EvalException2 e) {
                throw passThrough(e);
            }
        }

        result = context.newArray(getType(), evaluatedSubSize, 0);

        return result;
    }



    @Override
    public boolean isConstant() {
        return false;
    }

    @SuppressWarnings("all")
    private static EvalException2 passThrough(EvalException2 _e) {
        return _e;
    }

    private static char[] toXorChars(String _str) {
        // A one-character string gets an extra mask
        char[] chars = _str.toCharArray();

        if (chars.length == 1) {
            chars[0] ^= 0x38;
        }

        return chars;
    }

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
                    _chars[i] ^= _k ^ (i % 7 == 0 ? 3 : i % 7 == 1 ? 57 : i % 7 == 2 ? 25 : i % 7 == 3 ? 114 : i % 7 == 4 ? 66 : i % 7 == 5 ? 7 : 56);
                    i++;
                    continue;
            }
        }

        return new String(_chars).intern();
    }

}
