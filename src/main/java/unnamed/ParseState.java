/*
 * Bundles a name list, a count and three context objects passed in at construction. Package code
 * reads them through static getters, one per field, and nothing reassigns them afterwards.
 */
package unnamed;

import java.util.List;

public class ParseState
{
	private List<String> names;
	private int size;
	private FocusControl options;
	private AppState context;
	private ExecutionContext settings;

	public ParseState(List<String> n, int s, AppState c, ExecutionContext ss, FocusControl o)
	{
		this.names = n;
		this.size = s;
		this.context = c;
		this.settings = ss;
		this.options = o;
	}

	static FocusControl getOptions(ParseState s)
	{
		return s.options;
	}

	static ExecutionContext getSettings(ParseState s)
	{
		return s.settings;
	}

	/**
	 * Returns the raw List type, so callers get unchecked elements; the stored list itself is
	 * handed out, shared with this object.
	 */
	static List getNames(ParseState s)
	{
		return s.names;
	}

	static int getCount(ParseState s)
	{
		return s.size;
	}

	static AppState getContext(ParseState s)
	{
		return s.context;
	}
}
