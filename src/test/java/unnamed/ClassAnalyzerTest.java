/*
 * Tests ClassAnalyzer's parse trees for expressions, statements and declarations. It also checks
 * the structure codes that Checker and emit leave in PackratCache's static buffer, and the branch
 * count SpanCostModel gathers. KindedLexer maps placeholder words such as Q1 to given token kinds,
 * so control structures and declarations can be parsed without their keywords. The buffer is
 * shared static state: tests that initialise it rely on clearBuffer resetting it after each test.
 * SpanCostModel is allocated and reset within its own test.
 */
package unnamed;

import static org.junit.jupiter.api.Assertions.assertEquals;
import static org.junit.jupiter.api.Assertions.assertInstanceOf;
import static org.junit.jupiter.api.Assertions.assertNotNull;
import static org.junit.jupiter.api.Assertions.assertNull;
import static org.junit.jupiter.api.Assertions.assertSame;
import static org.junit.jupiter.api.Assertions.assertThrows;
import static org.junit.jupiter.api.Assertions.assertTrue;

import java.util.ArrayList;
import java.util.List;
import java.util.Map;

import org.junit.jupiter.api.AfterEach;
import org.junit.jupiter.api.Test;

import solsavo.csd.CsdglInstruction;
import solsavo.csd.CsdglPrefix;
import solsavo.csd.CsdglStructure;

class ClassAnalyzerTest {

	// gives chosen identifiers the token kinds of the language's reserved words, and the arrow operators
	private static final class KindedLexer extends JavaTokenizer {
		/**
		 * Kept so each token's text can be cut back out of the source by its span.
		 */
		private final char[] source;
		private final Map<String, Integer> kinds;

		KindedLexer(char[] source, Map<String, Integer> kinds) {
			this.source = source;
			this.kinds = kinds;
		}

		@Override
		public void report(ValueChoice context, char[] buffer, int limit, String name, HighlightMode mode) {
			// The base report runs first, and enableAllFeatures follows it on every report.
			super.report(context, buffer, limit, name, mode);
			enableAllFeatures();
		}

		@Override
		public int nextToken(Span2 token) {
			int kind = super.nextToken(token);
			// Only tokens of kind 308 are looked up. The span's end is inclusive, hence the +1,
			// and words not in the map keep kind 308.
			if (kind == 308) {
				Integer mapped = kinds.get(new String(source, token.start, token.end - token.start + 1));
				if (mapped != null) {
					return mapped;
				}
			}
			return kind;
		}
	}

	private static ClassAnalyzer analyzer(String text, Map<String, Integer> kinds) {
		char[] source = text.toCharArray();
		// The file name "T.java" is what error messages start with, as in "T.java:2:".
		return new ClassAnalyzer(new KindedLexer(source, kinds), null, source, source.length, "T.java", HighlightMode.CSD);
	}

	private static ExprNode expression(String text) throws ParseException {
		return analyzer(text, Map.of()).parseExpression(-1, ParseMode.VALUE, true);
	}

	private static String text(String source, Span cell) {
		// getEndIndex is inclusive, so one is added for substring.
		return source.substring(cell.getStartIndex(), cell.getEndIndex() + 1);
	}

	// the flagged codes at each line of the source, read back from the diagram buffer
	private static List<List<Integer>> codesByLine(String source) {
		// data[position] heads a chain of links for that character. A link's code is at
		// data[link], the next link at data[link + 1], and 0 ends the chain. Only flagged codes
		// are kept, with the flag cleared and the low 16 bits dropped. A newline opens the next
		// line only after its own codes, so those codes belong to the line it ends.
		int[] data = PackratCache.getData();
		List<List<Integer>> lines = new ArrayList<>();
		lines.add(new ArrayList<>());
		for (int position = 0; position < source.length(); position++) {
			for (int link = data[position]; link != 0; link = data[link + 1]) {
				if ((data[link] & PackratCache.SIGN_BIT) != 0) {
					lines.get(lines.size() - 1).add(data[link] & ~PackratCache.SIGN_BIT & 0xFFFF0000);
				}
			}
			if (source.charAt(position) == '\n') {
				lines.add(new ArrayList<>());
			}
		}
		return lines;
	}

	@AfterEach
	void clearBuffer() {
		// The buffer is static, so a test that fills it would otherwise leave it for the next.
		PackratCache.reset();
	}

	@Test
	void binaryOperatorsNestByPrecedence() throws ParseException {
		// The parse reads as a = ((b + (c * 2)) - d). The literal 2 is an EmptyLeafNode, and the
		// assignment ends at the last character.
		String source = "a = b + c * 2 - d";
		ChainNode assignment = assertInstanceOf(ChainNode.class, expression(source));
		assertEquals("=", text(source, assignment.getOperator()));
		ChainNode minus = assertInstanceOf(ChainNode.class, assignment.getRight());
		assertEquals("-", text(source, minus.getOperator()));
		ChainNode plus = assertInstanceOf(ChainNode.class, minus.getLeft());
		assertEquals("b", text(source, plus.getLeft()));
		ChainNode times = assertInstanceOf(ChainNode.class, plus.getRight());
		assertEquals("c", text(source, times.getLeft()));
		assertInstanceOf(EmptyLeafNode.class, times.getRight());
		assertEquals(source.length() - 1, assignment.getEndIndex());
	}

	@Test
	void suffixesAndConditionalBuildTheirNodes() throws ParseException {
		// The left side is a PairNode indexed by i. The true branch is field g of a two-argument
		// call, and -c becomes a ScopedNode.
		String source = "a[i] = b ? f(x, y).g : -c";
		ChainNode assignment = assertInstanceOf(ChainNode.class, expression(source));
		PairNode index = assertInstanceOf(PairNode.class, assignment.getLeft());
		assertEquals("i", text(source, index.getIndex()));
		TernaryNode conditional = assertInstanceOf(TernaryNode.class, assignment.getRight());
		PairedNode field = assertInstanceOf(PairedNode.class, conditional.getFirst());
		assertEquals("g", text(source, field.getName()));
		InvokeNode call = assertInstanceOf(InvokeNode.class, field.getTarget());
		assertEquals(2, call.getArguments().size());
		assertInstanceOf(ScopedNode.class, conditional.getSecond());
	}

	@Test
	void conditionalNestsInItsElseBranch() throws ParseException {
		// The conditional groups to the right: the else branch is the whole "c ? d : e".
		String source = "a ? b : c ? d : e";
		TernaryNode outer = assertInstanceOf(TernaryNode.class, expression(source));
		assertEquals("b", text(source, outer.getFirst()));
		assertEquals("c ? d : e", text(source, assertInstanceOf(TernaryNode.class, outer.getSecond())));
	}

	@Test
	void parenthesesTellCastFromGrouping() throws ParseException {
		// "(a + b)" is a group holding a ChainNode. "(T) c" is a cast of c to T, itself wrapped in
		// a DelegatingNode.
		String source = "(a + b) * (T) c";
		ChainNode times = assertInstanceOf(ChainNode.class, expression(source));
		DelegatingNode group = assertInstanceOf(DelegatingNode.class, times.getLeft());
		assertInstanceOf(ChainNode.class, group.getDelegate());
		DelegatingNode castGroup = assertInstanceOf(DelegatingNode.class, times.getRight());
		CastNode cast = assertInstanceOf(CastNode.class, castGroup.getDelegate());
		assertEquals("T", cast.getType().render(source.toCharArray()));
		assertEquals("c", text(source, cast.getOperand()));
	}

	@Test
	void lessThanIsGenericTypeOnlyBeforeMethodReference() throws ParseException {
		// Followed by "::", the angle brackets are type arguments. In "a < b", the same character
		// is a relational operator.
		String source = "f = List<Map<K, V>>::of";
		ChainNode assignment = assertInstanceOf(ChainNode.class, expression(source));
		MethodRefNode reference = assertInstanceOf(MethodRefNode.class, assignment.getRight());
		assertEquals("List", text(source, reference.getTarget()));
		assertEquals("of", text(source, reference.getName()));

		String comparison = "g = a < b";
		ChainNode relation = assertInstanceOf(ChainNode.class,
				assertInstanceOf(ChainNode.class, expression(comparison)).getRight());
		assertEquals("<", text(comparison, relation.getOperator()));
	}

	@Test
	void lambdasTakeExpressionAndBlockBodies() throws ParseException {
		// The expression body "x + 1" sits in a WrapperNode. A braced body gives a LambdaBlockNode
		// whose first statement is the assignment.
		ChainNode single = assertInstanceOf(ChainNode.class, expression("h = x -> x + 1"));
		assertInstanceOf(ChainNode.class, assertInstanceOf(WrapperNode.class, single.getRight()).getBody());
		ChainNode list = assertInstanceOf(ChainNode.class, expression("h = (x, y) -> { x = y; }"));
		LambdaBlockNode block = assertInstanceOf(LambdaBlockNode.class, list.getRight());
		assertInstanceOf(ExpressionStatement.class, block.getStatements().get(0));
	}

	@Test
	void checkerDrawsStatementsAndBlocksAtTheirLines() {
		String source = "a = b;\nT t = c;\n{\n  d();\n}\n";
		char[] chars = source.toCharArray();
		// The buffer is sized to the source before the check. A null result means the check found
		// no error.
		PackratCache.init(chars.length);
		assertNull(Checker.runSingleCheck(null, chars, chars.length, "T.java"));
		List<List<Integer>> lines = codesByLine(source);
		assertEquals(List.of(CsdglInstruction.BEGIN_STRUCTURE | CsdglStructure.OFFSHOOT), lines.get(0));
		assertEquals(List.of(CsdglInstruction.BEGIN_STRUCTURE | CsdglStructure.DECL_STMT), lines.get(1));
		assertTrue(lines.get(2).contains(CsdglInstruction.BEGIN_STRUCTURE | CsdglStructure.BRANCHED_STEM));
		assertTrue(lines.get(3).contains(CsdglInstruction.BEGIN_STRUCTURE | CsdglStructure.OFFSHOOT));
	}

	@Test
	void controlStructuresGetTheirCodesOnAHandKindedStream() throws ParseException {
		String source = "x = 1;\nQ1 (x) {\n  y = 2;\n}\nQ2 (y) y = y - 1;\nQ3 { z(); } Q4 (E e) { }\n";
		// Q1 to Q4 take the given token kinds. All other words keep their usual kinds.
		ClassAnalyzer parser = analyzer(source, Map.of("Q1", 280, "Q2", 307, "Q3", 304, "Q4", 264));
		PackratCache.init(source.length());
		ItemListNode items = parser.getItemList();
		// Four top-level items: the assignment, the Q1 statement, the Q2 statement, and the Q3
		// block together with the Q4 clause after it.
		assertEquals(4, items.getItems().size());
		items.emit(new BytecodeEmitter());
		List<List<Integer>> lines = codesByLine(source);
		int begin = CsdglInstruction.BEGIN_STRUCTURE;
		assertTrue(lines.get(1).contains(begin | CsdglStructure.BRANCHED_IF));
		assertTrue(lines.get(1).contains(begin | CsdglStructure.BRANCHED_STEM));
		assertTrue(lines.get(4).contains(begin | CsdglStructure.BRANCHED_OPEN_LOOP));
		assertTrue(lines.get(5).contains(begin | CsdglStructure.BRANCHED_STEM));
		assertTrue(lines.get(5).contains(CsdglInstruction.CHANGE_STRUCTURE | CsdglStructure.DOTTED_SQUARE));
		// The link at Q1's position holds a code whose bits 8 to 15 must equal the prefix.
		assertEquals(CsdglPrefix.DOTTED_AND_SINGLE_STEMS, PackratCache.getData()[PackratCache.getData()[source.indexOf("Q1")]] & 0xFF00);
	}

	@Test
	void handKindedClassReachesOutlineAndComplexity() throws ParseException {
		String source = "Q1 Shape {\n  T size;\n  Q2 Q3 run(T a) {\n    Q4 (a) b(); Q5 c();\n    Q6 (a) d();\n  }\n}\n";
		Map<String, Integer> kinds = Map.of("Q1", 266, "Q2", 292, "Q3", 305, "Q4", 280, "Q5", 272, "Q6", 307);
		DeclarationCollector collector = new DeclarationCollector(source.toCharArray());
		// The collector gathers declarations while walking the parsed root.
		analyzer(source, kinds).getRoot().accept(collector);
		MemberInfo declared = collector.getCollector().getDeclared().get(0);
		assertEquals("Shape", declared.getName());
		assertEquals(0, declared.getStart());
		// Start 0 and end 6 match the 0-based lines of the Q1 line and the closing brace.
		assertEquals(6, declared.getEnd());

		// Sized to the source. The finally block resets it so the static model does not reach
		// other tests.
		SpanCostModel.allocate(source.length());
		try {
			analyzer(source, kinds).getRoot().accept(new CostModelRangeListener());
			assertEquals(2, SpanCostModel.countBranches());
		} finally {
			SpanCostModel.reset();
		}
	}

	@Test
	void unbalancedParenthesisIsReportedAtItsLine() {
		// The parenthesis opened on the second line is never closed. Both the Checker message and
		// the ParseException name that line, counted from 1.
		String source = "a = 1;\nb = (c + d;\ne = 2;\n";
		char[] chars = source.toCharArray();
		String message = Checker.runSingleCheck(null, chars, chars.length, "T.java");
		assertNotNull(message);
		assertTrue(message.startsWith("T.java:2:"), message);
		ParseException error = assertThrows(ParseException.class, () -> analyzer(source, Map.of()).getItemList());
		assertTrue(error.getMessage().startsWith("T.java:2:"), error.getMessage());
	}

	@Test
	void constructorCallsOfThisAndSuperTakeArguments() throws ParseException {
		// With either kind, a word followed by an argument list parses as a call with two
		// arguments.
		for (int kind : new int[] { 297, 300 }) {
			ExprNode call = analyzer("Q(a, b)", Map.of("Q", kind)).parseExpression(-1, ParseMode.VALUE, true);
			assertEquals(2, assertInstanceOf(InvokeNode.class, call).getArguments().size());
		}
	}

	@Test
	void methodWithABoundedTypeParameterParses() throws ParseException {
		String source = "Q1 A {\n  <T Q2 B & C> T f() { }\n}\n";
		// A type parameter bounded by "B & C" must not stop the parse of the method.
		assertNotNull(analyzer(source, Map.of("Q1", 266, "Q2", 274)).getRoot());
	}

	@Test
	void poppingBackToTheFirstNameEndsTheSpanAtIt() {
		Cell first = new TextSpan(null), second = new TextSpan(null);
		QualifiedNameStack stack = new QualifiedNameStack(first, false);
		// One push and one pop bring the stack back to the first name, so the resolver's span ends
		// at that first cell.
		stack.push(second, null, false);
		stack.pop();
		assertSame(first, stack.getResolver().getEnd());
	}
}
