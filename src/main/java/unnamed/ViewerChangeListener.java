/*
 * Forwards viewer session events to a ReportedSource. Attach copies the current entry's anchor
 * from its viewer data and stores the event flag as its anchor-reset flag, detach clears the
 * viewer before updating controls, and change notifies the source.
 */
package unnamed;

class ViewerChangeListener implements SessionListener {

	final ReportedSource outer;

	ViewerChangeListener(ReportedSource source) {
		this.outer = source;
	}

	@Override
	public void onAttach(ViewerChangeEvent event) {
		ViewerEntry2 entry = this.outer.currentEntry;
		if (entry != null) {
			ViewerEntry2.setAnchor(entry, entry.getViewerData().getAnchor());
			ViewerEntry2.setAnchorReset(entry, event.getFlag());
		}
	}

	@Override
	public void onDetach(ViewerChangeEvent event) {
		this.outer.clearViewer();
		this.outer.updateControls();
	}

	@Override
	public void onChange(ViewerChangeEvent event) {
		this.outer.viewerChanged();
	}
}
