package unnamed;

/**
 * Hears of changes to a list of names.
 */
public interface StringListListener {
	void onRemoved(StringListEvent event);

	void onToggled(StringListEvent event);

	void onFinished(StringListEvent event);

	void onFailed(StringListEvent event);

	void onStop();
}
