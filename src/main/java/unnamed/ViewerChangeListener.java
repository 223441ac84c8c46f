package unnamed;

class ViewerChangeListener implements SessionListener {

	final ReportedSource outer;

	ViewerChangeListener(ReportedSource source) {
		this.outer = source;
	}

	@Override
	public void onAttach(SessionEvent event) {
		ViewerEntry2 entry = this.outer.currentEntry;
		if (entry != null) {
			ViewerEntry2.setAnchor(entry, entry.getViewerData().getAnchor());
			ViewerEntry2.setAnchor(entry, event.getAnchor());
		}
	}

	@Override
	public void onDetach(SessionEvent event) {
		this.outer.clearViewer();
		this.outer.updateControls();
	}

	@Override
	public void onChange(SessionEvent event) {
		this.outer.viewerChanged();
	}
}
