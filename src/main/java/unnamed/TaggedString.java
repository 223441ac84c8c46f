package unnamed;

import java.io.File;

class TaggedString implements Openable {
    private String raw;
    private String override;
    private boolean enabled;
    private boolean readOnly;
    private static final String[] STRINGS;

    static {
        // Strings come from two encoded pools, each with its own key.
        String[] decoded = new String[6];
        java.util.Arrays.fill(decoded, "");
        int count = 0;
        String pool = "";
        int poolLength = pool.length();
        int chunkLength = 2;
        int position = -1;
        int key = 68;
        boolean secondPool = false;
        while (poolLength > 0) {
            position++;
            decoded[count++] = decode(key, unmask(pool.substring(position, position + chunkLength)));
            position += chunkLength;
            if (position < poolLength) {
                chunkLength = pool.charAt(position);
                continue;
            }
            if (secondPool) {
                break;
            }
            secondPool = true;
            pool = "";
            poolLength = pool.length();
            chunkLength = 3;
            position = -1;
            key = 80;
        }
        STRINGS = decoded;
    }

    TaggedString(String raw, boolean readOnly, String override) {
        if (raw.startsWith("")) {
            this.enabled = false;
            this.raw = raw.substring(1);
        } else {
            this.enabled = true;
            this.raw = raw;
        }

        this.readOnly = readOnly;
        this.override = override;
    }

    public String getDisplayValue() {
        String string = this.override == null ? this.raw : this.override;
        int delimiterIndex = string.indexOf(0);
        String displayed;
        if (delimiterIndex >= 0) {
            displayed = ValueTablePanel.codec.encode(string.substring(0, delimiterIndex)) + '\u0000' + ValueTablePanel.codec.encode(string.substring(delimiterIndex + 1));
        } else {
            displayed = ValueTablePanel.codec.encode(string);
        }

        return this.enabled ? displayed : "" + displayed;
    }

    @Override
    public String getNameAt(int desiredPart) {
        if (desiredPart == 2) {
            String path = this.getNameAt(0);
            File file = new File(path);
            if (!file.exists() && StringEscapes.endsWithIgnoreCase(path, STRINGS[5]) || file.exists() && !file.isDirectory()) {
                return STRINGS[2];
            }
        }

        int firstDelimiterIndex = this.raw.indexOf(0);
        if (firstDelimiterIndex < 0) {
            return desiredPart == 0 ? this.raw : "";
        } else if (desiredPart == 0) {
            return this.raw.substring(0, firstDelimiterIndex);
        } else {
            int secondDelimiterIndex = this.raw.indexOf(0, firstDelimiterIndex + 1);
            if (secondDelimiterIndex < 0) {
                return desiredPart == 1 ? this.raw.substring(firstDelimiterIndex + 1) : STRINGS[1];
            } else if (desiredPart == 1) {
                return this.raw.substring(firstDelimiterIndex + 1, secondDelimiterIndex);
            } else {
                return this.raw.substring(secondDelimiterIndex + 1).equals("") ? STRINGS[0] : STRINGS[4];
            }
        }
    }

    @Override
    public boolean isOpen() {
        return this.enabled;
    }

    public boolean isReadOnly() {
        return this.readOnly;
    }

    @Override
    public void setOpen(boolean isOpen) {
        this.enabled = isOpen;
    }

    public String toString() {
        int delimiterIndex = this.raw.indexOf(0);
        if (delimiterIndex < 0) {
            return this.raw;
        } else {
            String head = this.raw.substring(0, delimiterIndex);
            String tail = this.raw.substring(delimiterIndex + 1);
            return tail.length() == 0 ? head : head + STRINGS[3] + tail;
        }
    }

    static String setRaw(TaggedString target, String value) {
        target.raw = value;
        return value;
    }

    private static char[] unmask(String text) {
        char[] chars = text.toCharArray();
        if (chars.length == 1) {
            chars[0] ^= 0x45;
        }
        return chars;
    }

    private static String decode(int key, char[] chars) {
        for (int index = 0; index < chars.length; index++) {
            int mask;
            switch (index % 7) {
                case 0:
                    mask = 58;
                    break;
                case 1:
                    mask = 57;
                    break;
                case 2:
                    mask = 34;
                    break;
                case 3:
                    mask = 107;
                    break;
                case 4:
                    mask = 36;
                    break;
                case 5:
                    mask = 110;
                    break;
                default:
                    mask = 69;
                    break;
            }
            chars[index] = (char) (chars[index] ^ (key ^ mask));
        }
        return new String(chars).intern();
    }
}
