/*
 * Mutable opt-in flag, enabled by default; package code reads and writes it through static
 * helpers, and other code reads it through isEnabled.
 */
package unnamed;

public class StatsOption
{
	private boolean enabled = true;

	public boolean isEnabled()
	{
		return enabled;
	}

	static boolean getEnabled(StatsOption option)
	{
		return option.enabled;
	}

	static boolean setEnabled(StatsOption option, boolean newValue)
	{
		option.enabled = newValue;
		return newValue;
	}
}
