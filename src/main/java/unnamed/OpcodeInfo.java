/*
 * Holds a name with a kind number and flag bits.
 */
package unnamed;

class OpcodeInfo {
    final String name;
    final int kind;
    final int flags;

    OpcodeInfo(String name, int kind, int flags) {
        this.name = name;
        this.kind = kind;
        this.flags = flags;
    }
}
