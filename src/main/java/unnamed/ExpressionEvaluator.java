/*
 * Compiles a piece of Java source against a debugger frame and evaluates it through JDI. evaluate
 * parses the whole text and compiles each statement as a step, except a trailing expression list,
 * which becomes the result. It runs the steps in order and then reads the value of that trailing
 * expression. Declared values persist across calls only through the WorkbenchVariables passed in.
 */
package unnamed;

import com.sun.jdi.ClassObjectReference;
import com.sun.jdi.ObjectReference;
import com.sun.jdi.Type;
import com.sun.jdi.Value;
import com.sun.jdi.VirtualMachine;

import java.util.ArrayList;
import java.util.EnumSet;
import java.util.List;

public final class ExpressionEvaluator {
    private ExpressionEvaluator() {
    }

    /**
     * Evaluates Java statements and a closing expression against the frame. Variables declared at the top level go
     * into {@code variables} and are seen by later evaluations that get the same set. Errors come back as the value
     * of the result: a {@link TaggedValue} for an evaluation error, a {@link ValueWrapper} for an exception thrown
     * in the target.
     */
    public static EvalResult3 evaluate(WorkbenchVariables variables, String text, FrameContext frame, VirtualMachine vm,
            DebugController session, ObjectReference thisObject, ClassObjectReference scopeClass, NamedValue[] namedValues,
            boolean allowSideEffects, boolean allowStatements, EnumSet<EvalOption> options, String sourcePath,
            String[] imports, Readiness readiness, String displayName, String name, TextCallback errorSink) {
        // A null set means a fresh one, so top-level declarations from this call are not kept.
        if (variables == null) {
            variables = new WorkbenchVariables();
        }
        char[] source = text.toCharArray();
        // Class loading is forced only when the options say so; null options leave it off.
        EvalContext context = new EvalContext(vm, frame, session, variables,
                options != null && options.contains(EvalOption.FORCE_CLASS_LOADING), readiness, source);
        context.thisObject = thisObject;
        context.scopeType = scopeClass == null ? null : scopeClass.reflectedType();
        context.imports = imports;
        if (namedValues != null) {
            for (NamedValue named : namedValues) {
                // Preset named values become symbols; a null value is declared with a null type.
                context.symbols.declare(named.getValue() == null ? null : named.getValue().type(), named.getValue(),
                        named.getName(), true);
            }
        }
        try {
            ItemListNode items = new ClassAnalyzer(null, source, source.length, displayName, HighlightMode.EVAL).getItemList();
            if (items == null) {
                // Text that parses to no item list is reported as an evaluation error.
                throw new EvalException(context, "nothing to evaluate");
            }
            List<Statement> statements = items.getItems();
            List<AbstractObjectSource> steps = new ArrayList<>();
            AbstractExpression last = null;
            boolean simple = false;
            for (int i = 0; i < statements.size(); i++) {
                Statement statement = statements.get(i);
                // Only a trailing expression list supplies the result. If the last statement is
                // anything else, last stays null and the result is void.
                if (i == statements.size() - 1 && statement instanceof BlockListStatement) {
                    List<ExprNode> expressions = ((BlockListStatement) statement).getStatements();
                    last = context.compileExpressionList((BlockListStatement) statement);
                    // A single primary expression sets DONT_NEED_PAREN in the result flags.
                    simple = expressions.size() == 1 && isPrimary(expressions.get(0));
                } else {
                    if (!allowStatements) {
                        throw new EvalException(context, "an expression is expected here");
                    }
                    steps.add(context.compileStatement(statement));
                }
            }
            // The side-effect check comes before any step runs, so a refused evaluation executes
            // nothing.
            if (!allowSideEffects && last != null && last.isSideEffecting()) {
                throw new EvalException(context, "the expression changes a value");
            }
            for (AbstractObjectSource step : steps) {
                // Cancellation is checked before each step, so a cancel stops before the next one
                // rather than in the middle of a step.
                if (context.cancelToken.isCancelled()) {
                    throw new EvalException(context, "evaluation cancelled");
                }
                step.resolveObject();
            }
            EnumSet<EvalFlag> flags = simple ? EnumSet.of(EvalFlag.DONT_NEED_PAREN) : EnumSet.noneOf(EvalFlag.class);
            // The label is the given name unless it is null or empty, in which case it is the
            // trimmed source text.
            String label = name == null || name.isEmpty() ? text.trim() : name;
            if (last == null) {
                return new EvalResult3(vm.mirrorOfVoid(), null, flags, label);
            }
            TypedValue value = last.getValue();
            Value mirror = value == null ? null : value.mirror();
            // Uses the expression's compiled type when it has one, otherwise the type of the
            // runtime value.
            Type type = last.getType() != null ? last.getType() : context.typeOf(value);
            return new EvalResult3(mirror, type, flags, label);
        } catch (EvalException e) {
            report(errorSink, e.getMessage());
            // An exception thrown in the target is wrapped together with the message; other
            // evaluation errors carry only the message.
            Value error = e.getThrown() != null ? new ValueWrapper(e.getMessage(), e.getThrown())
                    : new TaggedValue(e.getMessage(), null);
            return new EvalResult3(error, null, EnumSet.noneOf(EvalFlag.class), text.trim());
        } catch (ParseException | EvalError e) {
            report(errorSink, e.getMessage());
            return new EvalResult3(new TaggedValue(e.getMessage(), null), null, EnumSet.noneOf(EvalFlag.class), text.trim());
        }
    }

    private static void report(TextCallback sink, String message) {
        if (sink != null) {
            sink.accept(message);
        }
    }

    private static boolean isPrimary(ExprNode node) {
        return node instanceof LeafNode || node instanceof EmptyLeafNode || node instanceof DelegatingNode;
    }
}
