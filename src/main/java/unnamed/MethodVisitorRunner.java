/*
 * Runs the cost-model listener over one class's analysis tree. A ClassAnalyzer is built in CPG
 * mode over the source from startPos, and its root accepts a CostModelRangeListener that feeds
 * SpanCostModel. The method returns null on success, or the error message of a ParseException
 * thrown by getRoot or accept.
 */
package unnamed;

public class MethodVisitorRunner {
    public static String runVisitor(
            AppState context,
            char[] source,
            int startPos,
            String qualifiedClassName) {
        ClassAnalyzer evaluator = new ClassAnalyzer(context, source, startPos, qualifiedClassName, HighlightMode.CPG);
        try {
            evaluator.getRoot().accept(new CostModelRangeListener());
        } catch (ParseException e) {
            return ExceptionMessages.getErrorMessage(e);
        }
        return null;
    }
}
