/*
 * Pairs an EditorKeyAdapter with one character, both fixed at construction and read through static
 * getters.
 */
package unnamed;

class DeferredKey {
    private EditorKeyAdapter owner;
    private char ch;

    DeferredKey(EditorKeyAdapter owner, char ch) {
        this.owner = owner;
        this.ch = ch;
    }

    static char getCh(DeferredKey deferredKey) {
        return deferredKey.ch;
    }

    static EditorKeyAdapter getOwner(DeferredKey deferredKey) {
        return deferredKey.owner;
    }
}
