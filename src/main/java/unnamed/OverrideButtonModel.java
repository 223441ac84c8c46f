package unnamed;

import javax.swing.DefaultButtonModel;

// While its tab is painting and selected, this model reports
// the reverse armed state and always reports pressed.
//
class OverrideButtonModel extends DefaultButtonModel
{
	final DockTab tab;
	final ToolWindowBar bar;
	
	OverrideButtonModel(DockTab tab, ToolWindowBar bar)
	{
		this.tab = tab;
		this.bar = bar;
	}
	@Override
	public boolean isArmed()
	{
		// Both overrides apply only while the tab is painting, so callers outside painting see the
		// model's real state.
		if (DockTab.isPainting(tab) && DockTab.isSelectedFlag(tab)) {
			// Reverse the armed state.
			return !super.isArmed();
		}
		return super.isArmed();
	}
	@Override
	public boolean isPressed()
	{
		// The button draws itself pressed while its tab is
		// painting and selected.
		//
		if (DockTab.isPainting(tab) && DockTab.isSelectedFlag(tab)) {
			// This forces the pressed look for a selected tab no matter what the mouse does.
			return true;
		}
		return super.isPressed();
	}
}
