/*
 * Bridges auto-update state to a ReportedSource: readiness comes from the current entry's viewer
 * data, and each change event is passed on with its debug context.
 */
package unnamed;

class AutoUpdateListener implements StateListener4 {

	final ReportedSource outer;

	AutoUpdateListener(ReportedSource source) {
		this.outer = source;
	}

	@Override
	public boolean isReady() {
		ViewerEntry2 entry = this.outer.currentEntry;
		// With no current entry the listener reports not ready.
		if (entry == null) {
			return false;
		} else {
			ViewerEntry holder = ViewerEntry2.getViewerHolder(entry);
			ViewerDataImpl data = holder.state;
			return data.getAutoUpdate();
		}
	}

	@Override
	public void notifyChange(AutoUpdateEvent event) {
		this.outer.applyChange(event.getDebugContext());
	}
}
