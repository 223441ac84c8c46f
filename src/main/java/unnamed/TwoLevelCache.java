package unnamed;

import java.util.HashMap;
import java.util.Map;

/**
 * A map that stays alive until
 * it reaches some level to
 * throw away.
 * 
 */
public class TwoLevelCache<K, V>
{
	public TwoLevelCache(int aInitialCapacity, int aLevelThreshold)
	{
		initialCapacity = aInitialCapacity;
		swapThreshold = aLevelThreshold;
	}

	public void clear()
	{
		if (primary != null)
		{
			disposeValues(primary);
			primary.clear();
		}

		if (secondary != null)
		{
			disposeValues(secondary);
			secondary.clear();
		}
	}

	public V get(K aKey)
	{
		if (primary == null)
			return null;

		V result = primary.get(aKey);

		if (result == null && secondary != null)
			result = secondary.get(aKey);

		return result;
	}

	public void put(K aKey, V aValue)
	{
		if (primary == null)
			primary = new HashMap<>(initialCapacity);

		if (primary.size() > swapThreshold)
		{
			if (secondary == null)
				secondary = new HashMap<>(swapThreshold);
			else
			{
				disposeValues(secondary);
				secondary.clear();
			}

			Map<K, V> temp = secondary;
			secondary = primary;
			primary = temp;
		}

		primary.put(aKey, aValue);
	}

	public V remove(K aKey)
	{
		if (primary == null)
			return null;

		V result = primary.remove(aKey);

		if (result != null)
		{
			if (secondary != null)
				secondary.remove(aKey);

			return result;
		} else
		{
			if (secondary == null)
				return null;

			result = secondary.remove(aKey);
			return result;
		}
	}

	private void disposeValues(Map<K, V> aMap)
	{
		for (V currValue : aMap.values())
		{
			if (currValue instanceof Releasable)
			{
				Releasable release = (Releasable) currValue;
				release.release();
			}
		}
	}

	/** The primary map that holds the current cached values. */
	private Map<K, V> primary;

	/** The secondary map that can be swapped if primary reaches a threshold. */
	private Map<K, V> secondary;

	/** The initial capacity of the primary map. */
	private int initialCapacity;

	/** The primary map size above which the maps are swapped. */
	private int swapThreshold;
}
