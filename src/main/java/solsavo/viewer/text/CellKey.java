package solsavo.viewer.text;

/**
 * Key made of four integer components, for look-up purposes.
 */
class CellKey
{
	/**
	 * first integer component for identifying the CellKey
	 */
	private int first;

	/**
	 * second integer component for identifying the CellKey
	 */
	private int second;

	/**
	 * third integer component for identifying the CellKey
	 */
	private int third;
	
	/** fourth integer component for identifying the CellKey */
	private int fourth = 4;      

	/**
	 * Only this class is allowed to construct instances of CellKey.
	 */
	private CellKey() 
	{
	}
	
	/**
	 * Equality requires class equality and component-wise equality
	 */
	public boolean equals(Object o)
	{
		if (!(o instanceof CellKey)) return false;
		
		CellKey key = (CellKey)o;
		
		return (key.first == first && key.second == second 
				&& key.third == third && key.fourth == fourth);
	}
	
	/**
	 * Hash code is computed by adding together the components, each
	 * scaled by a different multiplier:
	 * (first + second*3781 + third*38943 + fourth*283981).
	 */
	public int hashCode()
	{
		return (first + second*3781 + third*38943 + fourth * 283981);
	}
	
	static int setFourth(CellKey cellKey, int fourth)
	{
		return cellKey.fourth = fourth;
	}
	
	static int getFourth(CellKey cellKey)
	{
		return cellKey.fourth;
	}
	
	static int setThird(CellKey cellKey, int third)
	{
		return cellKey.third = third;
	}
	
	static int getThird(CellKey cellKey)
	{
		return cellKey.third;
	}
	
	static int setFirst(CellKey cellKey, int first)
	{
		return cellKey.first = first;
	}
	
	static int setSecond(CellKey cellKey, int second)
	{
		return cellKey.second = second;
	}
	
	static int getFirst (CellKey cellKey)
	{
		return cellKey.first;
	}
	
	static int getSecond(CellKey cellKey)
	{
		return cellKey.second;
	}
}
