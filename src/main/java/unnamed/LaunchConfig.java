/*
 * Holds the archive wizard's settings and converts them to one encoded string and back. Each
 * accessor is static and takes the config. The output file in use depends on the archive type: JAR
 * selects jarFile, and any other type selects exeFile. toConfigString writes seven items in a
 * fixed order, with the class paths and variables as nested encoded lists, and parseConfig reads
 * that layout back.
 */
package unnamed;

import java.util.ArrayList;
import java.util.LinkedHashMap;
import java.util.List;
import java.util.Map;

/**
 * The settings of the archive wizard: archive type, file-set mask, main class, output files, class path and manifest.
 */
public class LaunchConfig
{
	private ArchiveType archiveType = ArchiveType.JAR;
	private int mask;
	private String mainClass;
	private RelativeFile jarFile = new RelativeFile("");
	private RelativeFile exeFile = new RelativeFile("");
	private List<RelativeFile> classPaths = new ArrayList<>();
	/**
	 * Null until set or parsed; toConfigString treats null as no variables.
	 */
	private Map<String, String> variables;

	public static ArchiveType getArchiveType(LaunchConfig config)
	{
		return config.archiveType;
	}

	public static void setArchiveType(LaunchConfig config, ArchiveType type)
	{
		config.archiveType = type;
	}

	public static int getMask(LaunchConfig config)
	{
		return config.mask;
	}

	public static void setMask(LaunchConfig config, int mask)
	{
		config.mask = mask;
	}

	public static boolean hasMask(LaunchConfig config, int flag)
	{
		return (config.mask & flag) != 0;
	}

	public static String getRuntimeOptions(LaunchConfig config)
	{
		return config.mainClass;
	}

	public static void setRuntimeOptions(LaunchConfig config, String mainClass)
	{
		config.mainClass = mainClass;
	}

	/**
	 * Returns the live list, so changes made through it alter this config.
	 */
	public static List<RelativeFile> getClassPaths(LaunchConfig config)
	{
		return config.classPaths;
	}

	public static void setClassPaths(LaunchConfig config, List<RelativeFile> classPaths)
	{
		config.classPaths = classPaths;
	}

	public static Map<String, String> getVariables(LaunchConfig config)
	{
		return config.variables;
	}

	public static void setVariables(LaunchConfig config, Map<String, String> variables)
	{
		config.variables = variables;
	}

	public static RelativeFile getJarFile(LaunchConfig config)
	{
		return config.jarFile;
	}

	public static RelativeFile getExeFile(LaunchConfig config)
	{
		return config.exeFile;
	}

	/** The output file of the current archive type. */
	public static RelativeFile getMainFile(LaunchConfig config)
	{
		return config.archiveType == ArchiveType.JAR ? config.jarFile : config.exeFile;
	}

	public static void setOutputFile(LaunchConfig config, RelativeFile file)
	{
		if (config.archiveType == ArchiveType.JAR)
			config.jarFile = file;
		else
			config.exeFile = file;
	}

	/**
	 * A null main class is written as an empty item. Variables become a flat key, value, key,
	 * value list in the map's iteration order.
	 */
	public String toConfigString()
	{
		List<String> items = new ArrayList<>();
		items.add(archiveType.name());
		items.add(Integer.toString(mask));
		items.add(mainClass == null ? "" : mainClass);
		items.add(jarFile.getPath());
		items.add(exeFile.getPath());
		List<String> paths = new ArrayList<>();
		for (RelativeFile file : classPaths)
			paths.add(file.getPath());
		items.add(GmlListUtil.encodeList(paths));
		List<String> pairs = new ArrayList<>();
		if (variables != null)
		{
			for (Map.Entry<String, String> variable : variables.entrySet())
			{
				pairs.add(variable.getKey());
				pairs.add(variable.getValue());
			}
		}
		items.add(GmlListUtil.encodeList(pairs));
		return GmlListUtil.encodeList(items);
	}

	/**
	 * A string with fewer than seven items leaves every field unchanged. An empty main class reads
	 * back as null, and a trailing key without a value is dropped. An unknown archive type name
	 * throws from valueOf, and a non-numeric mask throws from parseInt after the archive type has
	 * already been set.
	 */
	public void parseConfig(String config)
	{
		String[] items = GmlListUtil.decode(config);
		if (items.length < 7)
			return;
		archiveType = ArchiveType.valueOf(items[0]);
		mask = Integer.parseInt(items[1]);
		mainClass = items[2].length() == 0 ? null : items[2];
		jarFile = new RelativeFile(items[3]);
		exeFile = new RelativeFile(items[4]);
		classPaths = new ArrayList<>();
		for (String path : GmlListUtil.decode(items[5]))
			classPaths.add(new RelativeFile(path));
		String[] pairs = GmlListUtil.decode(items[6]);
		// A fresh LinkedHashMap, so parsed variables keep their stored order and are not null
		// after a full parse.
		variables = new LinkedHashMap<>();
		for (int i = 0; i + 1 < pairs.length; i += 2)
			variables.put(pairs[i], pairs[i + 1]);
	}
}
