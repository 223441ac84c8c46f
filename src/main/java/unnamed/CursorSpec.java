/*
 * Value key bundling the size, colour, graphics configuration, toolkit and flag that CursorImages
 * reads through static getters.
 */
package unnamed;

import java.awt.Color;
import java.awt.GraphicsConfiguration;
import java.awt.Toolkit;

class CursorSpec {
    private int size;
    private Color color;
    private GraphicsConfiguration config;
    private Toolkit toolkit;
    private boolean flag;

    CursorSpec(int size, Color color, GraphicsConfiguration config, Toolkit toolkit, boolean flag) {
        this.size = size;
        this.color = color;
        this.config = config;
        this.toolkit = toolkit;
        this.flag = flag;
    }

    /**
     * Compares all five fields and calls equals on this spec's colour, configuration and toolkit,
     * so a null in any of them throws instead of returning false.
     */
    @Override
    public boolean equals(Object obj) {
        if (!(obj instanceof CursorSpec)) {
            return false;
        }
        CursorSpec cursorSpec = (CursorSpec)obj;
        return ((this.size == cursorSpec.size) && (this.flag == cursorSpec.flag)
                && this.color.equals(cursorSpec.color)
                && this.config.equals(cursorSpec.config)
                && this.toolkit.equals(cursorSpec.toolkit));
    }

    /**
     * Omits the toolkit, which is allowed because equal specs still hash alike; e.g. size 16 with
     * flag set adds 16 + 97 to the weighted colour and configuration hashes, with int overflow
     * wrapping, and a null colour or configuration throws.
     */
    @Override
    public int hashCode() {
        return (this.size + (this.flag ? 97 : 0)
                + this.color.hashCode()*1371 + this.config.hashCode()*29937);
    }

    static int getSize(CursorSpec cursorSpec) {
        return cursorSpec.size;
    }

    static Color getColor(CursorSpec cursorSpec) {
        return cursorSpec.color;
    }

    static GraphicsConfiguration getConfig(CursorSpec cursorSpec) {
        return cursorSpec.config;
    }

    static Toolkit getToolkit(CursorSpec cursorSpec) {
        return cursorSpec.toolkit;
    }

    static boolean getFlag(CursorSpec cursorSpec) {
        return cursorSpec.flag;
    }
}
