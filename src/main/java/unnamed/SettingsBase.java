/*
 * Base settings with a label, null unless a subclass sets it, and enabled defaulting to true.
 */
package unnamed;

class SettingsBase
{
	protected String label;
	protected boolean enabled;
	
	SettingsBase()
	{
		super();
		
		this.enabled = true;
	}
	
	public boolean isEnabled()
	{
		return this.enabled;
	}
	
	public String getLabel()
	{
		return this.label;
	}
}
