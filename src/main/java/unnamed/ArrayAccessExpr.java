/*
 * Models a read of one array element in an expression evaluator that works on a debugged JVM
 * through JDI. The constructor fixes the element type from the array operand's ArrayType. evaluate
 * then reads the array and index operands, rejects a null array or an out-of-range index, and
 * fetches the element through ArrayReference.getValue. NamedExpr.computeValue calls
 * evaluate(true), so that path always resolves the element. The message texts come from a table
 * that the static initializer fills once.
 */
package unnamed;

import com.sun.jdi.ArrayReference;
import com.sun.jdi.ArrayType;
import com.sun.jdi.Value;

final class ArrayAccessExpr extends NamedExpr {
    private AbstractVariable arrayExpr;
    private AbstractVariable indexExpr;
    final EvaluationContext context;
    /**
     * Slot 0 is the name passed to the NamedExpr constructor, and slot 1 is the InternalError
     * message; both are filled once at class load.
     */
    private static final String[] texts;

    static {
       String[] parts = new String[2];
       java.util.Arrays.fill(parts, "");
       int count = 0;
       String packed = "";
       int length = packed.length();
       char partLength = 5;
       int offset = -1;

       // each part is prefixed by its length, except the first one
       while(length > 0) {
          // The pre-increment skips the length char read at the end of the previous pass, and on
          // the first pass moves from -1 to 0. Example: a first part of length 5 spans offsets 0
          // to 4, offset 5 holds the next length, and the next part starts at 6.
          ++offset;
          String part = decodeToText(113, decodeToChars(packed.substring(offset, offset + partLength)));
          parts[count++] = part;
          // Stops as soon as the offset reaches the end, so charAt below is never called past the
          // last char.
          if((offset += partLength) >= length) {
             break;
          }
          partLength = packed.charAt(offset);
       }

       texts = parts;
    }

    private ArrayAccessExpr(EvaluationContext context, AbstractVariable arrayExpr, AbstractVariable indexExpr, ExprType exprType) throws CompileException, ValueException {
      super(texts[0], exprType);
      this.context = context;
      this.arrayExpr = arrayExpr;
      this.indexExpr = indexExpr;
      // The cast requires the array operand's type to be a JDI ArrayType; any other type throws
      // ClassCastException here, at construction, rather than at evaluation.
      this.setType(EvaluationContext.componentTypeOf(context, (ArrayType)this.arrayExpr.getType(), exprType));
   }

    @Override
    public AbstractValueAccessor evaluate(boolean resolve) throws EvalException2, ValueException {
      // The casts require the array operand to yield an ObjectReferenceValue and the index to
      // unwrap to an IntItem.
      ObjectReferenceValue array = (ObjectReferenceValue)this.arrayExpr.getValue();
      IntItem index = (IntItem)this.context.unwrapValue(this.indexExpr.getValue());
      // The accessor is built before any check, so with resolve false the caller gets it without
      // the element being read and without null or bounds checks.
      ArrayResult result = new ArrayResult(this.context, (ArrayReference) ObjectReferenceValue.referenceOf(array), IntItem.getValue(index));

      try {
         if(!resolve) {
            return result;
         }

         // The null check must come before the bounds check, because ArrayUtil.lengthOf needs a
         // live array reference.
         if(ObjectReferenceValue.referenceOf(array) == null) {
                throw new EvalException2(this.context, this.context.nullPointerMessage());
             }

          // Example: for an array of length 3, indexes 0 to 2 are read, while -1 or 3 take the
          // else branch and raise an EvalException2 that carries the index and the length.
          if(IntItem.getValue(index) >= 0 && IntItem.getValue(index) < ArrayUtil.lengthOf((ArrayReference) ObjectReferenceValue.referenceOf(array))) {
                try {
                   Value element = ((ArrayReference) ObjectReferenceValue.referenceOf(array)).getValue(IntItem.getValue(index));
                   // The raw JDI element is converted to this expression's type before it is
                   // stored in the accessor that is returned.
                   result.apply(EvaluationContext.convertValue(this.context, element, this.getType()));
                   return result;
                } catch (IndexOutOfBoundsException e) {
                   throw new InternalError(texts[1]);
                }
             } else {
                throw new EvalException2(this.context, EvaluationContext.outOfBoundsMessage(this.context, IntItem.getValue(index), ArrayUtil.lengthOf((ArrayReference) ObjectReferenceValue.referenceOf(array))));
             }
       } catch (IndexOutOfBoundsException e) {
          // unwrapException returns its argument unchanged, so the original exception is rethrown.
          throw unwrapException(e);
       }
    }

    @Override
    public boolean isConstant() {
      return false;
   }

    @Override
    public boolean isArray() {
      return false;
   }

    ArrayAccessExpr(EvaluationContext context, AbstractVariable arrayExpr, AbstractVariable indexExpr, ExprType exprType, SyntheticMarker marker) throws CompileException, ValueException {
       // Delegates to the private constructor; the marker argument is not used.
       this(context, arrayExpr, indexExpr, exprType);
   }

    private static IndexOutOfBoundsException unwrapException(IndexOutOfBoundsException e) {
       return e;
    }

    /**
     * Only a one-char input is XORed with 127; longer or empty inputs pass through unchanged.
     */
    private static char[] decodeToChars(String text) {
       char[] chars = text.toCharArray();
       if(chars.length == 1) {
          chars[0] = (char)(chars[0] ^ 127);
       }

       return chars;
    }

    // XORs each char with the seed and a key picked by its position
    private static String decodeToText(int seed, char[] chars) {
       for(int index = 0; index < chars.length; ++index) {
          int key;
          // Example: at index 8, 8 % 7 = 1 selects key 17, so with seed 113 the char is XORed with
          // 113 ^ 17 = 96.
          switch(index % 7) {
          case 0:
             key = 12;
             break;
          case 1:
             key = 17;
             break;
          case 2:
             key = 20;
             break;
          case 3:
             key = 107;
             break;
          case 4:
             key = 35;
             break;
          case 5:
             key = 71;
             break;
          default:
             key = 127;
          }
          chars[index] = (char)(chars[index] ^ (seed ^ key));
       }

       // Interning makes equal results share one String instance.
       return (new String(chars)).intern();
    }
}
