package unnamed;

import java.awt.datatransfer.DataFlavor;

/**
 * Cannot be instantiated; it only exposes the static flavor.
 */
public final class TransferFlavors {

    private TransferFlavors() {}

    /** The flavor of plain text, the one a paste into a text field takes. */
    public static DataFlavor flavor() {
        return DataFlavor.stringFlavor;
    }
}
