/*
 * Bundles a list of IndexItem values, a list of BasicFieldData, an int index, an ItemSlot array
 * and dirty and ready flags, all reached through static accessors that take the instance. Each
 * setter returns the value it stored, and the lists and array are kept by reference, so later
 * changes by the caller show through the getters.
 */
package solsavo.viewer.presentation;

import java.util.List;

import solsavo.viewer.IndexItem;

class ViewState {
	private List<IndexItem> indexItems;
	private List<BasicFieldData> fieldData;
	private int index;
	private ItemSlot[] items;
	/**
	 * Until their setters run, dirty and ready are false, index is 0, and both lists and the array
	 * are null.
	 */
	private boolean dirty;
	private boolean ready;

	private ViewState() {
	}

	static List<BasicFieldData> getFieldData(ViewState state) {
		return state.fieldData;
	}

	static List<IndexItem> getIndexItems(ViewState state) {
		return state.indexItems;
	}

	static int getIndex(ViewState state) {
		return state.index;
	}

	static ItemSlot[] getItems(ViewState state) {
		return state.items;
	}

	/**
	 * The marker argument is ignored; it only makes this constructor distinct from the private
	 * one, so outside code can create instances.
	 */
	ViewState(ConstructorMarker access) {
		this();
	}

	static boolean setReady(ViewState state, boolean ready) {
		state.ready = ready;
		return ready;
	}

	static int setIndex(ViewState state, int index) {
		state.index = index;
		return index;
	}

	static ItemSlot[] setItems(ViewState state, ItemSlot[] items) {
		state.items = items;
		return items;
	}

	static List<BasicFieldData> setFieldData(ViewState state, List<BasicFieldData> fieldData) {
		state.fieldData = fieldData;
		return fieldData;
	}

	static boolean setDirty(ViewState state, boolean dirty) {
		state.dirty = dirty;
		return dirty;
	}

	static List<IndexItem> setIndexItems(ViewState state, List<IndexItem> indexItems) {
		state.indexItems = indexItems;
		return indexItems;
	}

	static boolean isReady(ViewState state) {
		return state.ready;
	}

	static boolean isDirty(ViewState state) {
		return state.dirty;
	}
}
