/*
 * Holds a label, a Span2 source and an enabled flag, read and written only through static
 * accessors that take the instance first; each setter returns the value it stored.
 */
package unnamed;

public class LabeledSource {

	private String label;
	private Span2 source;
	private boolean enabled;

	static String getLabel(LabeledSource ls) {
		return ls.label;
	}

	static Span2 getSource(LabeledSource ls) {
		return ls.source;
	}

	static boolean isEnabled(LabeledSource ls) {
		return ls.enabled;
	}

	static String setLabel(LabeledSource ls, String label) {
		ls.label = label;
		return label;
	}

	static Span2 setSource(LabeledSource ls, Span2 source) {
		ls.source = source;
		return source;
	}

	static boolean setEnabled(LabeledSource ls, boolean enabled) {
		ls.enabled = enabled;
		return enabled;
	}
}
