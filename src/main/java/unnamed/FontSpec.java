/*
 * Value key bundling a font name, size, graphics configuration, toolkit and flag, read back
 * through static getters.
 */
package unnamed;

import java.awt.GraphicsConfiguration;
import java.awt.Toolkit;

class FontSpec {
    private String name;
    private int size;
    private GraphicsConfiguration config;
    private Toolkit toolkit;
    private boolean flag;

    FontSpec(String name, int size, GraphicsConfiguration config, Toolkit toolkit,
            boolean flag) {
        this.name = name;
        this.size = size;
        this.config = config;
        this.toolkit = toolkit;
        this.flag = flag;
    }

    /**
     * Compares all five fields, calling equals on this spec's name, configuration and toolkit, so
     * a null in any of them throws rather than returning false.
     */
    @Override
    public boolean equals(Object obj) {
        if (!(obj instanceof FontSpec)) {
            return false;
        }
        FontSpec fontSpec = (FontSpec)obj;
        return ((this.size == fontSpec.size) && this.name.equals(fontSpec.name)
                && (this.flag == fontSpec.flag) && this.config.equals(fontSpec.config)
                && this.toolkit.equals(fontSpec.toolkit));
    }

    /**
     * Leaves the toolkit out, which keeps equal specs hashing alike; e.g. size 12 with flag set
     * adds 12 + 14567 to the weighted name and configuration hashes, with int overflow wrapping,
     * and a null name or configuration throws.
     */
    @Override
    public int hashCode() {
        return (this.size + this.name.hashCode()*371 + this.config.hashCode()*9937
                + (this.flag ? 14567 : 0));
    }

    static GraphicsConfiguration getConfig(FontSpec fontSpec) {
        return fontSpec.config;
    }

    static boolean getFlag(FontSpec fontSpec) {
        return fontSpec.flag;
    }

    static int getSize(FontSpec fontSpec) {
        return fontSpec.size;
    }

    static String getName(FontSpec fontSpec) {
        return fontSpec.name;
    }

    static Toolkit getToolkit(FontSpec fontSpec) {
        return fontSpec.toolkit;
    }
}
