/*
 * Keeps a static, lazily built list of ResourceFile entries gathered from two places. The root
 * from AppDirectories is scanned once. A subdirectory of the AppDirectories2 root is created if
 * missing and rescanned on every load call. When a scan reports new entries, the list is rebuilt
 * from both file maps, repeated titles are numbered, the name map is refilled from every entry,
 * and the list is sorted by ResourceFile.ORDER. Both getAll and findByName trigger the first load
 * themselves.
 */
package unnamed;

import java.io.File;
import java.util.ArrayList;
import java.util.Collections;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

public class ResourceRegistry {
    private static List<ResourceFile> mods;
    private static File directory;
    private static Map<File, ResourceFile> byFile = new HashMap<>();
    private static Map<File, ResourceFile> byFileSecondary = new HashMap<>();
    private static Map<String, ResourceFile> byName = new HashMap<>();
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
        int chunkLength = 44;
        int position = -1;
        while (poolLength > 0) {
            position++;
            decoded[count++] = decode(74, unmask(pool.substring(position, position + chunkLength)));
            if ((position += chunkLength) >= poolLength) {
                break;
            }
            chunkLength = pool.charAt(position);
        }
        STRINGS = decoded;
    }

    public static boolean load() {
        boolean newModsLoaded = false;
        // The first source is scanned only once, while mods is still null.
        if (mods == null) {
            mods = new ArrayList<>();
            newModsLoaded |= ResourceFile.loadAll(byFile, AppDirectories.getRootDir(), false);
        }

        File directory = AppDirectories2.getRootDir();
        if (directory != null) {
            // The directory is reassigned on every call; if the AppDirectories2 root is null, it
            // keeps its earlier value.
            ResourceRegistry.directory = new File(directory, STRINGS[1]);
            if (!ResourceRegistry.directory.exists()) {
                boolean modDirCreated = ResourceRegistry.directory.mkdir();
                if (!modDirCreated) {
                    // A failed mkdir is only logged, and the scan below still runs on that path.
                    ConsoleLog.logErrorLine(STRINGS[0] + ResourceRegistry.directory.getAbsolutePath() + STRINGS[2]);
                }
            }
        }

        // The second source is rescanned on every call, so files added there show up on a later
        // load.
        newModsLoaded |= ResourceFile.loadAll(byFileSecondary, ResourceRegistry.directory, true);

        // The list is rebuilt only when a scan reports new entries; otherwise order, numbering and
        // the name map stay as they were.
        if (newModsLoaded) {
            mods.clear();
            mods.addAll(byFile.values());
            mods.addAll(byFileSecondary.values());
            Map<String, Integer> nameCounts = new HashMap<>();

            // Number repeated titles so that duplicates can be told apart.
            for(ResourceFile mod : mods) {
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

            // The name map is cleared and refilled from both sources. When two entries share a
            // name, the one later in the unsorted list overwrites the earlier one.
            byName.clear();
            for (ResourceFile mod : mods) {
                byName.put(mod.getName(), mod);
            }

            // Sorting after the name map is filled does not affect lookups, only the order getAll
            // returns.
            mods.sort(ResourceFile.ORDER);
        }

        return newModsLoaded;
    }

    public static File getDirectory() {
        return ResourceRegistry.directory;
    }

    public static List<ResourceFile> getAll() {
        // Loads on first use, so callers need not call load before listing.
        if (mods == null) {
            ResourceRegistry.load();
        }

        // Read-only view over the live list, so later rebuilds show through it.
        return Collections.unmodifiableList(mods);
    }

    public static ResourceFile findByName(String name) {
        // Loads on first use, so the name map is filled before the lookup.
        if (mods == null) {
            load();
        }

        return byName.get(name);
    }

    private static char[] unmask(String text) {
        char[] chars = text.toCharArray();
        // A one-character chunk gets one extra XOR before decode.
        if (chars.length == 1) {
            chars[0] ^= 0x5c;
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
                    mask = 101;
                    break;
                case 1:
                    mask = 114;
                    break;
                case 2:
                    mask = 102;
                    break;
                case 3:
                    mask = 39;
                    break;
                case 4:
                    mask = 72;
                    break;
                case 5:
                    mask = 92;
                    break;
                default:
                    mask = 92;
                    break;
            }
            chars[index] = (char) (chars[index] ^ (key ^ mask));
        }
        return new String(chars).intern();
    }
}
