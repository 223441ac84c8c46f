package unnamed;

import java.awt.Component;
import java.util.List;

/** What a PromptDialog asks about its key: the current value, the values offered, and the carrying out. */
public interface Resolver {
	String resolve(String key, String current);

	List<String> listValues(String key, int index);

	void dispatch(Object target, int index, String value, String[] parameters, TextCallback callback, Component parent);
}
