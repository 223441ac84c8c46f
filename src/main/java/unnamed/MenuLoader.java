/*
 * Reads plain-text menu definition files into a static, process-wide list of sections, then
 * rebuilds a Swing menu from that list. Files come either from every entry of a local directory or
 * from each name listed in an index file at a URL. Each file is tagged with a group id from the
 * resolver, and buildMenu keeps only sections whose group matches the requested location or is -1.
 * Loading must come before buildMenu, and repeated loads append rather than replace.
 */
package unnamed;

import java.awt.event.ActionListener;
import java.io.File;
import java.net.MalformedURLException;
import java.net.URL;
import java.nio.charset.StandardCharsets;
import java.util.ArrayList;
import java.util.List;

import javax.swing.JComponent;
import javax.swing.JMenu;

public final class MenuLoader {
	/**
	 * Shared by every call; it grows with each parsed file and is not cleared here, so loading the
	 * same source twice duplicates its sections.
	 */
	private static List<MenuLoader> menus;
	static {
		menus = new ArrayList<>();
	}
	private String title;
	/**
	 * Resolver id of the file this section came from; -1 makes the section appear at every
	 * location.
	 */
	private int group;
	private List<MenuEntry> items;
	{
		items = new ArrayList<>();
	}

	private MenuLoader(String title, int location) {
		this.title = title;
		this.group = location;
	}

	public static void loadDirectory(File root, IdResolver resolver) {
		if (!root.isDirectory())
			return;
		String[] sub = root.list();
		if (sub == null)
			return;
		for (String name : sub) {
			// Entries that FileUtils cannot turn into a URL are skipped, and the resolver sees
			// only the bare entry name, not the full path.
			URL url = FileUtils.toUrl(new File(root, name));
			if (url == null)
				continue;
			parseMenuFile(url, name, resolver);
		}
	}

	public static void loadUrl(URL root, IdResolver resolver) {
		String text = FileUtils.read(root, StandardCharsets.UTF_8).getText();
		if (text == null)
			return;
		// Each trimmed line is resolved relative to the index URL itself, and lines that form
		// malformed URLs are skipped.
		for (String name : text.split("\n")) {
			name = name.trim();
			URL url;
			try {
				url = new URL(root, name);
			} catch (MalformedURLException e) {
				continue;
			}
			parseMenuFile(url, name, resolver);
		}
	}

	public static void buildMenu(JMenu menu, int location, ActionListener action) {
		// The parent menu gets the listener too, and every item created below shares it.
		ComponentUtil.attachListener((JComponent) menu, action);
		// Clearing first makes this a full rebuild, so it can be called again after more files
		// load.
		menu.removeAll();
		for (MenuLoader section : menus) {
			if (section.group != -1 && section.group != location)
				continue;
			JMenu newMenu = new JMenu(section.title, true);
			menu.add(newMenu);
			for (int j = 0; j < section.items.size(); ++j) {
				MenuEntry item = section.items.get(j);
				AliasedMenuItem newItem = new AliasedMenuItem(MenuEntry.getName(item));
				AliasedMenuItem.setAliases(newItem, MenuEntry.getLines(item));
				newItem.addActionListener(action);
				newMenu.add(newItem);
			}
		}
	}

	private static final String[] markers;
	static {
		// Each entry is stored length-prefixed and XOR-encoded
		String[] mark = new String[2];
		java.util.Arrays.fill(mark, "");
		int n = 0;
		String str = "";
		int length = str.length();
		int index = 2;
		int substringStart = -1;
		while (length > 0) {
			substringStart += 1;
			String string = decodeString(
					59, decodeChars(str.substring(substringStart, (substringStart += index))));
			mark[n++] = string;
			if (substringStart >= length)
				break;
			index = str.charAt(substringStart);
		}
		markers = mark;
	}

	private static void parseMenuFile(URL url, String name, IdResolver resolver) {
		String text = FileUtils.read(url, StandardCharsets.UTF_8).getText();
		if (text == null)
			return;
		String[] lines = text.split("\n");
		int id = resolver.resolve(name);
		MenuLoader menu = null;
		// A line starting with '!' opens a new section titled by the rest of the line. A line
		// starting with '#' starts an item in the current section and is dropped if no section
		// exists yet. Other lines outside an item are ignored, and a blank title or name becomes a
		// single space.
		for (int i = 0; i < lines.length;) {
			String line = lines[i++];
			if (line.length() == 0)
				continue;
			if (line.charAt(0) == '!') {
				line = line.substring(1).trim();
				if (line.length() == 0)
					line = " ";
				menu = new MenuLoader(line, id);
				menus.add(menu);
			} else if (line.charAt(0) == '#') {
				if (menu == null)
					continue;
				MenuEntry item = new MenuEntry();
				MenuEntry.setLines(item, new ArrayList<String>());
				menu.items.add(item);
				MenuEntry.setName(item, line.substring(1).trim());
				if (MenuEntry.getName(item).length() == 0)
					MenuEntry.setName(item, " ");
				// The inner loop advances the shared index i. Lines are skipped until one starts
				// with markers[0], then collected until one starts with markers[1]. Without an end
				// marker, it consumes the rest of the file.
				boolean longDescription = false;
				while (i < lines.length) {
					line = lines[i++];
					if (!longDescription) {
						if (line.startsWith(markers[0]))
							longDescription = true;
					} else {
						if (line.startsWith(markers[1]))
							break;
						MenuEntry.getLines(item).add(line);
					}
				}
			}
		}
	}

	private static char[] decodeChars(String encoded) {
		char[] chars = encoded.toCharArray();
		if (chars.length == 1) {
			// Only a single-character input is flipped here; longer inputs pass through unchanged
			// to decodeString.
			chars[0] ^= 0x55;
		}
		return chars;
	}

	// XOR-decodes the characters in place with the seed and a rotating seven-entry key
	private static String decodeString(int constant, char[] encodedStr) {
		int length = encodedStr.length;
		char[] key = encodedStr;
		int key2 = constant;
		char[] chars = key;
		int seed = key2;
		int limit = length;
		char index = 0;
		
		while (limit > index) {
			char current = chars[index];
			// The mask cycles through seven constants by index and is combined with the seed
			// before the XOR. The assignments inside the conditions only recompute the same
			// position.
			int position = index % 7;
			int mask = 0;
			if (position == mask) {
				mask = 45;
			} else if ((position = index % 7) == (mask = 1)) {
				mask = 82;
			} else if ((position = index % 7) == (mask = 2)) {
				mask = 91;
			} else if ((position = index % 7) == (mask = 3)) {
				mask = 106;
			} else if ((position = index % 7) == (mask = 4)) {
				mask = 112;
			} else if ((position = index % 7) == (mask = 5)) {
				mask = 65;
			} else {
				mask = 85;
			}
			chars[index] = (char) (current ^ (seed ^ mask));
			index++;
		}
		String str = new String(key);
		// Interning returns the canonical shared String instance.
		return str.intern();
	}
}
