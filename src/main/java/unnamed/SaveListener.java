package unnamed;

/** Told when the user saves DialogWindow's entries and fields. */
interface SaveListener {
	void onSave(DialogWindow dialog);
}
