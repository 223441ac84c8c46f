package unnamed;

import java.io.File;
import java.lang.reflect.Method;
import java.net.MalformedURLException;
import java.net.URI;
import java.net.URISyntaxException;
import java.net.URL;
import java.net.URLClassLoader;
import java.security.CodeSource;

public class ClassPathUtil
{
	private static final String[] lookupNames;

	static
	{
		String[] decoded = new String[3];
		java.util.Arrays.fill(decoded, "");
		int count = 0;
		String data = "";
		int length = "".length();
		char partLength = '\u0004';
		int pos = -1;
		while(length > 0)
		{
			pos++;
			decoded[count++] = decode(20, toChars(data.substring(pos, pos + partLength)));
			if((pos += partLength) >= length)
				break;
			partLength = data.charAt(pos);
		}
		lookupNames = decoded;
	}
	
    /**
     * Add jar or folder to classpath
     */
    public static boolean addFileToClassPath(File file)
    {
    	try
    	{
	        URL url = file.toURI().toURL();
	        return addUrlToClassPath(url);
    	}
    	catch(MalformedURLException ex)
    	{
    		return false;
    	}
    }
    
	/**
	 * Add an URL to the classpath
	 */
	public static boolean addUrlToClassPath(URL url)
	{
		if(Version.getCurrent().getMajor() >= 9)
			return false; //not supported from major version 9 on
			
		ClassLoader classLoader = ClassLoader.getSystemClassLoader();
        if (!(classLoader instanceof URLClassLoader))
        	return false;

        Method method = ReflectionHelper.getDeclaredMethod(URLClassLoader.class, lookupNames[1], null, URL.class);
        if(method == null)
        	return false;

    	if(!AccessChecker.makeAccessible(method))
    		return false;

        Throwable[] thrown = new Throwable[1];
        ReflectionHelper.invokeMethod(method, classLoader, thrown, url);
        return thrown[0] == null;
	}
	
	/**
	 * Gets the root directory through which the class has been loaded 
	 */
	public static File getClassDirectory(Class<?> cls)
	{
		File file = getClassLocation(cls);
		if(file == null || file.isDirectory())
			return file;
			
		File dir = file.getParentFile(); 
		return (dir != null) ? dir : file;
	}

	/**
	 * Gets the file through which the class has been loaded 
	 */
	public static File getClassLocation(Class<?> cls)
	{
		CodeSource src = cls.getProtectionDomain().getCodeSource();
		URL url = null;
		if(src != null)
			url = src.getLocation();
		
		if(url == null)
			url = cls.getResource(AccessChecker.getSimpleClassName(cls)+lookupNames[2]);
		
		if(url == null)
			url = cls.getResource("");

		if(url == null)
			return null;
			
		File file = null;
		try
		{
			URI uri = new URI(url.toString());
			file = new File(uri);
		}
		catch(URISyntaxException | IllegalArgumentException ex)
		{
			//fall back to converting the url below
		}

		if(file == null)
			file = new File(UrlFileConverter.toFile(url));
		
		if(file.isDirectory() || StringEscapes.endsWithIgnoreCase(file.getName(), lookupNames[0]))
			return file;

		File dir = file.getParentFile();
		return (dir != null) ? dir : file;
	}

	private static char[] toChars(String s)
	{
		char[] chars = s.toCharArray();
		if(chars.length == 1)
			chars[0] ^= 0x2d;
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
				case 0: mask = 88; break;
				case 1: mask = 115; break;
				case 2: mask = 65; break;
				case 3: mask = 93; break;
				case 4: mask = 84; break;
				case 5: mask = 83; break;
				default: mask = 45; break;
			}
			chars[i] = (char)(chars[i] ^ (key ^ mask));
		}
		return new String(chars).intern();
	}
}
