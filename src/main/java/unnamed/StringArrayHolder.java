/*
 * Holds a string array setting; getValues hands out a copy, while the static setValues and
 * valuesOf store and return the array itself.
 */
package unnamed;

public class StringArrayHolder
extends SettingsBase
{
	private String[] values;
	
	public StringArrayHolder()
	{
		super();
	}
	
	public String[] getValues()
	{
		return (this.values == null) ? null : this.values.clone();
	}
	
	static String[] setValues(StringArrayHolder holder, String[] values)
	{
		holder.values = values;
		return values;
	}
	
	static String[] valuesOf(StringArrayHolder holder)
	{
		return holder.values;
	}
}
