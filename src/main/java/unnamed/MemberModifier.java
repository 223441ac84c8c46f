/*
 * Java member modifiers, each tied to a token kind number; fromSpan returns the modifier whose
 * kind equals the token's kind, or null when none matches.
 */
package unnamed;

public enum MemberModifier {
	ABSTRACT(258),
	DEFAULT(269),
	FINAL(275),
	NATIVE(287),
	PRIVATE(290),
	PROTECTED(291),
	PUBLIC(292),
	STATIC(295),
	STRICTFP(296),
	SYNCHRONIZED(299),
	TRANSIENT(303),
	VOLATILE(306);

	private final int kind;

	MemberModifier(int kind) {
		this.kind = kind;
	}

	public static MemberModifier fromSpan(Cell token, char[] source) {
		for (MemberModifier modifier : values()) {
			if (modifier.kind == token.getKind()) {
				return modifier;
			}
		}
		return null;
	}
}
