/*
 * Parses a token stream from JavaTokenizer into a tree of RefNode, Statement and ExprNode objects,
 * either as a whole compilation unit (getRoot) or as a list of statements (getItemList). scan
 * fills the token list lazily on first lookahead. Every parse method then moves a single shared
 * cursor (position) through it, with peekToken and kindAt for lookahead and nextToken to consume.
 * Expressions are parsed by precedence climbing over two static rule tables indexed by token kind.
 * Side-effect-free scanners decide between casts, declarations and expressions before anything is
 * consumed. The mutable fields pendingClose, targets, bodyDepth, fragment and the one-shot type
 * flags carry state between nested calls, so a node's end is usually taken from context, the last
 * consumed token.
 */
package unnamed;

import java.util.ArrayList;
import java.util.EnumSet;
import java.util.List;

public class ClassAnalyzer {
	/**
	 * Unlike SECONDARY_MODES, these two sets contain every ParseMode; the rule classes decide via
	 * hasOption which modes they accept.
	 */
	static final EnumSet<ParseMode> modes = EnumSet.allOf(ParseMode.class);
	static final EnumSet<ParseMode> PRIMARY_MODES = EnumSet.allOf(ParseMode.class);
	static final EnumSet<ParseMode> SECONDARY_MODES = EnumSet.of(ParseMode.VALUE, ParseMode.STATEMENT);

	private static final int EOF = 0;
	private static final int IDENTIFIER = 308;
	private static final int UNARY_DEPTH = 2;
	private static final int CONDITIONAL_OR_DEPTH = 12;
	private static final int[] NONE = new int[0];

	/**
	 * The tables hold 345 entries because token kinds are small ints below that bound; every
	 * lookup first checks kind < length, so larger kinds count as having no rule.
	 */
	private static final PrimaryRule[] PRIMARY = new PrimaryRule[345];
	private static final DepthExpression[] INFIX = new DepthExpression[345];
	private static final boolean[] MODIFIER = new boolean[345];
	private static final boolean[] PRIMITIVE = new boolean[345];

	static {
		// One shared literal rule serves all five literal kinds, because the rules keep no
		// per-kind state.
		PrimaryRule literal = new LiteralPrimaryRule();
		for (int kind : new int[] { 309, 310, 311, 312, 313 }) {
			PRIMARY[kind] = literal;
		}
		PRIMARY[IDENTIFIER] = new NamePrimaryRule();
		PRIMARY[314] = new WrapperRule(new Marker());
		PRIMARY[288] = new NewPrimaryRule();
		PRIMARY[300] = new ThisPrimaryRule();
		PRIMARY[297] = new SuperPrimaryRule();
		PRIMARY[305] = new ClassLiteralRule();
		PRIMARY[40] = new ParamListRule(new Marker());
		PrimaryRule primitive = new ParenPrimaryRule();
		for (int kind : new int[] { 260, 262, 265, 271, 277, 284, 286, 294 }) {
			PRIMARY[kind] = primitive;
			PRIMITIVE[kind] = true;
		}
		for (int kind : new int[] { 258, 275, 287, 290, 291, 292, 295, 296, 299, 303, 306 }) {
			MODIFIER[kind] = true;
		}

		// Depth is the binding level: lower numbers bind tighter. Depth 1 holds member, index and
		// suffix rules, binary operators run from 3 to 12, the ternary is 13, kind 339 is 14 and
		// the kinds registered with depth 15 sit loosest.
		INFIX[46] = new PostfixRule(1, true);
		INFIX[91] = new SymbolExpression(1, true);
		INFIX[338] = new CallSuffixRule(1, true);
		INFIX[315] = new WrapSuffixRule(1, true);
		INFIX[316] = new WrapSuffixRule(1, true);
		binary(3, 42, 47, 37);
		binary(4, 43, 45);
		binary(5, 317, 318, 319);
		binary(6, 62, 320, 321);
		// Kind 60 is registered here at depth 6 as its own rule, not through binary, so it stays
		// at the same level as the kinds 62, 320 and 321.
		INFIX[60] = new AssignmentRule(6, true);
		INFIX[283] = new OptionalSuffixRule(6, true);
		binary(7, 322, 323);
		binary(8, 38);
		binary(9, 94);
		binary(10, 124);
		binary(11, 324);
		binary(CONDITIONAL_OR_DEPTH, 325);
		INFIX[63] = new TernaryRule(13);
		INFIX[339] = new BraceBlockRule(14);
		for (int kind : new int[] { 61, 326, 327, 328, 329, 330, 331, 332, 333, 334, 335, 336 }) {
			INFIX[kind] = new LimitedExpression(15, false, true);
		}
	}

	/**
	 * Registers a LimitedExpression at one depth for each kind given; the boolean arguments are
	 * always true here, while the depth-15 group passes false for the first.
	 */
	private static void binary(int depth, int... kinds) {
		for (int kind : kinds) {
			INFIX[kind] = new LimitedExpression(depth, true, true);
		}
	}

	/**
	 * Returns true as soon as any modifier has kind 258, and false for an empty list.
	 */
	static boolean check(List<Cell> modifiers) {
		for (Cell modifier : modifiers) {
			if (modifier.getKind() == 258) {
				return true;
			}
		}
		return false;
	}

	/**
	 * Shared with callers: every error goes through errors.reportError, and each ParseException
	 * carries errors.getResult().
	 */
	final JavaTokenizer errors;
	/**
	 * The most recently consumed token. Many nodes take it as their end cell, so it must be read
	 * right after the call that consumed the node's last token.
	 */
	TokenSpan context;

	private AppState state;
	private char[] source;
	private int limit;
	private String name;
	private HighlightMode mode;
	private List<TokenSpan> tokens;
	private int position;
	/**
	 * Angle closes still owed after a kind 318 or 319 token was consumed as one close. While it is
	 * non-zero, type parsing stops reading further type parts, and closeAngle and expect(62) pay
	 * it off without consuming a token.
	 */
	private int pendingClose;
	private boolean typeFromStart = true;
	private boolean allowVoid;
	private boolean allowDiamond;
	private int bodyDepth;
	/**
	 * A stack of enclosing statement targets: label tokens from parseStatement, and null for each
	 * loop body or switch group. exitLevels reads it to count levels from the top.
	 */
	private List<Cell> targets = new ArrayList<>();
	/**
	 * Cached so that repeated getRoot calls return the same tree without parsing again.
	 */
	private RefNode root;
	/**
	 * True only during getItemList, where a final expression may end at EOF without a kind 59
	 * terminator.
	 */
	private boolean fragment;

	public ClassAnalyzer(AppState state, char[] source, int limit, String name, HighlightMode mode) {
		this(new JavaTokenizer(), state, source, limit, name, mode);
	}

	ClassAnalyzer(JavaTokenizer lexer, AppState state, char[] source, int limit, String name, HighlightMode mode) {
		this.errors = lexer;
		this.state = state;
		this.source = source;
		this.limit = limit;
		this.name = name;
		this.mode = mode;
	}

	// ---- tokens

	private void scan() {
		if (tokens != null) {
			return;
		}
		tokens = new ArrayList<>();
		errors.report(state, source, limit, name, mode);
		Span2 span = new Span2();
		int kind;
		int line = 1;
		while ((kind = errors.nextToken(span)) != EOF) {
			line = span.depth;
			if (kind == 343) {
				continue;
			}
			TokenSpan token = new TokenSpan(span);
			token.kind = kind;
			tokens.add(token);
		}
		Span2 end = new Span2();
		end.start = limit;
		end.end = limit;
		end.depth = line;
		TokenSpan eof = new TokenSpan(end);
		eof.kind = EOF;
		tokens.add(eof);
	}

	/**
	 * Clamps the index to the last entry, so looking past the end always yields the EOF sentinel.
	 * For example, with 10 tokens and position 8, offset 5 reads index 9. A kind 341 token stops
	 * parsing with the tokenizer's own result.
	 */
	TokenSpan peekToken(int offset) throws ParseException {
		scan();
		int index = Math.min(position + offset, tokens.size() - 1);
		TokenSpan token = tokens.get(index);
		if (token.kind == 341) {
			throw new ParseException(errors.getResult());
		}
		return token;
	}

	/**
	 * Never advances past the EOF sentinel, so repeated calls at the end keep returning EOF.
	 * Because the result is never null, the "nextToken() != null" idiom used in loop conditions
	 * always holds and only consumes the separator.
	 */
	TokenSpan nextToken() throws ParseException {
		TokenSpan token = peekToken(0);
		if (position < tokens.size() - 1) {
			position++;
		}
		context = token;
		return token;
	}

	private int kindAt(int offset) throws ParseException {
		return peekToken(offset).kind;
	}

	/**
	 * The error end is raised to at least the start, so a cell with an end before its start still
	 * yields a non-negative range.
	 */
	private ParseException fail(String message, Cell at) {
		errors.reportError(message, at.getStartIndex(), Math.max(at.getStartIndex(), at.getEndIndex()));
		return new ParseException(errors.getResult());
	}

	/**
	 * Kinds below 256 are shown as the character with that code; others are shown as "identifier"
	 * or by number.
	 */
	private static String describe(int kind) {
		if (kind == EOF) {
			return "end of file";
		}
		if (kind < 256) {
			return "'" + (char) kind + "'";
		}
		return kind == IDENTIFIER ? "identifier" : "token " + kind;
	}

	/**
	 * When a kind 62 is expected while pendingClose is positive, one owed close is used instead of
	 * reading a token, and context, the token that carried it, is returned. If message is null or
	 * empty, a message listing kind and alternatives is built; for example, kind 41 with
	 * alternative 44 gives "')', ',' expected".
	 */
	private TokenSpan expect(int kind, String message, int[] alternatives) throws ParseException {
		TokenSpan token = peekToken(0);
		if (token.kind == kind) {
			return nextToken();
		}
		if (kind == 62 && pendingClose > 0) {
			pendingClose--;
			return context;
		}
		if (message == null || message.isEmpty()) {
			StringBuilder text = new StringBuilder(describe(kind));
			for (int alternative : alternatives) {
				text.append(", ").append(describe(alternative));
			}
			message = text + " expected";
		}
		throw fail(message, token);
	}

	TokenSpan expectToken(int kind, String message) throws ParseException {
		return expect(kind, message, NONE);
	}

	static TokenSpan expectToken(ClassAnalyzer analyzer, int kind, int[] alternatives) throws ParseException {
		return analyzer.expect(kind, null, alternatives);
	}

	static TokenSpan expectToken(ClassAnalyzer analyzer, int kind, String message, int[] alternatives) throws ParseException {
		return analyzer.expect(kind, message, alternatives);
	}

	// ---- expressions

	ExprNode parseExpression(int depth, ParseMode parseMode, boolean flag) throws ParseException {
		TokenSpan first = nextToken();
		ExprNode left;
		switch (first.kind) {
			case 43:
			case 45:
			case 33:
			case 126:
			case 315:
			case 316: {
				ExprNode operand = parseExpression(UNARY_DEPTH, parseMode, flag);
				left = new ScopedNode(operand, first, operand.getEnd());
				break;
			}
			case 298:
				left = parseSwitchExpression(first);
				break;
			default: {
				PrimaryRule rule = first.kind < PRIMARY.length ? PRIMARY[first.kind] : null;
				if (rule == null || !rule.hasOption(parseMode)) {
					throw fail("expression expected", first);
				}
				left = rule.parse(this, first, parseMode, flag);
			}
		}
		while (true) {
			TokenSpan operator = peekToken(0);
			DepthExpression rule = operator.kind < INFIX.length ? INFIX[operator.kind] : null;
			// A rule that does not accept this mode ends the expression; this lets STATEMENT or
			// CASE_LABEL parsing stop at tokens that are operators elsewhere.
			if (rule == null || !rule.hasOption(parseMode) || (depth >= 0 && rule.getDepth() > depth)) {
				return left;
			}
			nextToken();
			left = rule.evaluate(this, left, operator, parseMode, flag);
		}
	}

	/**
	 * Reads a kind 40, then comma-separated (kind 44) full expressions, then the closing kind 41.
	 * An immediate 41 yields an empty list.
	 */
	List<ExprNode> parseArguments() throws ParseException {
		expectToken(this, 40, NONE);
		List<ExprNode> arguments = new ArrayList<>();
		if (kindAt(0) != 41) {
			do {
				arguments.add(parseExpression(-1, ParseMode.VALUE, true));
			} while (kindAt(0) == 44 && nextToken() != null);
		}
		expectToken(this, 41, new int[] { 44 });
		return arguments;
	}

	private ExprNode parseVariableInitializer() throws ParseException {
		if (kindAt(0) == 123) {
			return parseArrayInitializer(nextToken());
		}
		return parseExpression(-1, ParseMode.VALUE, true);
	}

	/**
	 * The opening brace has been consumed by the caller. A trailing kind 44 before the kind 125 is
	 * accepted, because the loop rechecks for 125 after each separator.
	 */
	private ArrayInitNode parseArrayInitializer(TokenSpan open) throws ParseException {
		List<ExprNode> elements = new ArrayList<>();
		while (kindAt(0) != 125) {
			elements.add(parseVariableInitializer());
			if (kindAt(0) != 44) {
				break;
			}
			nextToken();
		}
		TokenSpan close = expectToken(this, 125, new int[] { 44 });
		return new ArrayInitNode(open, elements, close);
	}

	/**
	 * Called with the cursor just past an opening kind 40. It looks for the matching kind 41 and
	 * reports true only if kind 339 follows it; nothing is consumed.
	 */
	boolean isLambdaAhead() throws ParseException {
		int index = skipBalanced(0, 40, 41);
		return index >= 0 && kindAt(index) == 339;
	}

	// offset is just past an opening token; returns the index after its matching close, or -1
	private int skipBalanced(int offset, int open, int close) throws ParseException {
		// Trace for tokens "x ( y ) ) z" from offset 0: nesting rises to 2 at index 1 and drops to
		// 0 at index 4, so 5 is returned. Hitting EOF first returns -1.
		int nesting = 1;
		int index = offset;
		while (nesting > 0) {
			int kind = kindAt(index);
			if (kind == EOF) {
				return -1;
			}
			if (kind == open) {
				nesting++;
			} else if (kind == close) {
				nesting--;
			}
			index++;
		}
		return index;
	}

	void parseIdentifierList() throws ParseException {
		expectToken(this, IDENTIFIER, NONE);
		while (kindAt(0) == 44) {
			nextToken();
			expectToken(this, IDENTIFIER, NONE);
		}
	}

	/**
	 * Each parameter's type is returned, and the names only serve the grammar. When not parsing
	 * lambda parameters, a kind 300 token in place of the name is consumed, and no dims are read
	 * after it.
	 */
	List<ChainedToken> parseParameterList(boolean lambda) throws ParseException {
		List<ChainedToken> types = new ArrayList<>();
		do {
			parseModifiers();
			ChainedToken type = parseTypeWith(false, false, true);
			if (!lambda && kindAt(0) == 300) {
				nextToken();
			} else {
				TokenSpan parameter = expectToken(this, IDENTIFIER, NONE);
				int dims = currentPosition();
				// Brackets after the parameter name are folded into the type's repeat count, so
				// "int a[][]" ends with two extra dims on int.
				if (dims > 0) {
					type = withDims(type, type.getRepeatCount() + dims, context);
				}
				toValueElement(parameter);
			}
			types.add(type);
		} while (kindAt(0) == 44 && nextToken() != null);
		return types;
	}

	/**
	 * Pure lookahead from offset, which is just after an opening kind 40. A primitive with
	 * optional dims needs only the closing 41. A reference type, possibly joined by kind 38 into
	 * further types, is a cast only if the token after 41 can start an operand. That excludes, for
	 * example, binary operators, so "(a) + b" stays a parenthesized expression.
	 */
	boolean isCastAhead(int offset) throws ParseException {
		int kind = kindAt(offset);
		int index;
		if (kind < PRIMITIVE.length && PRIMITIVE[kind]) {
			index = skipDims(offset + 1, new boolean[1]);
			return kindAt(index) == 41;
		}
		index = scanFullType(offset);
		if (index < 0) {
			return false;
		}
		while (kindAt(index) == 38) {
			index = scanFullType(index + 1);
			if (index < 0) {
				return false;
			}
		}
		if (kindAt(index) != 41) {
			return false;
		}
		switch (kindAt(index + 1)) {
			case IDENTIFIER:
			case 309:
			case 310:
			case 311:
			case 312:
			case 313:
			case 314:
			case 40:
			case 33:
			case 126:
			case 288:
			case 297:
			case 298:
			case 300:
				return true;
			default:
				return kindAt(index + 1) < PRIMITIVE.length && PRIMITIVE[kindAt(index + 1)];
		}
	}

	/**
	 * Only the first type is kept in the CastNode; any further types after kind 38 are parsed only
	 * to move past them. The operand is parsed at UNARY_DEPTH, so only depth 1 and 2 rules bind
	 * inside it.
	 */
	ExprNode parseCast(Cell open) throws ParseException {
		ChainedToken type = parseTypeWith(false, false, false);
		while (kindAt(0) == 38) {
			nextToken();
			parseTypeWith(false, false, false);
		}
		expectToken(this, 41, NONE);
		ExprNode operand = parseExpression(UNARY_DEPTH, ParseMode.VALUE, true);
		return new CastNode(open, type, operand);
	}

	/**
	 * Stops before kind 125 or EOF without consuming either; the caller expects the close.
	 */
	List<Statement> parseBlock() throws ParseException {
		List<Statement> statements = new ArrayList<>();
		while (kindAt(0) != 125 && kindAt(0) != EOF) {
			statements.add(parseStatement());
		}
		return statements;
	}

	/**
	 * Consumes kind 91-93 pairs and returns how many there were, for example 2 for "[][]".
	 * Anything else, such as "[1]", is left unread.
	 */
	int currentPosition() throws ParseException {
		int dims = 0;
		while (kindAt(0) == 91 && kindAt(1) == 93) {
			nextToken();
			nextToken();
			dims++;
		}
		return dims;
	}

	/**
	 * Both flags are read and cleared by the next parseNewTail, so they affect only one type
	 * parse.
	 */
	void setFlags(boolean allowVoid, boolean allowDiamond) {
		this.allowVoid = allowVoid;
		this.allowDiamond = allowDiamond;
	}

	/**
	 * When false, the next parseType call alone starts after an already consumed '<' and then
	 * switches back to true.
	 */
	void setTypeMode(boolean fromStart) {
		typeFromStart = fromStart;
	}

	/**
	 * In the one-shot mode the returned type spans from the current token to context, after the
	 * rest of the type arguments and any dims have been read.
	 */
	ChainedToken parseType() throws ParseException {
		if (typeFromStart) {
			return parseTypeWith(false, false, false);
		}
		typeFromStart = true;
		TokenSpan first = peekToken(0);
		parseTypeArgumentsRest(false);
		currentPosition();
		return new ChainedToken(first, context);
	}

	/**
	 * Requires kind 60 at the cursor, then parses type arguments only to skip them; no node is
	 * built.
	 */
	void skipTypeArguments() throws ParseException {
		expectToken(this, 60, NONE);
		parseTypeArgumentsRest(false);
	}

	// the '<' has been read
	private void parseTypeArgumentsRest(boolean diamond) throws ParseException {
		// With diamond allowed, an immediate kind 62 ends an empty argument list. A kind 318 in
		// that position is not treated as a diamond.
		if (diamond && kindAt(0) == 62) {
			nextToken();
			return;
		}
		do {
			parseModifiers();
			// A kind 63 argument may carry one bound introduced by 274 or 297. Otherwise a type
			// may have a 274 bound list joined by kind 38.
			if (kindAt(0) == 63) {
				nextToken();
				if (kindAt(0) == 274 || kindAt(0) == 297) {
					nextToken();
					parseTypeWith(false, false, false);
				}
			} else {
				parseTypeWith(false, false, false);
				if (kindAt(0) == 274) {
					do {
						nextToken();
						parseTypeWith(false, false, false);
					} while (pendingClose == 0 && kindAt(0) == 38);
				}
			}
		} while (pendingClose == 0 && kindAt(0) == 44 && nextToken() != null);
		closeAngle();
	}

	/**
	 * A kind 318 closes this list and leaves one more close owed; 319 leaves two. For "A<B<C>>>",
	 * the innermost list consumes the 319 and sets pendingClose to 2, and the two outer lists each
	 * take one without reading.
	 */
	private void closeAngle() throws ParseException {
		if (pendingClose > 0) {
			pendingClose--;
			return;
		}
		switch (kindAt(0)) {
			case 318:
				pendingClose = 1;
				nextToken();
				break;
			case 319:
				pendingClose = 2;
				nextToken();
				break;
			default:
				expectToken(this, 62, new int[] { 44 });
		}
	}

	static ChainedToken parseType(ClassAnalyzer analyzer, boolean allowVoid, boolean allowDiamond, boolean allowEllipsis) throws ParseException {
		return analyzer.parseTypeWith(allowVoid, allowDiamond, allowEllipsis);
	}

	/**
	 * Primitives read dims directly. Kind 305 is accepted only when voidAllowed and never takes
	 * dims. An identifier may be followed by type arguments and dotted parts, including annotated
	 * ones after a dot. When ellipsis is set, a trailing kind 337 adds one dimension.
	 */
	private ChainedToken parseTypeWith(boolean voidAllowed, boolean diamond, boolean ellipsis) throws ParseException {
		parseModifiers();
		TokenSpan first = nextToken();
		ChainedToken type;
		if ((first.kind < PRIMITIVE.length && PRIMITIVE[first.kind]) || (voidAllowed && first.kind == 305)) {
			int dims = first.kind == 305 ? 0 : parseDims();
			type = new ChainedToken(first, first, dims, context);
		} else if (first.kind == IDENTIFIER) {
			Record owner = new Record(first);
			while (true) {
				// All checks test pendingClose first, so once a nested list has used a multi-close
				// token, this type stops before reading further parts or dims.
				if (pendingClose == 0 && kindAt(0) == 60) {
					nextToken();
					parseTypeArgumentsRest(diamond);
					owner.setEnd(context);
				}
				if (pendingClose == 0 && kindAt(0) == 46 && kindAt(1) == IDENTIFIER) {
					nextToken();
					owner.add(nextToken());
				} else if (pendingClose == 0 && kindAt(0) == 46 && kindAt(1) == 64) {
					nextToken();
					parseModifiers();
					owner.add(expectToken(this, IDENTIFIER, NONE));
				} else {
					break;
				}
			}
			int dims = pendingClose == 0 ? parseDims() : 0;
			type = new ChainedToken(first, owner, dims, context);
		} else {
			throw fail("type expected", first);
		}
		if (ellipsis && kindAt(0) == 337) {
			nextToken();
			type = withDims(type, type.getRepeatCount() + 1, context);
		}
		return type;
	}

	/**
	 * Rebuilds the type with a new repeat count and end cell. It keeps the owner Record when there
	 * is one and otherwise the second cell, which is how primitives are stored.
	 */
	private static ChainedToken withDims(ChainedToken type, int dims, Cell last) {
		if (type.getOwner() != null) {
			return new ChainedToken(type.getStart(), type.getOwner(), dims, last);
		}
		return new ChainedToken(type.getStart(), type.getSecond(), dims, last);
	}

	/**
	 * Annotations may precede each bracket pair; these are read and discarded.
	 */
	private int parseDims() throws ParseException {
		int dims = 0;
		while (true) {
			if (kindAt(0) == 64) {
				parseModifiers();
			}
			if (kindAt(0) == 91 && kindAt(1) == 93) {
				nextToken();
				nextToken();
				dims++;
			} else {
				return dims;
			}
		}
	}

	// type arguments after an already read '<'; status[0] gets the closes left over by '>>' or '>>>'
	int scanType(int offset, int[] status) throws ParseException {
		int index = offset;
		int open = 1;
		boolean typeExpected = true;
		while (true) {
			int kind = kindAt(index);
			if (typeExpected) {
				typeExpected = false;
				if (kind == 63) {
					index++;
					// A kind 63 without a bound is a complete argument, so scanning continues with
					// typeExpected false. With a bound, the bound's type name follows.
					if (kindAt(index) != 274 && kindAt(index) != 297) {
						continue;
					}
					index++;
				}
				index = scanTypeName(index);
				if (index < 0) {
					return -1;
				}
				continue;
			}
			switch (kind) {
				case 60:
				case 44:
					open += kind == 60 ? 1 : 0;
					index++;
					typeExpected = true;
					break;
				case 91:
					if (kindAt(index + 1) != 93) {
						return -1;
					}
					index += 2;
					break;
				case 46:
					index = scanTypeName(index + 1);
					if (index < 0) {
						return -1;
					}
					break;
				case 62:
				case 318:
				case 319:
					open -= kind == 62 ? 1 : kind == 318 ? 2 : 3;
					index++;
					if (open <= 0) {
						status[0] = -open;
						return index;
					}
					break;
				default:
					return -1;
			}
		}
	}

	// a simple or qualified name or a primitive type, without arguments and dims
	private int scanTypeName(int offset) throws ParseException {
		int index = offset;
		while (kindAt(index) == 64 && kindAt(index + 1) == IDENTIFIER) {
			index += 2;
		}
		int kind = kindAt(index);
		if (kind < PRIMITIVE.length && PRIMITIVE[kind]) {
			return index + 1;
		}
		if (kind != IDENTIFIER) {
			return -1;
		}
		index++;
		while (kindAt(index) == 46 && kindAt(index + 1) == IDENTIFIER) {
			index += 2;
		}
		return index;
	}

	/**
	 * Lookahead for a full type: name, type arguments, dotted continuations and trailing dims. If
	 * the type arguments end with leftover closes (status[0] non-zero), the result is -1, because
	 * the outer context would not balance.
	 */
	private int scanFullType(int offset) throws ParseException {
		int index = scanTypeName(offset);
		while (index >= 0) {
			if (kindAt(index) == 60) {
				int[] status = { 0 };
				index = scanType(index + 1, status);
				if (status[0] != 0) {
					return -1;
				}
			} else if (kindAt(index) == 46 && kindAt(index + 1) == IDENTIFIER) {
				index = scanTypeName(index + 1);
			} else {
				return skipDims(index, new boolean[1]);
			}
		}
		return -1;
	}

	/**
	 * found[0] is set only when at least one pair is skipped; it is never cleared here, so callers
	 * pass a fresh array.
	 */
	private int skipDims(int offset, boolean[] found) throws ParseException {
		int index = offset;
		while (kindAt(index) == 91 && kindAt(index + 1) == 93) {
			index += 2;
			found[0] = true;
		}
		return index;
	}

	static int skipDims(ClassAnalyzer analyzer, int offset, boolean[] found) throws ParseException {
		return analyzer.skipDims(offset, found);
	}

	/**
	 * Collects modifiers and annotations as cells. An '@' followed by kind 285 is left unread
	 * because it starts a declaration. Kind 269 counts as a modifier only outside bodies
	 * (bodyDepth 0) and when not followed by 58 or 339.
	 */
	List<Cell> parseModifiers() throws ParseException {
		List<Cell> modifiers = new ArrayList<>();
		while (true) {
			int kind = kindAt(0);
			if (kind == 64 && kindAt(1) != 285) {
				TokenSpan at = nextToken();
				modifiers.add(at);
				parseAnnotationRest();
			} else if (kind < MODIFIER.length && MODIFIER[kind]) {
				modifiers.add(nextToken());
			} else if (kind == 269 && bodyDepth == 0 && kindAt(1) != 58 && kindAt(1) != 339) {
				modifiers.add(nextToken());
			} else {
				return modifiers;
			}
		}
	}

	void skipModifiers() throws ParseException {
		parseModifiers();
	}

	// the '@' has been read
	private void parseAnnotationRest() throws ParseException {
		// Reads a dotted name and an optional argument list, in which an "identifier 61" prefix
		// names the element. Annotations are parsed only to move past them.
		expectToken(this, IDENTIFIER, NONE);
		while (kindAt(0) == 46 && kindAt(1) == IDENTIFIER) {
			nextToken();
			nextToken();
		}
		if (kindAt(0) == 40) {
			nextToken();
			if (kindAt(0) != 41) {
				do {
					if (kindAt(0) == IDENTIFIER && kindAt(1) == 61) {
						nextToken();
						nextToken();
					}
					parseElementValue();
				} while (kindAt(0) == 44 && nextToken() != null);
			}
			expectToken(this, 41, NONE);
		}
	}

	/**
	 * Element values recurse into nested annotations and into kind 123 arrays; the arrays allow a
	 * trailing kind 44 before the close.
	 */
	private void parseElementValue() throws ParseException {
		if (kindAt(0) == 64) {
			nextToken();
			parseAnnotationRest();
		} else if (kindAt(0) == 123) {
			nextToken();
			while (kindAt(0) != 125) {
				parseElementValue();
				if (kindAt(0) != 44) {
					break;
				}
				nextToken();
			}
			expectToken(this, 125, NONE);
		} else {
			parseExpression(-1, ParseMode.VALUE, true);
		}
	}

	/**
	 * The dims after the name become part of the element; context marks the element's end.
	 */
	ValueElement toValueElement(TokenSpan name) throws ParseException {
		int dims = currentPosition();
		return new ValueElement(name, dims, null, context);
	}

	private ValueElement parseDeclarator() throws ParseException {
		return parseDeclaratorRest(expectToken(this, IDENTIFIER, NONE));
	}

	/**
	 * Array brackets after the variable name are counted before the optional kind 61 initializer,
	 * so "a[] = {1}" gives dims 1 and an array initializer value.
	 */
	private ValueElement parseDeclaratorRest(TokenSpan variable) throws ParseException {
		int dims = currentPosition();
		TreeNode2 value = null;
		if (kindAt(0) == 61) {
			TokenSpan assign = nextToken();
			value = new TreeNode2(assign, parseVariableInitializer());
		}
		return new ValueElement(variable, dims, value, context);
	}

	private List<ValueElement> parseDeclarators() throws ParseException {
		return parseDeclarators(expectToken(this, IDENTIFIER, NONE));
	}

	private List<ValueElement> parseDeclarators(TokenSpan first) throws ParseException {
		List<ValueElement> declarators = new ArrayList<>();
		declarators.add(parseDeclaratorRest(first));
		while (kindAt(0) == 44) {
			nextToken();
			declarators.add(parseDeclarator());
		}
		return declarators;
	}

	/**
	 * Called after a name. If kind 40 follows, it builds an unqualified invocation. Otherwise a
	 * lookahead over dotted names and dims picks between a class literal (46 then 266) and an
	 * array type followed by a 338 reference. Any other case returns just the name as a LeafNode,
	 * leaving the dots to the infix rules. For "a.b.c", only "a" is taken here.
	 */
	static ExprNode parseName(ClassAnalyzer parser, Cell start, Cell name) throws ParseException {
		if (parser.kindAt(0) == 40) {
			TokenSpan open = parser.peekToken(0);
			List<ExprNode> arguments = parser.parseArguments();
			return new InvokeNode(start, null, null, null, null, (TokenSpan) name, open, arguments, parser.context);
		}
		int index = 0;
		while (parser.kindAt(index) == 46 && parser.kindAt(index + 1) == IDENTIFIER) {
			index += 2;
		}
		boolean[] array = new boolean[1];
		index = parser.skipDims(index, array);
		boolean classLiteral = parser.kindAt(index) == 46 && parser.kindAt(index + 1) == 266;
		if (!classLiteral && !(array[0] && parser.kindAt(index) == 338)) {
			return new LeafNode(name);
		}
		Record owner = new Record(name);
		while (parser.kindAt(0) == 46 && parser.kindAt(1) == IDENTIFIER) {
			parser.nextToken();
			owner.add(parser.nextToken());
		}
		int dims = parser.currentPosition();
		ChainedToken type = new ChainedToken(name, owner, dims, parser.context);
		if (!classLiteral) {
			return parseSuffixCall(parser, start, null, type.getEnd(), parser.nextToken());
		}
		TokenSpan dot = parser.nextToken();
		return new SpannedNode(start, type, dot, parser.nextToken());
	}

	/**
	 * Builds a class literal whose type is the single token span. Both the dot and the kind 266
	 * keyword must follow.
	 */
	static ExprNode parseClassLiteral(ClassAnalyzer parser, Cell span) throws ParseException {
		TokenSpan dot = expectToken(parser, 46, NONE);
		TokenSpan keyword = expectToken(parser, 266, NONE);
		return new SpannedNode(span, new ChainedToken(span, span, 0, span), dot, keyword);
	}

	/**
	 * Reads optional type arguments, then the member after a 338 token, which is either kind 288
	 * or an identifier.
	 */
	static ExprNode parseSuffixCall(ClassAnalyzer parser, Cell start, ExprNode target, Cell type, TokenSpan colons) throws ParseException {
		if (parser.kindAt(0) == 60) {
			parser.skipTypeArguments();
		}
		TokenSpan member = parser.kindAt(0) == 288 ? parser.nextToken() : expectToken(parser, IDENTIFIER, new int[] { 288 });
		return new MethodRefNode(start, target, type, member);
	}

	/**
	 * Only valid where kind 60 follows the dot, since skipTypeArguments requires it.
	 */
	static ExprNode parseMemberCall(ClassAnalyzer analyzer, Cell start, ExprNode target, TokenSpan dot) throws ParseException {
		analyzer.skipTypeArguments();
		TokenSpan member = expectToken(analyzer, IDENTIFIER, NONE);
		TokenSpan open = analyzer.peekToken(0);
		List<ExprNode> arguments = analyzer.parseArguments();
		return new InvokeNode(start, null, target, dot, null, member, open, arguments, analyzer.context);
	}

	/**
	 * The result starts at the target's start, so the node spans from the qualifying expression.
	 */
	static ExprNode parseQualifiedNew(ClassAnalyzer analyzer, TokenSpan dot, TokenSpan keyword, ExprNode target) throws ParseException {
		return parseNewTail(analyzer, target.getStart(), dot, target);
	}

	/**
	 * After "target . keyword", either a 338 reference follows, or a dot and a member, which
	 * becomes an invocation when kind 40 follows and a field access otherwise.
	 */
	ExprNode parseQualifiedAccess(Cell start, ExprNode target, TokenSpan dot, TokenSpan keyword) throws ParseException {
		ConditionalNode qualified = new ConditionalNode(start, target, dot, keyword, true, keyword);
		if (kindAt(0) == 338) {
			return parseSuffixCall(this, start, qualified, null, nextToken());
		}
		TokenSpan secondDot = expectToken(this, 46, new int[] { 338 });
		TokenSpan member = expectToken(this, IDENTIFIER, NONE);
		if (kindAt(0) == 40) {
			TokenSpan open = peekToken(0);
			List<ExprNode> arguments = parseArguments();
			return new InvokeNode(start, null, qualified, secondDot, null, member, open, arguments, context);
		}
		return new PairedNode(start, qualified, secondDot, member, context);
	}

	/**
	 * Reads the one-shot void and diamond flags, then clears them before any nested type is
	 * parsed, so inner types never inherit them. One of three shapes is then built: dimension
	 * brackets, with or without sizes and with an optional initializer; an array type followed
	 * directly by an initializer; or arguments with an optional anonymous class body.
	 */
	static ExprNode parseNewTail(ClassAnalyzer parser, Cell start, TokenSpan dot, ExprNode target) throws ParseException {
		boolean voidAllowed = parser.allowVoid;
		boolean diamond = parser.allowDiamond;
		parser.setFlags(false, false);
		if (parser.kindAt(0) == 60) {
			parser.skipTypeArguments();
		}
		parser.parseModifiers();
		TokenSpan typeStart = parser.peekToken(0);
		ChainedToken type = parser.parseTypeWith(voidAllowed, diamond, false);
		if (parser.kindAt(0) == 91) {
			TokenSpan open = parser.peekToken(0);
			List<ExprNode> dimensions = new ArrayList<>();
			// Dims start from any brackets already in the type. For "new int[3][]", the type has
			// 0, and the loop adds 2 while collecting one size expression.
			int dims = type.getRepeatCount();
			while (parser.kindAt(0) == 91) {
				parser.nextToken();
				if (parser.kindAt(0) != 93) {
					dimensions.add(parser.parseExpression(-1, ParseMode.VALUE, true));
				}
				expectToken(parser, 93, NONE);
				dims++;
				if (parser.kindAt(0) == 64) {
					parser.parseModifiers();
				}
			}
			ChainedToken arrayType = withDims(type, dims, parser.context);
			ExprNode initializer = null;
			if (parser.kindAt(0) == 123) {
				initializer = parser.parseArrayInitializer(parser.nextToken());
			}
			return new InvokeNode(start, arrayType, target, dot, initializer, null, open, dimensions, parser.context);
		}
		if (type.getRepeatCount() > 0 && parser.kindAt(0) == 123) {
			ExprNode initializer = parser.parseArrayInitializer(parser.nextToken());
			return new InvokeNode(start, type, target, dot, initializer, null, (TokenSpan) initializer.getStart(),
					new ArrayList<>(), parser.context);
		}
		TokenSpan open = parser.peekToken(0);
		List<ExprNode> arguments = parser.parseArguments();
		ExprNode body = null;
		if (parser.kindAt(0) == 123) {
			body = parser.parseAnonymousBody(typeStart);
		}
		return new InvokeNode(start, type, target, dot, body, null, open, arguments, parser.context);
	}

	/**
	 * Anonymous class members are parsed with visible false; the braces are read here.
	 */
	private ExprNode parseAnonymousBody(Cell type) throws ParseException {
		TokenSpan open = nextToken();
		List<Statement> members = parseMembers(false);
		TokenSpan close = expectToken(this, 125, NONE);
		return new AnonymousClassNode(type, open, members, close);
	}

	/**
	 * The selector comes from parseCondition, so it keeps its surrounding tokens as a
	 * DelegatingNode.
	 */
	private ExprNode parseSwitchExpression(TokenSpan keyword) throws ParseException {
		ExprNode selector = parseCondition();
		expectToken(this, 123, NONE);
		List<MultiElement> groups = parseCaseGroups();
		TokenSpan close = expectToken(this, 125, NONE);
		return new CaseNode(keyword, selector, groups, close);
	}

	private ExprNode parseCondition() throws ParseException {
		TokenSpan open = expectToken(this, 40, NONE);
		ExprNode inner = parseExpression(-1, ParseMode.VALUE, true);
		TokenSpan close = expectToken(this, 41, NONE);
		return new DelegatingNode(open, inner, close);
	}

	/**
	 * A null target is pushed for the switch and popped in finally, so the targets stack stays
	 * balanced even when parsing fails. An arrow case takes exactly one statement. A colon case
	 * takes statements up to the next 263, 269, 125 or EOF. Kind 269 takes no labels.
	 */
	private List<MultiElement> parseCaseGroups() throws ParseException {
		List<MultiElement> groups = new ArrayList<>();
		targets.add(null);
		try {
			while (kindAt(0) == 263 || kindAt(0) == 269) {
				TokenSpan keyword = nextToken();
				List<ExprNode> labels = new ArrayList<>();
				if (keyword.kind == 263) {
					do {
						labels.add(parseExpression(-1, ParseMode.CASE_LABEL, true));
					} while (kindAt(0) == 44 && nextToken() != null);
				}
				boolean arrow = kindAt(0) == 339;
				TokenSpan separator = arrow ? nextToken() : expectToken(this, 58, new int[] { 339 });
				List<Statement> statements = new ArrayList<>();
				if (arrow) {
					statements.add(parseStatement());
				} else {
					while (kindAt(0) != 263 && kindAt(0) != 269 && kindAt(0) != 125 && kindAt(0) != EOF) {
						statements.add(parseStatement());
					}
				}
				Cell end = statements.isEmpty() ? separator : statements.get(statements.size() - 1).getEnd();
				// The body offset is one past the separator's end index.
				groups.add(new MultiElement(keyword, labels, separator.getEndIndex() + 1, statements, end, arrow));
			}
		} finally {
			targets.remove(targets.size() - 1);
		}
		return groups;
	}

	// ---- statements

	private Statement parseStatement() throws ParseException {
		List<RefNode> labels = null;
		while (kindAt(0) == IDENTIFIER && kindAt(1) == 58) {
			TokenSpan label = nextToken();
			if (labels == null) {
				labels = new ArrayList<>();
			}
			labels.add(new LabelNode(label, nextToken()));
			targets.add(label);
		}
		Statement statement;
		try {
			statement = parseUnlabeledStatement();
		} finally {
			if (labels != null) {
				for (int i = 0; i < labels.size(); i++) {
					targets.remove(targets.size() - 1);
				}
			}
		}
		if (labels != null) {
			statement.setChildren(labels);
		}
		return statement;
	}

	private Statement parseUnlabeledStatement() throws ParseException {
		TokenSpan first = peekToken(0);
		switch (first.kind) {
			case 123:
				return parseBlockStatement();
			case 59:
				return new EmptyStatement(nextToken());
			case 280:
				return parseIf();
			// The loop body is parsed through parseLoopBody, so it adds a null level to targets.
			case 307: {
				nextToken();
				ExprNode condition = parseCondition();
				Statement body = parseLoopBody();
				return new WhileStatement(first, condition, body, body.getEnd());
			}
			case 270: {
				nextToken();
				Statement body = parseLoopBody();
				TokenSpan keyword = expectToken(this, 307, NONE);
				ExprNode condition = parseCondition();
				TokenSpan end = expectToken(this, 59, NONE);
				return new AssignStatement(first, body, keyword.getStartIndex(), condition, end);
			}
			case 278:
				return parseFor();
			case 298: {
				nextToken();
				ExprNode selector = parseCondition();
				TokenSpan open = expectToken(this, 123, NONE);
				List<MultiElement> groups = parseCaseGroups();
				TokenSpan close = expectToken(this, 125, NONE);
				return new LabelStatement(first, selector, open, groups, close);
			}
			case 304:
				return parseTry();
			case 293: {
				nextToken();
				ExprNode value = kindAt(0) == 59 ? null : parseExpression(-1, ParseMode.VALUE, true);
				return new SyncStatement(first, value, expectToken(this, 59, NONE));
			}
			case 261:
			case 268: {
				nextToken();
				TokenSpan label = kindAt(0) == IDENTIFIER ? nextToken() : null;
				int levels = exitLevels(label);
				TokenSpan end = expectToken(this, 59, NONE);
				return first.kind == 261 ? new CaseStatement(first, levels, label, null, end)
						: new ThrowStatement(first, levels, label, end);
			}
			case 301: {
				nextToken();
				ExprNode thrown = parseExpression(-1, ParseMode.VALUE, true);
				return new ThrowingStatement(first, thrown, expectToken(this, 59, NONE));
			}
			case 259: {
				nextToken();
				ExprNode condition = parseExpression(-1, ParseMode.VALUE, true);
				if (kindAt(0) == 58) {
					nextToken();
					parseExpression(-1, ParseMode.VALUE, true);
				}
				return new SubtreeNode(first, condition, expectToken(this, 59, NONE));
			}
			// Kind 299 starts a statement of its own only when kind 40 follows; otherwise it falls
			// through to the declaration and expression checks.
			case 299:
				if (kindAt(1) == 40) {
					nextToken();
					parseCondition();
					ContainerElement body = parseBlockElement();
					return new LoopStatement(first, body, body.getEnd(), false);
				}
				break;
			default:
				break;
		}
		// Skips modifiers and "@identifier" prefixes in lookahead only, to find the token that
		// decides the statement kind.
		int index = 0;
		while (kindAt(index) < MODIFIER.length && MODIFIER[kindAt(index)]
				|| kindAt(index) == 64 && kindAt(index + 1) == IDENTIFIER) {
			index += kindAt(index) == 64 ? 2 : 1;
		}
		int kind = kindAt(index);
		if (kind == 266 || kind == 285 || kind == 273 || kind == 64 && kindAt(index + 1) == 285) {
			// A local type declaration's visibility is fixed by the analyzer mode, not by its
			// modifiers.
			return parseTypeDeclaration(parseModifiers(), mode == HighlightMode.INFO2);
		}
		if (isDeclarationAhead(index)) {
			List<Cell> modifiers = parseModifiers();
			ChainedToken type = parseTypeWith(false, false, false);
			List<ValueElement> declarators = parseDeclarators();
			TokenSpan end = expectToken(this, 59, new int[] { 44 });
			return new CatchStatement(modifiers.isEmpty() ? type.getStart() : modifiers.get(0), modifiers, type, declarators, end);
		}
		// Anything else is an expression statement; STATEMENT mode lets the rules limit which
		// operators may appear.
		ExprNode expression = parseExpression(-1, ParseMode.STATEMENT, true);
		// In fragment mode, a last expression that runs into EOF becomes a BlockListStatement, so
		// "a + b" needs no terminator.
		if (fragment && kindAt(0) == EOF) {
			List<ExprNode> expressions = new ArrayList<>();
			expressions.add(expression);
			return new BlockListStatement(first, expressions, expression.getEnd());
		}
		return new ExpressionStatement(first, expression, expectToken(this, 59, NONE));
	}

	/**
	 * A primitive start always counts as a declaration. A reference type counts only when an
	 * identifier follows it, so "a.b(c);" stays an expression while "a.b c;" is a declaration.
	 */
	private boolean isDeclarationAhead(int offset) throws ParseException {
		int kind = kindAt(offset);
		if (kind < PRIMITIVE.length && PRIMITIVE[kind]) {
			return true;
		}
		int index = scanFullType(offset);
		return index >= 0 && kindAt(index) == IDENTIFIER;
	}

	/**
	 * Returns the distance from the top of targets to the nearest entry with the same text. For
	 * targets [L, null, null] and label L, that is 3 - 1 - 0 = 2. No label, or no match, gives -1.
	 */
	private int exitLevels(TokenSpan label) {
		if (label == null) {
			return -1;
		}
		String text = label.extractText(source);
		for (int i = targets.size() - 1; i >= 0; i--) {
			Cell target = targets.get(i);
			if (target != null && target.extractText(source).equals(text)) {
				return targets.size() - 1 - i;
			}
		}
		return -1;
	}

	private LoopStatement parseBlockStatement() throws ParseException {
		TokenSpan open = expectToken(this, 123, NONE);
		List<Statement> statements = parseBlock();
		TokenSpan close = expectToken(this, 125, NONE);
		return new LoopStatement(open, new ContainerElement(open, statements, close, true), close, false);
	}

	private ContainerElement parseBlockElement() throws ParseException {
		TokenSpan open = expectToken(this, 123, NONE);
		List<Statement> statements = parseBlock();
		TokenSpan close = expectToken(this, 125, NONE);
		return new ContainerElement(open, statements, close, true);
	}

	/**
	 * Pushes a null level so labelled exits inside the body count the loop as one level, and pops
	 * it even if parsing throws.
	 */
	private Statement parseLoopBody() throws ParseException {
		targets.add(null);
		try {
			return parseStatement();
		} finally {
			targets.remove(targets.size() - 1);
		}
	}

	private Statement parseIf() throws ParseException {
		TokenSpan keyword = nextToken();
		ExprNode condition = parseCondition();
		Statement then = parseStatement();
		List<PairElement> parts = new ArrayList<>();
		Cell end = then.getEnd();
		// A kind 340 token, or 272 followed by 280, opens a conditional part; the 280 is consumed
		// here. A plain 272 part has no condition and ends the chain, because nothing may follow
		// it.
		while (kindAt(0) == 272 || kindAt(0) == 340) {
			TokenSpan elseToken = nextToken();
			ExprNode partCondition = null;
			if (elseToken.kind == 340 || kindAt(0) == 280) {
				if (elseToken.kind == 272) {
					nextToken();
				}
				partCondition = parseCondition();
			}
			Statement body = parseStatement();
			end = body.getEnd();
			parts.add(new PairElement(elseToken, partCondition, body, end));
			if (partCondition == null) {
				break;
			}
		}
		return new ReturnStatement(keyword, condition, then, parts, end);
	}

	/**
	 * A declaration followed by an identifier and kind 58 is the enhanced form; anything else is
	 * the three-part form.
	 */
	private Statement parseFor() throws ParseException {
		TokenSpan keyword = nextToken();
		TokenSpan open = expectToken(this, 40, NONE);
		AbstractWrapperNode header;
		int index = 0;
		while (kindAt(index) < MODIFIER.length && MODIFIER[kindAt(index)]
				|| kindAt(index) == 64 && kindAt(index + 1) == IDENTIFIER) {
			index += kindAt(index) == 64 ? 2 : 1;
		}
		// typeEnd is -1 unless a declaration starts after the modifiers. When set, it is the index
		// just past the type.
		int typeEnd = isDeclarationAhead(index) ? scanForType(index) : -1;
		if (typeEnd >= 0 && kindAt(typeEnd) == IDENTIFIER && kindAt(typeEnd + 1) == 58) {
			parseModifiers();
			ChainedToken type = parseTypeWith(false, false, false);
			TokenSpan variable = nextToken();
			nextToken();
			ExprNode iterable = parseExpression(-1, ParseMode.VALUE, true);
			TokenSpan close = expectToken(this, 41, NONE);
			header = new ForEachNode(open, type, variable, iterable, close);
		} else {
			List<ExprNode> init = new ArrayList<>();
			if (typeEnd >= 0) {
				List<Cell> modifiers = parseModifiers();
				ChainedToken type = parseTypeWith(false, false, false);
				List<ValueElement> declarators = parseDeclarators();
				init.add(new LocalDeclarationNode(modifiers.isEmpty() ? type.getStart() : modifiers.get(0), type, declarators, context));
			} else if (kindAt(0) != 59) {
				init = parseExpressionList();
			}
			expectToken(this, 59, NONE);
			// Each of the three parts may be empty: no init, a null condition, or an empty update
			// list.
			ExprNode condition = kindAt(0) == 59 ? null : parseExpression(-1, ParseMode.VALUE, true);
			expectToken(this, 59, NONE);
			List<ExprNode> update = kindAt(0) == 41 ? new ArrayList<>() : parseExpressionList();
			TokenSpan close = expectToken(this, 41, new int[] { 44 });
			header = new SwitchNode(open, init, condition, update, close);
		}
		Statement body = parseLoopBody();
		return new InvokeStatement(keyword, header, body, body.getEnd());
	}

	private int scanForType(int offset) throws ParseException {
		int kind = kindAt(offset);
		if (kind < PRIMITIVE.length && PRIMITIVE[kind]) {
			return skipDims(offset + 1, new boolean[1]);
		}
		return scanFullType(offset);
	}

	private List<ExprNode> parseExpressionList() throws ParseException {
		List<ExprNode> expressions = new ArrayList<>();
		do {
			expressions.add(parseExpression(-1, ParseMode.STATEMENT, true));
		} while (kindAt(0) == 44 && nextToken() != null);
		return expressions;
	}

	/**
	 * Resources are separated by kind 59, and a trailing one before the close is accepted. A
	 * declaration resource takes exactly one declarator.
	 */
	private Statement parseTry() throws ParseException {
		TokenSpan keyword = nextToken();
		List<Statement> resources = null;
		if (kindAt(0) == 40) {
			nextToken();
			resources = new ArrayList<>();
			while (kindAt(0) != 41) {
				Cell start = peekToken(0);
				if (isDeclarationAhead(0) || kindAt(0) < MODIFIER.length && MODIFIER[kindAt(0)]) {
					List<Cell> modifiers = parseModifiers();
					ChainedToken type = parseTypeWith(false, false, false);
					List<ValueElement> declarators = new ArrayList<>();
					declarators.add(parseDeclarator());
					resources.add(new CatchStatement(modifiers.isEmpty() ? type.getStart() : modifiers.get(0), modifiers, type, declarators, context));
				} else {
					ExprNode resource = parseExpression(-1, ParseMode.VALUE, true);
					resources.add(new ExpressionStatement(start, resource, context));
				}
				if (kindAt(0) != 59) {
					break;
				}
				nextToken();
			}
			expectToken(this, 41, new int[] { 59 });
		}
		ContainerElement body = parseBlockElement();
		List<ConditionalElement> handlers = new ArrayList<>();
		Cell end = body.getEnd();
		while (kindAt(0) == 264) {
			TokenSpan catchToken = nextToken();
			expectToken(this, 40, NONE);
			boolean modified = !parseModifiers().isEmpty();
			List<ChainedToken> types = new ArrayList<>();
			types.add(parseTypeWith(false, false, false));
			while (kindAt(0) == 124) {
				nextToken();
				types.add(parseTypeWith(false, false, false));
			}
			TokenSpan variable = expectToken(this, IDENTIFIER, NONE);
			expectToken(this, 41, new int[] { 124 });
			ContainerElement handler = parseBlockElement();
			end = handler.getEnd();
			handlers.add(new ConditionalElement(catchToken, modified, types, variable, handler, end));
		}
		if (kindAt(0) == 276) {
			TokenSpan finallyToken = nextToken();
			ContainerElement handler = parseBlockElement();
			end = handler.getEnd();
			handlers.add(new ConditionalElement(finallyToken, false, null, null, handler, end));
		}
		// A try with neither handlers nor a resource list fails here; an empty resource list still
		// counts as resources.
		if (handlers.isEmpty() && resources == null) {
			throw fail(describe(264) + " expected", peekToken(0));
		}
		return new TryCatchStatement(keyword, resources, body, handlers, end);
	}

	// ---- declarations

	private Statement parseTypeDeclaration(List<Cell> modifiers, boolean visible) throws ParseException {
		TokenSpan first = peekToken(0);
		Cell start = modifiers.isEmpty() ? first : modifiers.get(0);
		boolean annotation = first.kind == 64;
		if (annotation) {
			nextToken();
		}
		TokenSpan keyword = nextToken();
		TokenSpan typeName = expectToken(this, IDENTIFIER, NONE);
		while (kindAt(0) != 123) {
			if (kindAt(0) == EOF || kindAt(0) == 59) {
				throw fail(describe(123) + " expected", peekToken(0));
			}
			nextToken();
		}
		TokenSpan open = nextToken();
		if (keyword.kind == 273) {
			List<LayoutNode> constants = new ArrayList<>();
			Cell constantsEnd = null;
			// Each constant may have annotations, arguments and a body. A constant with neither
			// arguments nor a body becomes a LeafNode. The loop ends on any token other than kind
			// 44 after a constant.
			while (kindAt(0) == IDENTIFIER || kindAt(0) == 64) {
				parseModifiers();
				TokenSpan constant = expectToken(this, IDENTIFIER, NONE);
				List<ExprNode> arguments = new ArrayList<>();
				TokenSpan argumentsOpen = null;
				if (kindAt(0) == 40) {
					argumentsOpen = peekToken(0);
					arguments = parseArguments();
				}
				ExprNode body = kindAt(0) == 123 ? parseAnonymousBody(constant) : null;
				constants.add(argumentsOpen == null && body == null ? new LeafNode(constant)
						: new InvokeNode(constant, null, null, null, body, constant, argumentsOpen, arguments, context));
				constantsEnd = context;
				if (kindAt(0) != 44) {
					break;
				}
				constantsEnd = nextToken();
			}
			// A kind 59 ends the constant section, and constantsEnd moves to it.
			if (kindAt(0) == 59) {
				constantsEnd = nextToken();
			}
			Cell constantsSpan = null;
			if (constantsEnd != null) {
				Span2 range = new Span2();
				// The span runs from the first constant to the last separator read. When no
				// constant was read, constantsSpan stays null even if a 59 was seen.
				range.start = constants.isEmpty() ? constantsEnd.getStartIndex() : constants.get(0).getStartIndex();
				range.end = constantsEnd.getEndIndex();
				range.depth = constantsEnd.getLength();
				TokenSpan span = new TokenSpan(range);
				span.kind = IDENTIFIER;
				constantsSpan = constants.isEmpty() ? null : span;
			}
			List<TextSegment> members = new ArrayList<>();
			for (Statement member : parseMembers(visible)) {
				members.add((TextSegment) member);
			}
			TokenSpan close = expectToken(this, 125, NONE);
			return new MethodStatement(visible, modifiers, start, typeName, open.getStartIndex(), open, constants, constantsSpan, members, close);
		}
		List<Statement> members = parseMembers(visible);
		TokenSpan close = expectToken(this, 125, NONE);
		if (annotation) {
			List<LineSegment> lines = new ArrayList<>();
			for (Statement member : members) {
				lines.add((LineSegment) member);
			}
			return new BlockStatement(visible, modifiers, start, typeName, open.getStartIndex(), open, lines, close);
		}
		if (keyword.kind == 285) {
			List<ImageSegment> images = new ArrayList<>();
			for (Statement member : members) {
				images.add((ImageSegment) member);
			}
			return new ImportStatement(visible, modifiers, start, typeName, open.getStartIndex(), open, images, close);
		}
		List<TextSegment> texts = new ArrayList<>();
		for (Statement member : members) {
			texts.add((TextSegment) member);
		}
		return new TryStatement(visible, modifiers, start, typeName, open.getStartIndex(), open, -1, texts, close);
	}

	// members up to the closing '}', which is left unread; every member is a NodeGroup
	private List<Statement> parseMembers(boolean visible) throws ParseException {
		List<Statement> members = new ArrayList<>();
		while (kindAt(0) != 125 && kindAt(0) != EOF) {
			if (kindAt(0) == 59) {
				nextToken();
				continue;
			}
			TokenSpan first = peekToken(0);
			List<Cell> modifiers = parseModifiers();
			Cell start = modifiers.isEmpty() ? first : modifiers.get(0);
			int kind = kindAt(0);
			if (kind == 266 || kind == 285 || kind == 273 || kind == 64) {
				members.add(parseTypeDeclaration(modifiers, visible));
				continue;
			}
			if (kind == 123) {
				TokenSpan open = nextToken();
				List<Statement> statements = parseBody();
				members.add(new InitializerBlock(start, open, statements, expectToken(this, 125, NONE)));
				continue;
			}
			// Type parameters before a method are skipped and not kept in the tree.
			if (kind == 60) {
				skipTypeArguments();
			}
			ChainedToken returnType = null;
			if (!(kindAt(0) == IDENTIFIER && kindAt(1) == 40)) {
				returnType = parseTypeWith(true, false, false);
			}
			TokenSpan memberName = expectToken(this, IDENTIFIER, NONE);
			if (kindAt(0) == 40) {
				members.add(parseMethodRest(visible, modifiers, start, returnType, memberName));
			} else {
				List<ValueElement> declarators = parseDeclarators(memberName);
				TokenSpan end = expectToken(this, 59, new int[] { 44, 61 });
				members.add(new FieldDeclaration(start, modifiers, returnType, declarators, end));
			}
		}
		return members;
	}

	/**
	 * Between the parameters and the body, trailing dims, a kind 302 list of types and a kind 269
	 * element value are read and discarded. A member without a body ends with kind 59 and has null
	 * open, statements and close.
	 */
	private Statement parseMethodRest(boolean visible, List<Cell> modifiers, Cell start, ChainedToken returnType, TokenSpan methodName) throws ParseException {
		expectToken(this, 40, NONE);
		List<ChainedToken> parameters = kindAt(0) == 41 ? new ArrayList<>() : parseParameterList(false);
		expectToken(this, 41, new int[] { 44 });
		currentPosition();
		if (kindAt(0) == 302) {
			nextToken();
			do {
				parseTypeWith(false, false, false);
			} while (kindAt(0) == 44 && nextToken() != null);
		}
		if (kindAt(0) == 269) {
			nextToken();
			parseElementValue();
		}
		if (kindAt(0) != 123) {
			TokenSpan end = expectToken(this, 59, new int[] { 123 });
			return new MethodDeclaration(visible, modifiers, start, returnType, methodName, parameters, null, null, null, end);
		}
		TokenSpan open = nextToken();
		List<Statement> statements = parseBody();
		TokenSpan close = expectToken(this, 125, NONE);
		return new MethodDeclaration(visible, modifiers, start, returnType, methodName, parameters, open, statements, close, close);
	}

	// a method or initializer body after its '{'; outlines read only the braces
	private List<Statement> parseBody() throws ParseException {
		if (mode == HighlightMode.INFO) {
			// skipBalanced returns the index after the matching close. Advancing by end - 1 leaves
			// the close unread for the caller. For "a ; }", end is 3 and position moves 2 tokens
			// onto the close.
			int end = skipBalanced(0, 123, 125);
			if (end < 0) {
				throw fail(describe(125) + " expected", peekToken(0));
			}
			position += end - 1;
			return new ArrayList<>();
		}
		// bodyDepth marks statements inside a body so parseModifiers does not take kind 269 as a
		// modifier there; it is restored in finally.
		bodyDepth++;
		try {
			return parseBlock();
		} finally {
			bodyDepth--;
		}
	}

	// ---- entry points

	RefNode getRoot() throws ParseException {
		if (root != null) {
			return root;
		}
		TokenSpan first = peekToken(0);
		List<Statement> items = new ArrayList<>();
		List<Cell> modifiers = parseModifiers();
		if (kindAt(0) == 289) {
			TokenSpan keyword = nextToken();
			Record packageName = parseQualifiedName();
			items.add(new PackageStatement(modifiers.isEmpty() ? keyword : modifiers.get(0), packageName, expectToken(this, 59, NONE)));
			modifiers = parseModifiers();
		}
		while (modifiers.isEmpty() && kindAt(0) == 282) {
			TokenSpan keyword = nextToken();
			// A kind 295 token after the import keyword is consumed and not recorded in the
			// ImportDeclaration.
			if (kindAt(0) == 295) {
				nextToken();
			}
			Record importName = parseQualifiedName();
			boolean onDemand = false;
			if (kindAt(0) == 46) {
				nextToken();
				expectToken(this, 42, NONE);
				onDemand = true;
			}
			items.add(new ImportDeclaration(keyword, importName, onDemand, expectToken(this, 59, new int[] { 46 })));
			modifiers = parseModifiers();
		}
		while (true) {
			if (modifiers.isEmpty() && kindAt(0) == 59) {
				nextToken();
			} else if (modifiers.isEmpty() && kindAt(0) == EOF) {
				break;
			} else {
				int kind = kindAt(0);
				if (kind != 266 && kind != 285 && kind != 273 && kind != 64) {
					throw fail("type declaration expected", peekToken(0));
				}
				items.add(parseTypeDeclaration(modifiers, true));
			}
			modifiers = parseModifiers();
		}
		// The list ends at the EOF sentinel, so the root spans the whole input.
		root = new ItemListNode(first, items, peekToken(0));
		return root;
	}

	RefNode getRefNode() throws ParseException {
		return getRoot();
	}

	private Record parseQualifiedName() throws ParseException {
		Record qualified = new Record(expectToken(this, IDENTIFIER, NONE));
		while (kindAt(0) == 46 && kindAt(1) == IDENTIFIER) {
			nextToken();
			qualified.add(nextToken());
		}
		return qualified;
	}

	/**
	 * Parses the whole input as statements in fragment mode inside a body. An empty token stream
	 * returns null rather than an empty list. The flags are restored in finally, so a later
	 * getRoot call is not affected.
	 */
	ItemListNode getItemList() throws ParseException {
		TokenSpan first = peekToken(0);
		if (first.kind == EOF) {
			return null;
		}
		List<Statement> items = new ArrayList<>();
		bodyDepth++;
		fragment = true;
		try {
			while (kindAt(0) != EOF) {
				items.add(parseStatement());
			}
		} finally {
			bodyDepth--;
			fragment = false;
		}
		return new ItemListNode(first, items, peekToken(0));
	}
}
