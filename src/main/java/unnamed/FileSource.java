package unnamed;

import java.io.File;

public class FileSource {

    private File directory;
    private String baseName;
    private static final String[] strings;

    private FileSource(File dir, String name) {
        directory = dir;
        baseName = name;
    }

    public boolean matches(File file) {
        if (!matchesName(file.getName()))
            return false;
        return directory.equals(file.getParentFile());
    }

    public boolean matchesName(String name) {
        if (baseName == null)
            return true;
        String stem;
        if (name.endsWith(strings[10])) {
            stem = name.substring(0,
                    name.length() -
                            strings[10].length());
        } else if (name.endsWith(strings[3])) {
            stem = name.substring(0,
                    name.length() -
                            strings[3].length());
        } else {
            return false;
        }
        int dotIndex = stem.lastIndexOf('.');
        if (dotIndex < 0)
            return stem.equals(baseName);
        return stem.substring(0, dotIndex).equals(baseName);
    }

    @Override
    public boolean equals(Object other) {
        if (!(other instanceof FileSource)) {
            return false;
        } else {
            FileSource source = (FileSource) other;
            if (!directory.equals(source.directory))
                return false;
            if (baseName == null)
                return source.baseName == null;
            return baseName.equals(source.baseName);
        }
    }

    public String describe() {
        if (baseName == null)
            return strings[6] +
                    directory.getAbsolutePath() + "";
        return "" + baseName + strings[10] +
                strings[1] + baseName + strings[7] +
                strings[10] + strings[9] +
                baseName + strings[5] + strings[2] +
                baseName + strings[8] + strings[3] +
                strings[4] +
                directory.getAbsolutePath() + "";
    }

    public File getDirectory() {
        return directory;
    }

    @Override
    public int hashCode() {
        return directory.hashCode() + (baseName != null ? baseName.hashCode() * 761 : 0);
    }

    public File getCacheFile() {
        return new File(directory, resolveName() +
                strings[0]);
    }

    @Override
    public String toString() {
        return directory + "" + baseName;
    }


    private String resolveName() {
        if (baseName != null)
            return baseName;
        return FileSuffixes.getHeader();
    }

    static File directoryOf(FileSource source) {
        return source.directory;
    }

    FileSource(File dir, String name, AccessMarker marker) {
        this(dir, name);
    }

    static String resolveNameOf(FileSource source) {
        return source.resolveName();
    }

    // Decodes the text table.
    static {
        String[] decoded = new String[11];
        java.util.Arrays.fill(decoded, "");
        int count = 0;
        String obf = "";
        int obfLength = "".length();
        char chunkLength = '\u0012';
        int index = -1;
        outer:
        while (true) {
            int key = 27;
            index++;
            String chunk = obf.substring(index, Math.min(index + chunkLength, obfLength));
            int stage = -1;
            while (true) {
                String dec = decryptString(key, prepareKey(chunk));
                switch (stage) {
                    case 0:
                        decoded[count++] = dec;
                        if ((index += chunkLength) < obfLength) {
                            chunkLength = obf.charAt(index);
                            break;
                        }
                        strings = decoded;
                        break outer;
                    default:
                        decoded[count++] = dec;
                        if ((index += chunkLength) < obfLength) {
                            chunkLength = obf.charAt(index);
                            continue outer;
                        }
                        obf = "";
                        obfLength = "".length();
                        chunkLength = '\u0004';
                        index = -1;
                        break;
                }
                key = 53;
                index++;
                chunk = obf.substring(index, Math.min(index + chunkLength, obfLength));
                stage = 0;
            }
        }
    }

    private static char[] prepareKey(String str) {
        char []result = str.toCharArray();	
        if (result.length == 1) {
            result[0] = (char) (result[0] ^ 71);
        }
        return result;
    }

    // Decodes the characters in place with a key that cycles every seven positions.
    private static String decryptString(int val, char[] obf) {
        int len = obf.length;						
        char[] value = obf;
        int i = 0;
        while (len > i) {							
            char c = value[i];						
            int mask;
            switch (i % 7) {						
            case 0:								
                mask = 59;
                break;
            case 1: 
                mask = 122;
                break;
            case 2:
                mask = 33;
                break;
            case 3: 
                mask = 61;
                break;
            case 4:	
                mask = 68;
                break;
            case 5:
                mask = 106;
                break;					
            default:
                mask = 71;
                break;
            }
            value[i] = (char) (c ^ (val ^ mask));		
            i = i + 1;							
        }
        return new String(obf).intern();		
    } 
}
