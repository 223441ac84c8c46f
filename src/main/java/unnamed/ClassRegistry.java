package unnamed;

import java.util.ArrayList;
import java.util.Comparator;
import java.util.HashMap;
import java.util.List;
import java.util.Map;
import java.util.Set;

public class ClassRegistry {
  private List<NamePair> sources;
  private boolean dirty = true;
  private Map<String, Map<ClassLoader, Map<String, String>>> index;
  private Comparator<Class<?>> classOrder = (Class<?> a, Class<?> b) -> {
    String aName = AccessChecker.getClassName(a), bName = AccessChecker.getClassName(b);
    if (aName.equals(strings[5])) {
      return -1;
    } else if (bName.equals(strings[2])) {
      return 1;
    }
    return aName.substring(aName.lastIndexOf('_') + 1).compareTo(bName.substring(bName.lastIndexOf('_') + 1));
  };
  private LaunchHook indexer;
  ErrorReporter2 reporter;
  private static final String[] strings;

  // Decodes the obfuscated string table.
  static {
    String[] decoded = new String[7];
    java.util.Arrays.fill(decoded, "");
    int count = 0;
    String packed = "";
    int packedLength = "".length();
    char chunkLength = '\u0002';
    int pos = -1;
    outer:
    while (true) {
      int key = 79;
      pos++;
      String chunk = packed.substring(pos, Math.min(pos + chunkLength, packedLength));
      int pass = -1;
      while (true) {
        String value = decode(key, unmask(chunk));
        switch (pass) {
          case 0:
            decoded[count++] = value;
            if ((pos += chunkLength) < packedLength) {
              chunkLength = packed.charAt(pos);
              break;
            }
            strings = decoded;
            break outer;
          default:
            decoded[count++] = value;
            if ((pos += chunkLength) < packedLength) {
              chunkLength = packed.charAt(pos);
              continue outer;
            }
            packed = "";
            packedLength = "".length();
            chunkLength = '\f';
            pos = -1;
            break;
        }
        key = 40;
        pos++;
        chunk = packed.substring(pos, Math.min(pos + chunkLength, packedLength));
        pass = 0;
      }
    }
  }

  public ClassRegistry(ErrorReporter2 reporter, List<NamePair> namePairs) {
    this.indexer = new RegistryCallbacks(this);
    this.reporter = reporter;
    this.sources = namePairs;
  }

  public List<Class<?>> findClasses(List<String> readyPackages) {
    List<NamePair> indexSources = null;
    synchronized (this) {
      if (dirty) {
        dirty = false;
        indexSources = sources;
      }
    }
    if (indexSources != null) {
      rebuildIndex(indexSources);
    }

    List<Class<?>> classes = new ArrayList<Class<?>>();
    for (String readyPackage : readyPackages) {
      Map<ClassLoader, Map<String, String>> loaders = index.get(readyPackage);
      if (loaders != null) {
        for (Map.Entry<ClassLoader, Map<String, String>> entry : loaders.entrySet()) {
          ClassLoader loader = entry.getKey();
          Set<String> names = entry.getValue().keySet();
          for (String name : names) {
            Class<?> cls = ReflectionHelper.loadClass(loader, name, null);
            if (cls != null) {
              classes.add(cls);
            }
          }
        }
      }
    }
    classes.sort(classOrder);
    return classes;
  }

  public synchronized void setSources(List<NamePair> sources) {
    this.dirty = true;
    this.sources = sources;
  }

  final void register(String manifestEntryName, String installDir, String jarFileName, ClassLoader loader) {
    String className = manifestEntryName.substring(0, manifestEntryName.length() - 6);

    int id = manifestEntryName.lastIndexOf('_');
    if (id < 1) {
      return;
    }
    String packageName = className.substring(0, id);

    packageName = NameUnescaper.unescape(packageName);
    if (packageName == null) {
      return;
    }

    Map<ClassLoader, Map<String, String>> loaders = index.get(packageName);
    if (loaders == null) {
      loaders = new HashMap<ClassLoader, Map<String, String>>();
      index.put(packageName, loaders);
    }
    String classKey = (installDir == null) ? className : (installDir + '.' + className);
    Map<String, String> classes = loaders.get(loader);
    if (classes == null) {
      classes = new HashMap<String, String>();
      loaders.put(loader, classes);
    }

    String existingJar = classes.get(classKey);
    if (existingJar != null) {
      reporter.report(new String[]{strings[6] + classKey + strings[0], strings[4] + existingJar + "", strings[1] + jarFileName + ""});
    } else {
      classes.put(classKey, jarFileName);
    }
  }


  private void rebuildIndex(List<NamePair> sources) {
    this.index = new HashMap<String, Map<ClassLoader, Map<String, String>>>();
    ClassScanner.scan(sources, this.indexer, strings[3]);
  }

  private static char[] unmask(String text) {
    char[] chars = text.toCharArray();
    if (chars.length == 1) {
      chars[0] ^= 0x1b;
    }
    return chars;
  }

  private static String decode(int key, char[] chars) {
    for (int index = 0; index < chars.length; index++) {
      int mask;
      switch (index % 7) {
        case 0:
          mask = 99;
          break;
        case 1:
          mask = 75;
          break;
        case 2:
          mask = 45;
          break;
        case 3:
          mask = 47;
          break;
        case 4:
          mask = 116;
          break;
        case 5:
          mask = 12;
          break;
        default:
          mask = 27;
          break;
      }
      chars[index] = (char) (chars[index] ^ (key ^ mask));
    }
    return new String(chars).intern();
  }
}
