package solsavo.viewer.text;

/**
 * Key made of four integer components, for look-up purposes.
 */
class CellKey
{
	/**
	 * first integer component for identifying the CellKey
	 */
	int firstRow;

	/**
	 * second integer component for identifying the CellKey
	 */
	int firstColumn;

	/**
	 * third integer component for identifying the CellKey
	 */
	int rows;
	
	/** fourth integer component for identifying the CellKey */
	int columns = 4;      

	/**
	 * Only this class is allowed to construct instances of CellKey.
	 */
	CellKey() 
	{
	}
	
	/**
	 * Equality requires class equality and component-wise equality
	 */
	public boolean equals(Object o)
	{
		if (!(o instanceof CellKey)) return false;
		
		CellKey key = (CellKey)o;
		
		return (key.firstRow == firstRow && key.firstColumn == firstColumn 
				&& key.rows == rows && key.columns == columns);
	}
	
	/**
	 * Hash code is computed by adding together the components, each
	 * scaled by a different multiplier:
	 * (first + second*3781 + third*38943 + fourth*283981).
	 */
	public int hashCode()
	{
		return (firstRow + firstColumn*3781 + rows*38943 + columns * 283981);
	}
	
	static int setFourth(CellKey cellKey, int fourth)
	{
		return cellKey.columns = fourth;
	}
	
	static int getFourth(CellKey cellKey)
	{
		return cellKey.columns;
	}
	
	static int setThird(CellKey cellKey, int third)
	{
		return cellKey.rows = third;
	}
	
	static int getThird(CellKey cellKey)
	{
		return cellKey.rows;
	}
	
	static int setFirst(CellKey cellKey, int first)
	{
		return cellKey.firstRow = first;
	}
	
	static int setSecond(CellKey cellKey, int second)
	{
		return cellKey.firstColumn = second;
	}
	
	static int getFirst (CellKey cellKey)
	{
		return cellKey.firstRow;
	}
	
	static int getSecond(CellKey cellKey)
	{
		return cellKey.firstColumn;
	}
}
