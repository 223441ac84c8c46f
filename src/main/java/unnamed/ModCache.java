/*
 * Keeps a static, lazily built list of SchemeFile entries gathered from two places. The root from
 * AppDirectories is scanned once. A subdirectory of the AppDirectories2 root is created if missing
 * and rescanned on every load call. When a scan reports new entries, the list is rebuilt from both
 * file maps, repeated titles are numbered, and the list is sorted by SchemeFile.ORDER. Name
 * lookups use a map passed only to the first scan, and getAll expects load to have run already.
 */
package unnamed;

import java.io.File;
import java.util.ArrayList;
import java.util.Collections;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

public class ModCache {
    private static List<SchemeFile> mods;
    private static File directory;
    /**
     * Keyed by file for the first and second sources; their values are merged into the combined
     * list on each rebuild.
     */
    private static Map<File, SchemeFile> byFile = new HashMap<>();
    private static Map<File, SchemeFile> byFileSecondary = new HashMap<>();
    private static Map<String, SchemeFile> byName = new HashMap<>();
    /**
     * Text used for the subdirectory name and the error message, filled once by the static block.
     */
    private static final String[] STRINGS;

    static {
        String[] decoded = new String[3];
        java.util.Arrays.fill(decoded, "");
        int count = 0;
        String pool = "";
        int poolLength = pool.length();
        // Each chunk after the first takes its length from the pool character that follows the
        // previous chunk.
        int chunkLength = 2;
        int position = -1;
        while (poolLength > 0) {
            position++;
            decoded[count++] = decode(13, unmask(pool.substring(position, position + chunkLength)));
            if ((position += chunkLength) >= poolLength) {
                break;
            }
            chunkLength = pool.charAt(position);
        }
        STRINGS = decoded;
    }

    public static SchemeFile findByName(String name) {
        // Runs a first load when needed, so the first scan has filled byName before the lookup.
        if (mods == null) {
            load();
        }

        return byName.get(name);
    }

    public static boolean load() {
        boolean newModsLoaded = false;
        // The first source is scanned only once, while mods is still null.
        if (mods == null) {
            mods = new ArrayList<>();
            newModsLoaded |= SchemeFile.loadAll(byFile, byName, AppDirectories.getRootDir(), false);
        }

        File directory = AppDirectories2.getRootDir();
        if (directory != null) {
            // The directory is reassigned on every call; if the AppDirectories2 root is null, it
            // keeps its earlier value.
            ModCache.directory = new File(directory, STRINGS[2]);
            if (!ModCache.directory.exists()) {
                boolean modDirCreated = ModCache.directory.mkdir();
                if (!modDirCreated) {
                    // A failed mkdir is only logged, and the scan below still runs on that path.
                    ConsoleLog.logErrorLine(STRINGS[1] + ModCache.directory.getAbsolutePath() + STRINGS[0]);
                }
            }
        }

        // The second source is rescanned on every call and gets no name map, unlike the first
        // scan.
        newModsLoaded |= SchemeFile.loadAll(byFileSecondary, null, ModCache.directory, true);

        // The list is rebuilt only when a scan reports new entries; otherwise it keeps its earlier
        // order and numbering.
        if (newModsLoaded) {
            mods.clear();
            mods.addAll(byFile.values());
            mods.addAll(byFileSecondary.values());
            Map<String, Integer> nameCounts = new HashMap<>();

            // Number repeated titles so that duplicates can be told apart.
            for(SchemeFile mod : mods) {
                Integer oldCount = nameCounts.get(mod.getTitle());
                Integer newCount;
                if (oldCount == null) {
                    newCount = 1;
                } else {
                    newCount = oldCount + 1;
                    // The first entry with a title gets no number and later ones get 2, 3 and so
                    // on, following map iteration order before the sort.
                    mod.setDuplicateNumber(newCount);
                }

                nameCounts.put(mod.getTitle(), newCount);
            }

            mods.sort(SchemeFile.ORDER);
        }

        return newModsLoaded;
    }

    public static File getDirectory() {
        return ModCache.directory;
    }

    public static List<SchemeFile> getAll() {
        // Read-only view over the live list, so later rebuilds show through it.
        return Collections.unmodifiableList(mods);
    }

    private static char[] unmask(String text) {
        char[] chars = text.toCharArray();
        // A one-character chunk gets one extra XOR before decode.
        if (chars.length == 1) {
            chars[0] ^= 0x2a;
        }
        return chars;
    }

    /**
     * XORs each character with the key combined with a mask that cycles every seven positions,
     * then interns the result.
     */
    private static String decode(int key, char[] chars) {
        for (int index = 0; index < chars.length; index++) {
            int mask;
            switch (index % 7) {
                case 0:
                    mask = 54;
                    break;
                case 1:
                    mask = 116;
                    break;
                case 2:
                    mask = 15;
                    break;
                case 3:
                    mask = 97;
                    break;
                case 4:
                    mask = 83;
                    break;
                case 5:
                    mask = 76;
                    break;
                default:
                    mask = 42;
                    break;
            }
            chars[index] = (char) (chars[index] ^ (key ^ mask));
        }
        return new String(chars).intern();
    }
}
