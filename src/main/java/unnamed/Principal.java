/*
 * A principal is a name with a role of USER, ADMIN or SYSTEM, either parsed from a prefixed string
 * or given directly. Parsing checks two prefixes, strips 6 or 7 leading characters and picks the
 * role. Any other input becomes SYSTEM with the whole string as the name. Equality and hashing use
 * both name and role, and toString puts a role prefix back in front of user and admin names.
 */
package unnamed;

class Principal {
    private Role role;
    private String name;
    /**
     * Prefixes used for parsing and printing, filled by the static block from two pools with
     * separate keys.
     */
    private static final String[] STRINGS;

    static {
        // Strings come from two encoded pools, each with its own key.
        String[] decoded = new String[4];
        java.util.Arrays.fill(decoded, "");
        int count = 0;
        String pool = "";
        int poolLength = pool.length();
        int chunkLength = 6;
        int position = -1;
        int key = 119;
        boolean secondPool = false;
        // When the first pool ends, the loop switches once to the second pool with its own key and
        // starting chunk length, then stops after that pool.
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
            chunkLength = 7;
            position = -1;
            key = 25;
        }
        STRINGS = decoded;
    }

    Principal(String input) {
        // USER is tested first, so input matching both prefixes becomes USER. The length checks
        // need at least one character after the stripped part; otherwise the input falls through
        // to SYSTEM unchanged.
        if (input.startsWith(STRINGS[3]) && input.length() > 6) {
            this.name = input.substring(6);
            this.role = Role.USER;
        } else if (input.startsWith(STRINGS[2]) && input.length() > 7) {
            this.name = input.substring(7);
            this.role = Role.ADMIN;
        } else {
            // A null input throws NullPointerException at the first startsWith call.
            this.name = input;
            this.role = Role.SYSTEM;
        }

    }

    Principal(String name, Role role) {
        this.name = name;
        this.role = role;
    }

    public boolean equals(Object other) {
        if (!(other instanceof Principal)) {
            return false;
        } else {
            Principal principal = (Principal)other;
            return principal.role == this.role && principal.name.equals(this.name);
        }
    }

    /**
     * Static accessor that returns the same field as getName.
     */
    static String nameOf(Principal principal) {
        return principal.name;
    }

    public Role getRole() {
        return this.role;
    }

    public String getName() {
        return this.name;
    }

    public int hashCode() {
        // Mixes the name hash with the scaled role hash, so principals that are equal hash alike.
        return this.name.hashCode() + this.role.hashCode() * 8394;
    }

    public boolean isSystem() {
        return this.role == Role.SYSTEM;
    }

    public boolean isUser() {
        return this.role == Role.USER;
    }

    public String toString() {
        if (this.isUser()) {
            return STRINGS[0] + this.name;
        } else {
            // SYSTEM names are printed with no prefix.
            return this.isAdmin() ? STRINGS[1] + this.name : this.name;
        }
    }

    public boolean isAdmin() {
        return this.role == Role.ADMIN;
    }

    private static char[] unmask(String text) {
        char[] chars = text.toCharArray();
        // A one-character chunk gets one extra XOR before decode.
        if (chars.length == 1) {
            chars[0] ^= 8;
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
                    mask = 100;
                    break;
                case 1:
                    mask = 18;
                    break;
                case 2:
                    mask = 63;
                    break;
                case 3:
                    mask = 34;
                    break;
                case 4:
                    mask = 50;
                    break;
                case 5:
                    mask = 59;
                    break;
                default:
                    mask = 8;
                    break;
            }
            chars[index] = (char) (chars[index] ^ (key ^ mask));
        }
        return new String(chars).intern();
    }
}
