/*
 * Holds a mutable int that starts at zero, or at a given value, and moves up or down by one per
 * call.
 */
package unnamed;

public class Counter
{
	public Counter()
	{
	}

	public Counter(int value)
	{
		this.value = value;
	}

	public void decrement()
	{
		--this.value;
	}

	public int getValue()
	{
		return this.value;
	}

	public void increment()
	{
		++this.value;
	}

	@Override
	public String toString()
	{
		return String.valueOf(this.value);
	}

	private int value;
}
