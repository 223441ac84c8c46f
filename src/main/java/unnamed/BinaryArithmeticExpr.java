/*
 * Arithmetic binary node. Its result type comes from context.combineTypes, except in compound
 * assignment, where it stays the left operand's type so the result can be stored back.
 */
package unnamed;

import com.sun.jdi.Type;

public final class BinaryArithmeticExpr extends BinaryOperationExpr {
    BinaryArithmeticExpr (
            EvalContext context,
            AbstractExpression left,
            Span2 leftSpan,
            AbstractExpression right,
            String operator,
            Span2 span,
            boolean isAssign) {
        super(context, left, leftSpan, right, operator, span, isAssign);
    }

    /**
     * The superclass constructor calls this after assigning context. In the compound-assignment
     * case that constructor sets the left type itself and does not call this method.
     */
    @Override
    public Type combineTypes(Type leftType, Type rightType) {
        return this.isAssign
                ? leftType : context
                .combineTypes(leftType, rightType);
    }
}
