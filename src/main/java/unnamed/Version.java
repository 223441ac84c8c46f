package unnamed;

import java.util.ArrayList;
import java.util.List;

/**
 * Represents a version in the form of MAJOR.MINOR.PATCH-PRERELEASE+BUILD.
 * Variations like 1.2.3_4 are also supported.
 */
public class Version implements Comparable<Version>
{
	/**
	 * Cached instance returned by getCurrent
	 */
	private static Version current;
	
	private static String[] labels;
	
	private String versionString;
	private List<Integer> numbers = new ArrayList<Integer>();
	private String label = "";
	private int prereleaseNumber = -1;
	private int buildNumber = -1;

	private static final String[] strings;

	static
	{
		String[] decoded = new String[4];
		java.util.Arrays.fill(decoded, "");
		int count = 0;
		String data = "";
		int length = "".length();
		char partLength = '\u0002';
		int pos = -1;
		outer:
		while(length > 0)
		{
			int key = 97;
			pos++;
			String part = data.substring(pos, pos + partLength);
			boolean secondPart = false;
			while(true)
			{
				decoded[count++] = decode(key, toChars(part));
				if((pos += partLength) < length)
				{
					partLength = data.charAt(pos);
					if(!secondPart)
						continue outer;
				}
				else if(secondPart)
					break outer;
				else
				{
					data = "";
					length = "".length();
					partLength = '\f';
					pos = -1;
				}
				key = 94;
				pos++;
				part = data.substring(pos, pos + partLength);
				secondPart = true;
			}
		}
		strings = decoded;
		labels = new String[] { strings[3], strings[0] };
	}

	/**
	 * Initializes a new instance from a specified string
	 */
	public Version(String ver)
	{
		this.versionString = ver;
		
		int pos = 0;
		boolean first = true;
		boolean once = false;
		while(pos < ver.length())
		{
			if(!first)
			{
				if(ver.charAt(pos) != '.')
					break;
				pos++;
			}
			ScalarResult sr = SpecParser.parse(ver, pos);
			if(sr.isFailure())
				break;
			pos = sr.getNextIndex();
			int v = sr.getValue();
			if(!first || v != 1)
				numbers.add(v);
			else
				once = true;
			first = false;
		}
		
		if(once)
		{
			//number after underscore
			if(pos < ver.length() && ver.charAt(pos) == '_')
			{
				ScalarResult sr = SpecParser.parse(ver, pos + 1);
				pos = sr.getNextIndex();
				if(!sr.isFailure())
					numbers.add(sr.getValue());
			}
			//separator before label
			if(pos < ver.length() && (ver.charAt(pos) == '-' || ver.charAt(pos) == ' '))
				pos++;
			for(String lb : labels)
			{
				int len = lb.length(); 
				if(ver.regionMatches(true, pos, lb, 0, len))
				{
					pos += len;
					label = lb;
					ScalarResult sr = SpecParser.parse(ver, pos);
					if(sr.isFailure())
						break;
					buildNumber = sr.getValue();
					return;
				}
			}
			return;
		}
		
		//semantic version
		if(pos < ver.length() && ver.charAt(pos) == '-')
		{
			pos++;
			int start = pos;
			while(pos < ver.length() && isAlphaNumeric(ver.charAt(pos)))
				pos++;
			if(start == pos)
				return; //hyphen must be followed by label
			this.label = ver.substring(start, pos);
			if(label.matches(strings[1]))
				this.prereleaseNumber = Integer.parseInt(label);
		}
		if(pos+1 < ver.length() && ver.charAt(pos) == '+')
		{
			pos++;
			ScalarResult sr = SpecParser.parse(ver, pos);
			if(sr.isFailure())
				return;
			this.buildNumber = sr.getValue();
		}
	}
	
	/**
	 * Retrieves the version read from a system property, created once
	 */
	public static Version getCurrent()
	{
		if(current == null)
			current = new Version(System.getProperty(strings[2])); 
		return current;
	}
	
	private static boolean isAlphaNumeric(char c)
	{
		return (c >= 'a' && c <= 'z') || (c >= 'A' && c <= 'Z') || (c >= '0' && c <= '9');
	}
	
	@Override
	public int compareTo(Version ver)
	{
		int n = Math.max(numbers.size(), ver.numbers.size());
		for(int i = 0; i < n; i++)
		{
			int a = (i < numbers.size()) ? numbers.get(i) : 0;
			int b = (i < ver.numbers.size()) ? ver.numbers.get(i) : 0;
			if(a < b)
				return -1;
			else if(a > b)
				return 1;
		}
		
		if(this.prereleaseNumber != ver.prereleaseNumber)
			return (this.prereleaseNumber < ver.prereleaseNumber) ? -1 : 1;
		int cmp = this.label.compareTo(ver.label);
		if(cmp != 0)
			return cmp;
		
		return Integer.compare(this.buildNumber, ver.buildNumber);
	}
	
	@Override
	public boolean equals(Object obj)
	{
		if(!(obj instanceof Version))
			return false;
		return this.compareTo((Version)obj) == 0;
	}

	/**
	 * Retrieves the build number which is a non-negative integer,
	 * -1 if there is none.
	 */
	public int getBuildNumber()
	{
		return buildNumber;
	}

	/**
	 * Retrieves the major version number
	 */
	public int getMajor()
	{
		return (numbers.size() > 0) ? numbers.get(0) : 0;
	}

	/**
	 * Retrieves the i-th number from {0,1,2,...}
	 */
	public int getNumber(int i)
	{
		return (numbers.size() > i) ? numbers.get(i) : 0;
	}

	/**
	 * Retrieves the version string on which this instance is based
	 */
	public String getVersionString()
	{
		return versionString;
	}
	
	@Override
	public int hashCode()
	{
		return numbers.hashCode() + label.hashCode() * 781 + buildNumber * 9831;
	}

	private static char[] toChars(String s)
	{
		char[] chars = s.toCharArray();
		if(chars.length == 1)
			chars[0] ^= 0x49;
		return chars;
	}

	/**
	 * Reverses the xor-encoding of a stored string
	 */
	private static String decode(int key, char[] chars)
	{
		for(int i = 0; i < chars.length; i++)
		{
			int mask;
			switch(i % 7)
			{
				case 0: mask = 94; break;
				case 1: mask = 91; break;
				case 2: mask = 64; break;
				case 3: mask = 25; break;
				case 4: mask = 45; break;
				case 5: mask = 122; break;
				default: mask = 73; break;
			}
			chars[i] = (char)(chars[i] ^ (key ^ mask));
		}
		return new String(chars).intern();
	}
}
