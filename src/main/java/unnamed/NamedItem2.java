/*
 * A NamedItem with a fixed name; the static getName reads the same field as the instance method.
 */
package unnamed;

public class NamedItem2 implements NamedItem
{
	private final String name;

	public NamedItem2(String name)
	{
		this.name = name;
	}

	@Override
	public String getName()
	{
		return name;
	}

	static String getName(NamedItem2 item)
	{
		return item.name;
	}
}
