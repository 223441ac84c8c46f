package unnamed;

public class MethodVisitorRunner {
    public static String runVisitor(
            CompilerContext context,
            char[] source,
            int startPos,
            String qualifiedClassName) {
        Evaluator evaluator = new Evaluator(context, source, startPos, qualifiedClassName, Dialect.CPG);
        try {
            evaluator.getAnalyzer().analyze(new CostModelRangeListener());
        } catch (CheckException e) {
            return ErrorFormatter.format(e);
        }
        return null;
    }
}
