/*
 * Builds syntax-tree nodes by hand from tokens produced by JavaTokenizer and runs them through two
 * consumers. DeclarationCollector records declared members with owner, name, line range and
 * modifiers. SpanCostModel counts branches and builds a profile per line. Tokens are picked from
 * the scanned list by index, so the indices depend on how the tokenizer splits each source string.
 */
package unnamed;

import static org.junit.jupiter.api.Assertions.assertArrayEquals;
import static org.junit.jupiter.api.Assertions.assertEquals;
import static org.junit.jupiter.api.Assertions.assertTrue;

import java.util.ArrayList;
import java.util.Collections;
import java.util.List;

import org.junit.jupiter.api.Test;

class JavaStructureTreeTest {

	/**
	 * Pulls tokens until nextToken returns 0, copying each position into a new TokenSpan along
	 * with the kind returned for it.
	 */
	private static List<TokenSpan> scan(char[] source) {
		JavaTokenizer lexer = new JavaTokenizer();
		lexer.report(null, source, source.length, "T.java", HighlightMode.CSD);
		List<TokenSpan> tokens = new ArrayList<>();
		Span2 position = new Span2();
		int kind;
		while ((kind = lexer.nextToken(position)) != 0) {
			TokenSpan token = new TokenSpan(position);
			token.kind = kind;
			tokens.add(token);
		}
		return tokens;
	}

	@Test
	void outlineListsDeclaredClassWithModifiersAndLines() {
		char[] source = "\npublic class Shape {\n  int x;\n}\n".toCharArray();
		List<TokenSpan> t = scan(source);
		t.get(0).kind = 292;
		TryStatement declaration = new TryStatement(true, List.of(t.get(0)), t.get(1), t.get(2), -1,
				t.get(3), -1, Collections.emptyList(), t.get(t.size() - 1));
		DeclarationCollector collector = new DeclarationCollector(source);
		declaration.accept(collector);
		MemberInfo declared = collector.getCollector().getDeclared().get(0);
		assertEquals(MemberOwner.CLASS, declared.getOwner());
		assertEquals("Shape", declared.getName());
		assertEquals(1, declared.getStart());
		assertEquals(3, declared.getEnd());
		assertTrue(declared.getFlags().contains(MemberModifier.PUBLIC));
	}

	@Test
	void complexityCountsTheBranchesOfAnIfWithElseIf() {
		char[] source = "if (a) b();\nelse if (c) d();\nelse e();\n".toCharArray();
		List<TokenSpan> t = scan(source);
		// Indices follow the scan with no whitespace tokens: 0 is if, 2 is a, 4 is b, 7 the first
		// semicolon, 8 else, 11 c, 13 d, 16 the second semicolon, 17 the last else, 18 e and 21
		// the final semicolon.
		ExpressionStatement thenPart = new ExpressionStatement(t.get(4), new LeafNode(t.get(4)), t.get(7));
		ExpressionStatement elseIfPart = new ExpressionStatement(t.get(13), new LeafNode(t.get(13)), t.get(16));
		ExpressionStatement elsePart = new ExpressionStatement(t.get(18), new LeafNode(t.get(18)), t.get(21));
		PairElement elseIf = new PairElement(t.get(8), new LeafNode(t.get(11)), elseIfPart, t.get(16));
		PairElement otherwise = new PairElement(t.get(17), null, elsePart, t.get(21));
		ReturnStatement ifStatement = new ReturnStatement(t.get(0), new LeafNode(t.get(2)), thenPart,
				List.of(elseIf, otherwise), t.get(21));
		// allocate sizes the model for the source, and reset in finally clears it, since
		// SpanCostModel is used through static calls that outlive this test.
		SpanCostModel.allocate(source.length);
		try {
			ifStatement.emit(new CostModelRangeListener());
			assertEquals(2, SpanCostModel.countBranches());
			// The three lines start at 0, 12 and 29: "if (a) b();\n" is 12 characters and "else if
			// (c) d();\n" is 17 more; the profile is 3 for the first two lines and 1 for the last.
			double[] profile = SpanCostModel.buildModel(CharacterTable.getInstance(), new int[] {0, 12, 29});
			assertArrayEquals(new double[] {3, 3, 1}, profile);
		} finally {
			SpanCostModel.reset();
		}
	}
}
