package unnamed;

import java.io.File;
import java.io.FileNotFoundException;
import java.io.IOException;
import java.util.ArrayList;
import java.util.Collections;
import java.util.Enumeration;
import java.util.List;
import java.util.jar.JarEntry;
import java.util.jar.JarFile;

/**
 * Lists the classes of one package in each source (a folder or a jar file) and hands each class file's name to the
 * hook, with one class loader that reads from all the sources. Inner classes are left out. A source that can't be
 * read goes to the hook's onArguments.
 */
public class ClassScanner {

	public static void scan(List<NamePair> sources, LaunchHook hook, String packageName) {
		PluginClassLoader loader = new PluginClassLoader();
		String packagePath = packageName.replace('.', '/');
		// The default package (empty name) gives a null install folder.
		String installDir = packageName.length() == 0 ? null : packageName;
		for (NamePair source : sources) {
			String path = NamePair.getKey(source);
			// A source without its own label is reported under its path.
			String label = NamePair.getValue(source) == null ? path : NamePair.getValue(source);
			File file = new File(path);
			List<String> names;
			try {
				if (file.isDirectory()) {
					names = listFolder(new File(file, packagePath));
				}
				else if (file.isFile()) {
					names = listJar(file, packagePath);
				}
				else {
					throw new FileNotFoundException(path);
				}
				// Registered only once listing succeeds, so an unreadable source never reaches the
				// loader; later sources are still unregistered when these names go to the hook.
				loader.registerUrl(file.toURI().toURL());
			}
			catch (IOException e) {
				hook.onArguments(new String[] { label, ExceptionMessages.getErrorMessage(e) });
				continue;
			}
			// Sorted so the hook gets names in a stable order.
			Collections.sort(names);
			for (String name : names) {
				hook.onLaunch(name, installDir, label, loader);
			}
		}
	}

	private static boolean isTopLevelClass(String name) {
		// Needs a name before the suffix; any '$' marks an inner class, which is left out.
		return name.endsWith(ExecutionContext.CLASS_SUFFIX) && name.length() > ExecutionContext.CLASS_SUFFIX.length() && name.indexOf('$') < 0;
	}

	private static List<String> listFolder(File dir) {
		List<String> names = new ArrayList<>();
		String[] children = dir.list();
		// A missing package folder gives no classes rather than an error.
		if (children == null) {
			return names;
		}
		for (String child : children) {
			if (isTopLevelClass(child) && new File(dir, child).isFile()) {
				names.add(child);
			}
		}
		return names;
	}

	private static List<String> listJar(File jar, String packagePath) throws IOException {
		List<String> names = new ArrayList<>();
		String prefix = packagePath.length() == 0 ? "" : packagePath + '/';
		try (JarFile jarFile = new JarFile(jar)) {
			Enumeration<JarEntry> entries = jarFile.entries();
			while (entries.hasMoreElements()) {
				JarEntry entry = entries.nextElement();
				String entryName = entry.getName();
				if (entry.isDirectory() || !entryName.startsWith(prefix)) {
					continue;
				}
				String name = entryName.substring(prefix.length());
				// A '/' left after the prefix means a subpackage, which is not listed.
				if (name.indexOf('/') < 0 && isTopLevelClass(name)) {
					names.add(name);
				}
			}
		}
		return names;
	}

	/** The sources of a scan from their paths, one a path. */
	public static List<NamePair> fromList(List<String> paths) {
		List<NamePair> sources = new ArrayList<>();
		for (String path : paths) {
			sources.add(new NamePair(path));
		}
		return sources;
	}
}
