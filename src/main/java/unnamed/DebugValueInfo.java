/*
 * Carries what a debugger view needs to show one item: the value, its type, the expression and
 * field name that produced it, its scope, description and document, or just a key and an enabled
 * flag. Each constructor fills a different subset of the fields, and every field it skips stays
 * null or false, so callers must know which form they hold. The display name comes from the data
 * node's comment when one was resolved, and from the field name otherwise.
 */
package unnamed;

import solsavo.viewer.ViewerInitData;
import solsavo.viewer.jgrdi.Scope;
import solsavo.viewer.jgrdi.Type;
import solsavo.viewer.jgrdi.Value;

import org.w3c.dom.Document;

public class DebugValueInfo {
	private ViewerCallbacks context;
	private DataNode session;

	private Value value;
	private Type type;
	private String expression;
	private String fieldName;
	private Scope scope;
	private String resolvedName;
	private String description;
	private Document document;

	private String key;
	private boolean enabled;

	/**
	 * Key-only form: every other getter returns null here, and hasKey is true only when the key
	 * passed in is not null.
	 */
	public DebugValueInfo(String key, boolean enabled) {
		this.key = key;
		this.enabled = enabled;
	}

	public DebugValueInfo(ViewerCallbacks itemContext2, Value itemValue2, Type itemType2, String expression2, String name2, Scope scope2, String description2, Document doc) {
		context = itemContext2;
		value = itemValue2;
		type = itemType2;
		expression = expression2;
		fieldName = name2;
		scope = scope2;
		description = description2;
		document = doc;
	}

	/**
	 * The node must be non-null, because its comment is read at once as the resolved display name.
	 */
	public DebugValueInfo(ViewerCallbacks callbacks, DataNode node, String expression2, String name2, Scope scope2) {
		context = callbacks;
		session = node;
		expression = expression2;
		fieldName = name2;
		scope = scope2;
		resolvedName = session.getComment();
	}

	/**
	 * Throws ClassCastException unless the init data is a ViewerDataImpl. The document and session
	 * stay null in this form.
	 */
	public DebugValueInfo(ViewerInitData data, Value value, Type type, String expression, String name, Scope scope, String description) {
		context = ((ViewerDataImpl) data).getCallbacks();
		this.value = value;
		this.type = type;
		this.expression = expression;
		this.fieldName = name;
		this.scope = scope;
		this.description = description;
	}

	public ViewerCallbacks getContext() {
		return context;
	}

	public Type getType() {
		return type;
	}
	
	public String getKey() {
		return key;
	}

	/**
	 * A resolved name, set only by the DataNode constructor, takes precedence over the raw field
	 * name.
	 */
	public String getDisplayName() {
		if (resolvedName != null) {
			return resolvedName;
		}

		return fieldName;
	}

	public String getExpression() {
		return expression;
	}

	public Scope getScope() {
		return scope;
	}

	public String getFieldName() {
		return fieldName;
	}

	public DataNode getSession() {
		return session;
	}

	public String getDescription() {
		return description;
	}

	public Value getValue() {
		return value;
	}

	public Document getDocument() {
		return document;
	}

	public boolean hasKey() {
		return key != null;
	}

	public boolean isEnabled() {
		return enabled;
	}

	/**
	 * Only the expression is cleared; getDisplayName and getFieldName still work afterwards.
	 */
	public void clearExpression() {
		expression = null;
	}
}
