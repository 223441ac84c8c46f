package unnamed;

import java.awt.Component;
import java.io.File;

public final class ProjectFileGuard {
    private static final String[] strings;

    // Decodes the obfuscated string table.
    static {
        String[] decoded = new String[6];
        java.util.Arrays.fill(decoded, "");
        int count = 0;
        String packed = "";
        int length = ""
                .length();
        char chunkLength = '\u0006';
        int pos = -1;
        outer: while (true) {
            int key = 61;
            pos++;
            String chunk = packed.substring(pos, Math.min(pos + chunkLength, length));
            int stage = -1;
            while (true) {
                int previousStage = stage;
                String value = decode(key, unmask(chunk));
                switch (stage) {
                    case 0:
                        decoded[count++] = value;
                        if ((pos += chunkLength) < length) {
                            chunkLength = packed.charAt(pos);
                            break;
                        }
                        strings = decoded;
                        break outer;
                    default:
                        decoded[count++] = value;
                        if ((pos += chunkLength) < length) {
                            chunkLength = packed.charAt(pos);
                            continue outer;
                        }
                        packed = "";
                        length = ""
                                .length();
                        chunkLength = '*';
                        pos = -1;
                        break;
                }
                key = 92;
                pos++;
                chunk = packed.substring(pos, Math.min(pos + chunkLength, length));
                stage = 0;
            }
        }
    }

    private ProjectFileGuard() {
    }

    public static boolean confirmFileOutsideProject(Component parent, File file) {
        if(!isWithin(AppDirectories.getRootDir(), file)) {
            return true;
        }
        // File lies inside the project directory. Ask for confirmation.
        return MessageDialog.showChoiceDialog(
            parent,
            strings[0] + file.getAbsolutePath() + strings[4] + AppDirectories.getRootDir().getAbsolutePath() + strings[3],
            strings[2],
            strings[5],
            strings[1],
            false
        );
    }

    private static boolean isWithin(File directory, File file) {
        while(file != null) {
            if(file.equals(directory)) {
                return true;
            }
            file = file.getParentFile();
        }
        return false;
    }

    private static char[] unmask(String s) {
        char[] chars = s.toCharArray();
        if (chars.length == 1) {
            chars[0] ^= 9;
        }
        return chars;
    }

    private static String decode(int key, char[] chars) {
        int length = chars.length;
        char[] buffer = chars;
        int seed = key;
        int index = 0;
        while (true) {
            int remaining = length;
            char[] current = buffer;
            int currentSeed = seed;
            length = remaining;
            if (remaining <= index) {
                return new String(buffer).intern();
            }
            char[] target = buffer;
            int mask = seed;
            int position = index;
            char c = target[position];
            int salt;
            switch (index % 7) {
                case 0:
                    salt = 40;
                    break;
                case 1:
                    salt = 66;
                    break;
                case 2:
                    salt = 117;
                    break;
                case 3:
                    salt = 64;
                    break;
                case 4:
                    salt = 34;
                    break;
                case 5:
                    salt = 93;
                    break;
                default:
                    salt = 9;
                    break;
            }
            target[position] = (char) (c ^ (mask ^ salt));
            index++;
        }
    }
}
