package solsavo.viewer.presentation;

import java.util.List;

import solsavo.viewer.IndexItem;

/**
 * Describes the currently displayed state of a list view.
 */
class ListViewState
{
	/**
	 * Index items for the elements in the list.
	 */
	private List<IndexItem> indexItems;
	
	
	/**
	 * Number of elements in the structure portrayed by this view state.
	 */
	private int totalCount;


	/**
	 * Index of the first element displayed in the list view.
	 */
	private int firstIndex;


	/**
	 * Number of elements to be displayed in the view.
	 */
	private int visibleCount;


	/**
	 * Elements currently visible in the view.
	 */
	private BasicPresentationListView.ElementData[] elements;
	
	
	ListViewState()
	{
	}


	/**
	 * Returns the given view state's index items list.
	 */
	static List<IndexItem> getIndexItems(ListViewState listViewState)
	{
		return listViewState.indexItems;
	}


	/**
	 * Returns the number of elements in the structure portrayed by the snapshot.
	 */
	static int getTotalCount(ListViewState listViewState)
	{
		return listViewState.totalCount;
	}


	/**
	 * Returns the index of the first element displayed in the list view.
	 */
	static int getFirstIndex(ListViewState listViewState)
	{
		return listViewState.firstIndex;
	}


	/**
	 * Returns the number of elements to be displayed in the view.
	 */
	static int getVisibleCount(ListViewState listViewState)
	{
		return listViewState.visibleCount;
	}


	/**
	 * Returns the elements currently visible in the view.
	 */
	static BasicPresentationListView.ElementData[] getElements(ListViewState listViewState)
	{
		return listViewState.elements;
	}

	
	/**
	 * Sets the given view state's index items list.
	 */
	static List setIndexItems(ListViewState listViewState, List indexItems)
	{
		listViewState.indexItems = indexItems;

		return indexItems;
	}


	/**
	 * Sets the number of elements in the structure portrayed by the snapshot.
	 */
	static int setTotalCount(ListViewState listViewState, int totalCount)
	{
		listViewState.totalCount = totalCount;

		return totalCount;
	}


	/**
	 * Sets the index of the first element displayed in the list view.
	 */
	static int setFirstIndex(ListViewState listViewState, int firstIndex)
	{
		listViewState.firstIndex = firstIndex;

		return firstIndex;
	}


	/**
	 * Sets the number of elements to be displayed in the view.
	 */
	static int setVisibleCount(ListViewState listViewState, int visibleCount)
	{
		listViewState.visibleCount = visibleCount;

		return visibleCount;
	}


	/**
	 * Sets the elements currently visible in the view.
	 */
	static BasicPresentationListView.ElementData[] setElements(ListViewState listViewState,
		BasicPresentationListView.ElementData[] elements)
	{
		listViewState.elements = elements;

		return elements;
	}

}
// End class ListViewState.
