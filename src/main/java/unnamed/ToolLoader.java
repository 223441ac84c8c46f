/*
 * Finds tool classes in a list of sources, creates each one through a constructor that takes a
 * ToolCreateData, and keeps the tools sorted by menu name and indexed by data id. Loading is lazy:
 * getTools reloads only while needsReload is set, which is true at construction and after every
 * setSources. During the scan, ToolLoaderListener feeds each class it finds into loadToolClass. A
 * failure at any step is sent to the error sink as split lines, and that class is skipped.
 */
package unnamed;

import java.io.File;
import java.io.PrintWriter;
import java.io.StringWriter;
import java.lang.reflect.Constructor;
import java.lang.reflect.InvocationTargetException;
import java.util.ArrayList;
import java.util.Comparator;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

import solsavo.PluginOptOut;
import solsavo.Tool;
import solsavo.tool.ToolCreateData;

public class ToolLoader
{
	private List<Class<?>> toolClasses;
	private List<Tool> tools;
	private Map<String, Tool> toolsById;
	private List<NamePair> sources;
	MessageSink errorSink;
	/**
	 * Starts true, so the first getTools call triggers a load.
	 */
	private boolean needsReload = true;
	/**
	 * Passed to the scanner, which routes found classes back into loadToolClass and scanner
	 * messages to errorSink.
	 */
	private LaunchHook listener = new ToolLoaderListener(this);
	private static Class<?>[] constructorArgTypes;
	/**
	 * Orders tools by menu name, then by hashCode to separate tools with equal names.
	 */
	private static Comparator<Tool> menuOrder;
	private static final String[] messages;
	
	public ToolLoader(MessageSink errorSink, List<NamePair> sources)
	{
		this.errorSink = errorSink;
		this.sources = sources;
	}
	
	/**
	 * Skips tools whose classpath is null and puts a separator only between entries; e.g. "a",
	 * null, "b" give "a:b" where the separator is ':'.
	 */
	public String buildClasspath()
	{
		StringBuilder classpathBuilder = new StringBuilder();
		for (Tool tool : getTools())
		{
			String path = tool.getClasspath();
			if (path == null)
				continue;
			
			if (classpathBuilder.length() > 0)
				classpathBuilder.append(File.pathSeparator);
			classpathBuilder.append(path);
		}
		
		return classpathBuilder.toString();
	}
	
	public List<Tool> getTools()
	{
		if (needsReload)
		{
			needsReload = false;
			loadTools(sources);
		}
		
		// Returns a copy, so callers cannot change the loader's own list.
		return new ArrayList<>(tools);
	}
	
	public void setSources(List<NamePair> sources)
	{
		needsReload = true;
		this.sources = sources;
	}
	
	public Tool getToolById(String id)
	{
		// Called only for its side effect: it makes sure toolsById has been filled.
		getTools();
		return toolsById.get(id);
	}
	
	final void loadToolClass(String name, String location, String codebase, ClassLoader loader)
	{
		// Cuts the last six characters, the length of ".class"; e.g. "pkg.Tool.class" becomes
		// "pkg.Tool". A name shorter than six characters throws StringIndexOutOfBoundsException.
		String toolClassName = name.substring(0, name.length() - 6);
		Class<?> toolClass = ReflectionHelper.loadClass(loader, toolClassName, null);
		// A class that could not be loaded is skipped here without a report.
		if (toolClass == null)
			return;
		
		toolClasses.add(toolClass);
	}
	
	private void loadTools(List<NamePair> sources)
	{
		// A new list on every load; the scan below fills it through the listener callbacks.
		toolClasses = new ArrayList<>();
		ClassScanner.scan(sources, this.listener, messages[1]);
		
		tools = new ArrayList<>();
		toolsById = new HashMap<>();
		for (Class<?> toolClass : toolClasses)
		{
			// call the correct constructor
			if (constructorArgTypes == null)
				constructorArgTypes = new Class<?>[] { ToolCreateData.class };
			// One-slot holder that the reflection helpers fill with the cause when they return
			// null.
			Throwable[] exception = new Throwable[1];
			Constructor<?> constructor = null;
			try { constructor = ReflectionHelper.getConstructor(toolClass, exception, constructorArgTypes); }
			catch (Throwable e)
			{
				this.errorSink.report(((messages[8]
					+ AccessChecker.getClassName(toolClass)
					+ messages[2]
							+ e)).split(messages[4]));
				continue;
			}
			
			if (constructor == null)
			{
				this.errorSink.report((messages[12]
					+ AccessChecker.getClassName(toolClass) + messages[7]+exception[0]).split(messages[3]));
				continue;
			}
			
			SolsaVoToolCreateData data = new SolsaVoToolCreateData();
			Object o = ReflectionHelper.newInstance(constructor, exception, (Object)data);
			if (o == null)
			{
				if (exception[0] instanceof InvocationTargetException)
				{
					// Unwraps the exception thrown by the constructor itself. A PluginOptOut skips
					// the class without any report.
					exception[0] = ((InvocationTargetException)exception[0]).getTargetException();
					if (exception[0] instanceof PluginOptOut)
						continue;
					// The full stack trace goes into the message, which is then split into lines
					// for the sink.
					StringWriter w = new StringWriter();
					exception[0].printStackTrace(new PrintWriter(w));
					String msg = (messages[5]
							+ AccessChecker.getClassName(toolClass) + messages[6] + w);
					this.errorSink.report(msg.split(messages[3]));
				}
				else
				{
					this.errorSink.report((messages[0]
							+ AccessChecker.getClassName(toolClass) + messages[11] + exception[0]).split(messages[3]));
				}
				continue;
			}
			// A class that can be constructed but does not implement Tool is reported and dropped.
			if (!(o instanceof Tool))
			{
				this.errorSink.report(new String[] {
						messages[10]
						+ AccessChecker.getClassName(toolClass)
						+ messages[9] });
				continue;
			}
			
			Tool t = (Tool)o;
			tools.add(t);
			// When two tools share a data id, the later one replaces the earlier in the map, but
			// both stay in the list.
			toolsById.put(t.getDataId(), t);
		}
		
		// Sorted once per load; getTools hands out copies in this order.
		tools.sort(menuOrder);
	}
	
	/**
	 * Fills the message table from packed text: each part is read at a known length, transformed
	 * with decode, and followed by a char that gives the next part's length. When the first block
	 * runs out, a second block with its own first length and key continues filling the same array.
	 */
	static
	{
		String[] decoded = new String[13];
		java.util.Arrays.fill(decoded, "");
		int count = 0;
		String packed = "";
		int packedLength = packed.length();
		char partLength = '(';
		int pos = -1;
		int key = 8;
		boolean secondBlock = false;
		while (packedLength > 0)
		{
			pos++;
			decoded[count++] = decode(key, toChars(packed.substring(pos, pos + partLength)));
			if ((pos += partLength) < packedLength)
			{
				partLength = packed.charAt(pos);
				continue;
			}
			if (secondBlock)
				break;
			
			// the remaining strings come from a second block with another key
			secondBlock = true;
			packed = "";
			packedLength = packed.length();
			partLength = ')';
			pos = -1;
			key = 27;
		}
		messages = decoded;
		
		menuOrder = Comparator.comparing(Tool::getMenuName)
				.thenComparingInt(Object::hashCode);
	}
	
	/**
	 * A one-character part gets one extra XOR; longer parts are returned unchanged.
	 */
	private static char[] toChars(String s)
	{
		char[] chars = s.toCharArray();
		if (chars.length == 1)
			chars[0] ^= 0x16;
		return chars;
	}
	
	/**
	 * Changes the array in place, XORing each char with key ^ a mask chosen by its position modulo
	 * 7, then interns the result.
	 */
	private static String decode(int key, char[] chars)
	{
		for (int n = 0; n < chars.length; n++)
		{
			int mask;
			switch (n % 7)
			{
				case 0:
					mask = 62;
					break;
				case 1:
					mask = 38;
					break;
				case 2:
					mask = 88;
					break;
				case 3:
					mask = 59;
					break;
				case 4:
					mask = 60;
					break;
				case 5:
					mask = 62;
					break;
				default:
					mask = 22;
					break;
			}
			chars[n] = (char)(chars[n] ^ (key ^ mask));
		}
		return new String(chars).intern();
	}

	/**
	 * The sources given at construction, captured on the first setItems call, so later calls add
	 * to those rather than to earlier additions.
	 */
	private List<NamePair> baseSources;

	/** Adds the items to the sources the loader was made with; if that changes them, the tools load again on the next getTools. */
	public void setItems(List<NamePair> items)
	{
		if (baseSources == null)
			baseSources = sources;
		List<NamePair> all = new ArrayList<>(baseSources);
		all.addAll(items);
		// The reload is skipped only when the combined list matches the current sources key by
		// key, in order. E.g. base [A] plus items [B], against current sources [A, B], changes
		// nothing.
		if (all.size() == sources.size())
		{
			boolean same = true;
			for (int i = 0; i < all.size() && same; i++)
				same = NamePair.getKey(all.get(i)).equals(NamePair.getKey(sources.get(i)));
			if (same)
				return;
		}
		setSources(all);
	}
}
