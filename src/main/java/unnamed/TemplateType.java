package unnamed;

import java.util.LinkedHashMap;
import java.util.Map;

/**
 * A kind of new project: the fields of the new-project dialog it fills in (by FieldSpec id), whether the dialog skips
 * its page of fields, its title and the settings version it writes.
 */
public class TemplateType {

	final String title;
	final int version;
	final boolean enabled;
	final Map<Integer, FieldValue> pages = new LinkedHashMap<>();

	TemplateType(String title, int version, boolean enabled, int... fieldIds) {
		this.title = title;
		this.version = version;
		this.enabled = enabled;
		// Fields keep the order given. A repeated id keeps its first place and a single empty
		// value.
		for (int id : fieldIds) {
			pages.put(id, new FieldValue(id, ""));
		}
	}

	@Override
	public String toString() {
		// A null title shows as "".
		return title == null ? "" : title;
	}
}
