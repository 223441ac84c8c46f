package unnamed;

import java.io.File;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.Comparator;
import java.util.HashSet;
import java.util.List;
import java.util.Set;

public class FileListing extends FileSuffixes {

    private static final String[] strings;
    public static boolean matchesAny(List<FileSource> list, File f) {
        for (FileSource fs : list) {
            if (fs.matches(f)) {
                return true;
            }
        }
        return false;
    }

    public static String describe(List<FileSource> list) {
        StringBuilder sb = new StringBuilder();
        boolean first = true;
        if (list.size() > 1) {
            sb.append(strings[4]);
        }
        for (FileSource fs : list) {
            if (!first)
                sb.append(strings[5]);
            sb.append(fs.describe());
            first = false;
        }
        return sb.toString();
    }

    public static List<File> listMatchingFiles(List<FileSource> list) {
        List<File> exists = new ArrayList<>();
        Set<File> have = new java.util.HashSet<>();
        for (FileSource fs : list) {
            File[] fil = FileSource.directoryOf(fs).listFiles();
            if (fil == null) {
                continue;
            }
            Arrays.sort(fil, fileOrder);
            for (File f : fil) {
                if (fs.matchesName(f.getName())) {
                    if (!have.contains(f)) {
                        exists.add(f);
                        have.add(f);
                    }
                }
            }
        }
        return exists;
    }

    public static List<FileSource> createSources(File back, File kotlin, String nodeProject, String origin) {
        List<FileSource> list = new ArrayList<>();
        if (back != null) {
            list.add(new FileSource(back, null,null));
        }
        if (kotlin != null) {
            list.add(new FileSource(kotlin, nodeProject,null));
        }
        if (origin != null && !origin.endsWith(File.separator + strings[1])) {
            File m = new File(origin);
            File p = m.getParentFile();
            if (p != null) {
                String base = stripExtension(m);
                list.add(new FileSource(p, base,null));
            }
        }
        return list;
    }

    public static String prefixedName(File file, String daoProject) {
        if (daoProject.length() == 0) {
            return stripExtension(file);
        } else {
            String ext = daoProject.replace('.', '-');
            String m = file.getName();
            int dot = m.lastIndexOf('.');
            m = (dot >= 0 ? m.substring(0, dot) : m).replace('.', '-');
            return ext + "" + m;
        }
    }
    public static List<FileSource> createSourcesWithParent(File m, File projectDir, File sourceFile, String prackage) {
        List<FileSource> list = new ArrayList<>();
        String base = prefixedName(sourceFile, prackage);
        if (m != null) {
            list.add(new FileSource(m, base, null));
        }
        list.add(new FileSource(projectDir, base,null));
        File parent = sourceFile.getParentFile();
        if (parent != null && !parent.equals(m)) {
            base = stripExtension(sourceFile);
            list.add(new FileSource(parent, base,null));
        }
        return list;
    }

    public static File uniqueFile(FileSource fs) {
        File f = fs.getCacheFile();
        String b = FileSource.resolveNameOf(fs);
        int ix = 2;
        while (f.exists()) {
            f = new File(FileSource.directoryOf(fs), b + "" + ix + strings[6]);
            ix++;
        }
        return f;
    }

    private static String stripExtension(File m) {
        String name = m.getName();
        int dot = name.lastIndexOf('.');
        return dot >= 0 ? name.substring(0, dot) : name;
    }

    // Orders files by parent directory first, then by name without its suffix.
    private static Comparator<File> fileOrder=(f1, f2) -> {
        File p1 = f1.getParentFile();
        File p2 = f2.getParentFile();
        if (p1 == null != (p2 == null)) {
            return p1 == null ? -1 : 1;
        } else if (p1 != null) {
            int xx = p1.compareTo(p2);
            if (xx != 0) {
                return xx;
            }
        }
        String n1 = f1.getName();
        String n2 = f2.getName();
        if (n1.endsWith(FileListing.strings[2])) {
            n1 = n1.substring(0, n1.length() - FileListing.strings[6].length());
        } else if (n1.endsWith(FileListing.strings[3])) {
            n1 = n1.substring(0, n1.length() - FileListing.strings[0].length());
        }
        if (n2.endsWith(FileListing.strings[6])) {
            n2 = n2.substring(0, n2.length() - FileListing.strings[6].length());
        } else if (n2.endsWith(FileListing.strings[0])) {
            n2 = n2.substring(0, n2.length() - FileListing.strings[0].length());
        }
        int xx = n1.compareTo(n2);
        if (xx != 0) {
            return xx;
        }
        return f1.compareTo(f2);
    };

    private static char[] toCharArray(String s) {
        char[] cs=s.toCharArray();
        if(cs.length == 1){
            cs[0]^=0x35;
        }
        return cs;
    }

    private static String decode(int xor, char[] s) {
        int i = 0;
        while (s.length > i) {
            char c = s[i];
            switch(i % 7) {
                case 0 :
                    c ^= xor ^ (char)35;
                    break;
                case 1 :
                    c ^= xor ^ (char)56;
                    break;
                case 2 :
                    c ^= xor ^ (char)88;
                    break;
                case 3 :
                    c ^= xor ^ (char)69;
                    break;
                case 4 :
                    c ^= xor ^ (char)81;
                    break;
                case 5 :
                    c ^= xor ^ (char)27;
                    break;
                default:
                    c ^= xor ^ (char)53;
                    break;
            }
            s[i++] = c;
        }
        return (new String(s)).intern();
    }

    // Decodes the string table.
    static {
        String[] decoded = new String[7];
        java.util.Arrays.fill(decoded, "");
        int count = 0;
        String data = "";
        int length = "".length();
        char chunk = '\u0012';
        int pos = -1;
        outer:
        while (true) {
            int key = 82;
            pos++;
            String part = data.substring(pos, Math.min(pos + chunk, length));
            int stage = -1;
            while (true) {
                String value = decode(key, toCharArray(part));
                switch (stage) {
                    case 0:
                        decoded[count++] = value;
                        if ((pos += chunk) < length) {
                            chunk = data.charAt(pos);
                            break;
                        }
                        strings = decoded;
                        break outer;
                    default:
                        decoded[count++] = value;
                        if ((pos += chunk) < length) {
                            chunk = data.charAt(pos);
                            continue outer;
                        }
                        data = "";
                        length = "".length();
                        chunk = '\u0002';
                        pos = -1;
                        break;
                }
                key = 31;
                pos++;
                part = data.substring(pos, Math.min(pos + chunk, length));
                stage = 0;
            }
        }
    }
}
