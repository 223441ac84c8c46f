package unnamed;

import java.io.File;
import java.net.MalformedURLException;
import java.net.URL;
import java.util.Comparator;
import java.util.List;
import java.util.Objects;

class ClassEntry implements Comparable<ClassEntry> {
    private String name;
    private String descriptor;
    private boolean method;
    private boolean synthetic;
    private ClassEntry parent;
    private String className;
    private String owner;
    private int flags;
    private boolean deprecated;
    final GraphView graphView;

    private static final String[] strings;
    static {
        String[] decoded = new String[8];
        java.util.Arrays.fill(decoded, "");
        int count = 0;

        String packed = "";
        int packedLength = packed.length();
        char chunkLength = '\b';
        int pos = -1;

        outer:
        while (packedLength > 0) {
            int key = 41;
            pos++;
            String chunk = packed.substring(pos, pos + chunkLength);
            int phase = -1;

            while (true) {
                String value = decode(key, decodeChars(chunk));

                switch (phase) {
                    case 0:
                        decoded[count++] = value;
                        if ((pos += chunkLength) < packedLength) {
                            chunkLength = packed.charAt(pos);
                            break;
                        }
                        break outer;

                    default:
                        decoded[count++] = value;
                        if ((pos += chunkLength) < packedLength) {
                            chunkLength = packed.charAt(pos);
                            continue outer;
                        }

                        packed = "";
                        packedLength = packed.length();
                        chunkLength = '\u0003';
                        pos = -1;
                        break;
                }

                key = 84;
                pos++;
                chunk = packed.substring(pos, pos + chunkLength);
                phase = 0;
            }
        }

        strings = decoded;
    }

    private ClassEntry(GraphView graphView, String name, boolean method, boolean synthetic, boolean deprecated) {
        this.graphView = graphView;
        this.name = name;
        this.method = method;
        this.synthetic = synthetic;
        this.deprecated = deprecated;
    }

    ClassEntry(GraphView graphView, String str) {
        this.graphView = graphView;
        String[] parts = GmlListUtil.split(str, 0, str.length());
        if (parts.length < 4) {
            name = strings[7];
            descriptor = strings[5];
            return;
        }

        name = parts[0];
        descriptor = parts[1];
        method = descriptor.length() > 0 && descriptor.charAt(0) == '(';
        synthetic = parts[2].length() > 0 && parts[2].charAt(0) == 'c';

        flags = -1;
        if (parts[3].length() > 0) {
            try {
                flags = Integer.parseInt(parts[3]);
            } catch (NumberFormatException e) {
            }
        }

        if (parts.length > 4 && parts[4].length() > 0)
            parent = new ClassEntry(graphView, parts[4]);

        if (parts.length > 5 && parts[5].length() > 0)
            owner = parts[5];

        if (parts.length > 6 && parts[6].length() > 0)
            className = parts[6];
    }

    ClassEntry(GraphView graphView, String name, String descriptor, String className) {
        this(graphView, name, descriptor, className, -1, null);
    }

    ClassEntry(GraphView graphView, String name, String descriptor, String className, int flags, String owner) {
        this.graphView = graphView;
        this.synthetic = name.startsWith(strings[4]);
        this.className = className;
        if (synthetic) {
            this.name = className;
        } else {
            this.name = name;
        }
        this.flags = flags;
        this.descriptor = descriptor;
        this.method = descriptor.length() > 0 && descriptor.charAt(0) == '(';
        this.owner = owner;
    }

    @Override
    public int compareTo(ClassEntry other) {
        int cmp = compareEntries(other);
        if (cmp != 0)
            return cmp;

        cmp = name.compareTo(other.name);
        if (cmp != 0)
            return cmp;

        return Objects.compare(descriptor, other.descriptor, Comparator.nullsFirst(Comparator.<String>naturalOrder()));
    }

    public String serialize() {
        return GmlListUtil.join(new String[] {
                name,
                descriptor,
                synthetic ? "" : "",
                flags != -1 ? Integer.toString(flags) : "",
                parent != null && parent.parent == null ? parent.serialize() : "",
                owner == null ? "" : owner,
                className == null ? "" : className});
    }

    @Override
    public boolean equals(Object o) {
        if (!(o instanceof ClassEntry))
            return false;

        return compareTo((ClassEntry) o) == 0;
    }

    public String toUrl() {
        if (className == null || graphView.sourceRoot == null)
            return null;

        File root = graphView.sourceRoot.getDirectory();
        if (root == null)
            return null;

        String classPath = className.replace('.', File.separatorChar) + strings[2];

        File classFile = new File(root, classPath);
        if (!classFile.exists())
            return null;

        URL url;
        try {
            url = classFile.toURI().toURL();
        } catch (IllegalArgumentException | MalformedURLException e) {
            return null;
        }

        String signature = owner != null ? owner : descriptor;

        StringBuilder fullDescriptor = new StringBuilder();
        SignatureParser.appendSignature(signature,
                0, signature.length(), name, fullDescriptor, null, synthetic, null,
                2 | (method && (flags & 0x80) != 0 ? 4 : 0)
        );

        return url + "" + fullDescriptor;
    }

    @Override
    public int hashCode() {
        int result = 16 * name.hashCode() + 8 * Objects.hashCode(descriptor) + 4 * flags + (method ? 1 : 0) + (synthetic ? 2 : 0);
        return result;
    }

    public boolean isSynthetic() {
        return parent != null ? parent.synthetic : synthetic;
    }

    public boolean isMethod() {
        return parent != null ? parent.method : method;
    }

    @Override
    public String toString() {
        if (graphView.hideLabels)
            return "";

        if (descriptor == null)
            return name;

        StringBuilder full = new StringBuilder();

        if (parent != null) {
            full.append(parent).append(strings[3]).append(name).append("");
            return full.toString();
        }

        if (flags != -1) {
            // names of the set flag bits, one per bit
            String[] flagList = !method && !synthetic ? GraphView.fieldFlagNames : GraphView.methodFlagNames;
            for (int i = 1, j = 0; i <= flags && j < flagList.length; i <<= 1, j++) {
                if ((flags & i) != 0 && flagList[j] != null)
                    full.append(flagList[j]).append(" ");

                if (i == 4 && (flags & 0x200L) != 0L)
                    full.append(strings[0]);
            }
        }

        String signature = owner != null ? owner : descriptor;

        List imports = null;
        ClassInfo classInfo = (ClassInfo) graphView.classInfos.get(className);
        if (classInfo != null) {
            imports = classInfo.typeParams;
        }

        SignatureParser.appendSignature(signature,
                0, signature.length(), name, full, null, synthetic, imports,
                1 | (method && (flags & 0x80) != 0 ? 4 : 0)
        );
        boolean deprecated = flags != -1 && (flags & 0x1000) != 0;

        return new StringBuilder().append(deprecated ? "" : "").append(name).append(method ? strings[1] : strings[6]).append(full).toString();
    }

    public int compareEntries(ClassEntry other) {
        if (parent != null)
            return parent.compareEntries(other);

        if (other.parent != null)
            return compareEntries(other.parent);

        if (method != other.method)
            return method ? 1 : -1;

        return synthetic == other.synthetic ? 0 : (synthetic ? -1 : 1);
    }

    static boolean isMethodOf(ClassEntry entry) {
        return entry.method;
    }

    static String descriptorOf(ClassEntry entry) {
        return entry.descriptor;
    }

    static int getFlags(ClassEntry entry) {
        return entry.flags;
    }

    ClassEntry(
            GraphView graphView,
            String name,
            boolean method,
            boolean synthetic,
            boolean deprecated,
            ConstructorTag constructorTag
    ) {
        this(graphView, name, method, synthetic, deprecated);
    }

    static boolean isDeprecated(ClassEntry entry) {
        return entry.deprecated;
    }

    static String getName(ClassEntry entry) {
        return entry.name;
    }

    static ClassEntry setParent(ClassEntry classEntry, ClassEntry parent) {
        return classEntry.parent = parent;
    }

    private static char[] decodeChars(String s) {
        char[] chars = s.toCharArray();
        if (chars.length == 1)
            chars[0] ^= 68;
        return chars;
    }

    private static String decode(int key, char[] chars) {
        for (int i = 0, len = chars.length; i < len; i++) {
            int modKey = 0;
            switch (i % 7) {
                case 0:
                    modKey = 71;
                    break;
                case 1:
                    modKey = 14;
                    break;
                case 2:
                    modKey = 126;
                    break;
                case 3:
                    modKey = 112;
                    break;
                case 4:
                    modKey = 69;
                    break;
                case 5:
                    modKey = 60;
                    break;
                default:
                    modKey = 68;
                    break;
            }
            chars[i] = (char) (chars[i] ^ key ^ modKey);
        }
        return new String(chars).intern();
    }
}
