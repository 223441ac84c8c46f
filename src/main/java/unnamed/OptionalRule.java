/*
 * Primary rule in the default context that yields a call ReferenceNode when a token of kind 40
 * comes next, and otherwise a FlagNode2 built with false.
 */
package unnamed;

import java.util.List;

class OptionalRule extends PrimaryRule {
    public OptionalRule() {
        super(Evaluator.DEFAULT_CONTEXT);
    }

    @Override
    public Expression2 parse(Evaluator eval, Cell startCell, Option2 props, boolean nested) throws CheckException {
        FlagNode2 flagNode = new FlagNode2(startCell, startCell, false, startCell);
        // The token is only peeked here; for any other kind nothing is read and the prepared flag
        // node is returned.
        if (eval.peek(0).column == 40) {
            TokenSpan lparenToken = eval.peek(0);
            List argList = eval.parseArguments();
            return new ReferenceNode(startCell, null, null, null, null, null, lparenToken, argList, eval.source);
        }
        return flagNode;
    }
}
