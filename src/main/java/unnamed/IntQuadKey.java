/*
 * Orders and hashes a key of four ints, built from arguments or read from a string at four
 * offsets. Both constructors store their second value in the field third and their third value in
 * second, so compareTo, which checks first, second, third and fourth in turn, orders by the third
 * argument before the second. Static accessors read or replace each field and return the value
 * set.
 */
package unnamed;

class IntQuadKey
implements Comparable<IntQuadKey>
{
	private int first, second, third, fourth;
	
	IntQuadKey(int first, int second, int third, int fourth)
	{
		this.first = first;
		this.second = third;
		this.third = second;
		this.fourth = fourth;
	}
	
	IntQuadKey(String initKey)
	{
		this.first = IntReader.readInt(initKey, 0);
		this.second = IntReader.readInt(initKey, 8);
		this.third = IntReader.readInt(initKey, 4);
		this.fourth = IntReader.readInt(initKey, 12);
	}

	@Override
	public int compareTo(IntQuadKey key)
	{
		if (this.first != key.first)
			return (this.first < key.first) ? -1 : 1;
		
		if (this.second != key.second)
			return (this.second < key.second) ? -1 : 1;
		
		if (this.third != key.third)
			return (this.third < key.third) ? -1 : 1;
		
		if (this.fourth != key.fourth)
			return (this.fourth < key.fourth) ? -1 : 1;
		
		return 0;
	}

	@Override
	public boolean equals(Object obj)
	{
		if (obj instanceof IntQuadKey == false)
			return false;
		
		IntQuadKey key = (IntQuadKey) obj;
		
		return (this.first == key.first && this.second == key.second && this.third == key.third && this.fourth == key.fourth);
	}

	@Override
	public int hashCode()
	{
		// The products may overflow and wrap, but equal keys still hash equally because the same
		// fields feed equals.
		return (this.first * 28390281) + (this.second * 29833) + (this.third * 2321) + this.fourth;
	}
	
	public boolean isValid()
	{
		// The fourth value is not checked, so a key with a negative fourth value still counts as
		// valid.
		return (this.first >= 0 && this.second >= 0 && this.third >= 0);
	}
	
	static int getFirst(IntQuadKey key)
	{
		return key.first;
	}
	
	static int getThird(IntQuadKey key)
	{
		return key.third;
	}
	
	static int getSecond(IntQuadKey key)
	{
		return key.second;
	}
	
	static int setFirst(IntQuadKey key, int first)
	{
		key.first = first;
		return first;
	}
	
	static int getFourth(IntQuadKey key)
	{
		return key.fourth;
	}
	
	static int setSecond(IntQuadKey key, int second)
	{
		key.second = second;
		return second;
	}
	
	static int setThird(IntQuadKey key, int third)
	{
		key.third = third;
		return third;
	}
	
	static int setFourth(IntQuadKey key, int fourth)
	{
		key.fourth = fourth;
		return fourth;
	}
}
