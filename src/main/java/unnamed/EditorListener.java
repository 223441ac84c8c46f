/*
 * Forwards state events to the wizard's static editor, repainting it on each change and, at a
 * batch's end, also reloading settings and relaying it out; with no editor both do nothing.
 */
package unnamed;

final class EditorListener implements EventHandler
{
	@Override
	public void notify(int id, String oldText, String newText)
	{
		if(SetupWizard.editor == null) return;
		SetupWizard.editor.invalidateView();
		SetupWizard.editor.updateView();
	}

	@Override
	public void begin()
	{
	}

	@Override
	public void end()
	{
		if(SetupWizard.editor == null) return;
		SetupWizard.editor.reloadSettings();
		SetupWizard.editor.invalidateView();
		SetupWizard.editor.revalidateView();
		SetupWizard.editor.updateView();
	}
}
