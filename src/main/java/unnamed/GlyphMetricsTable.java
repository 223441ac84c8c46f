/*
 * Measures a font family in each style so that text can be laid out in fixed-height cells with
 * per-character widths. The constructor builds one Font per style and lets initFont fill that
 * style's metrics, sample widths and first 128 glyph entries. It then merges the per-style
 * ascents, descents and heights into one cell height. initGlyph decides whether a character is
 * drawn as text or as a NOT_IN_FONT placeholder that is as wide as six fallback glyphs together,
 * and callers read the tables through the static accessors.
 */
package unnamed;

import java.awt.Font;
import java.awt.FontMetrics;
import java.awt.GraphicsConfiguration;
import java.util.Arrays;

class GlyphMetricsTable extends RenderNode {
    private Font[] fonts;
    /**
     * Device pixels per logical pixel; the font size is multiplied by it and the cell height is
     * rounded up to a multiple of it.
     */
    private int scale;
    private int resolution;
// per style, indexed by character
    private int[][] widths;
    private ErrorView[][] glyphTypes;
    private FontMetrics[] metrics;
// per style
    private int[] ascents;
    private int[] descents;
    private int[] heights;
    private int cellHeight;
    /**
     * Cell height times resolution, set once at the end of the constructor.
     */
    private int cellStride;
    private int maxAscent;
    private int defaultWidth;
    /**
     * defaultWidth times resolution, computed from style 0 only.
     */
    private int scaledDefaultWidth;
// reset for each style in initFont
    private boolean hasMissingGlyphs;

    GlyphMetricsTable(FontSpec fSpec) {
        super(null);
        this.fonts = new Font[CharCodec.styleCount];
        this.widths = new int[CharCodec.styleCount][65536];
        this.glyphTypes = new ErrorView[CharCodec.styleCount][65536];
        // UNINITIALIZED marks characters not yet measured; construction fills only codes 0 to 127,
        // and the rest wait for initGlyphFor.
        for (ErrorView[] a : this.glyphTypes) Arrays.fill(a, ErrorView.UNINITIALIZED);
        this.metrics = new FontMetrics[CharCodec.styleCount];
        this.ascents = new int[CharCodec.styleCount];
        this.descents = new int[CharCodec.styleCount];
        this.heights = new int[CharCodec.styleCount];

        GraphicsConfiguration graphicsConfig = FontSpec.getConfig(fSpec);
        // When the spec flag is set, scale stays 1, so resolution and font size pass through
        // unchanged.
        this.scale = FontSpec.getFlag(fSpec)
            ? 1
            : ComponentUtil.getPixelScale(graphicsConfig)
        ;
        this.resolution = ComponentUtil.getResolution(graphicsConfig) / this.scale;
        int fontSize = FontSpec.getSize(fSpec) * this.scale;

        for (int i = 0; i < CharCodec.styleCount; i++) {
            // Bit 2 of the style index selects bold and bit 1 selects italic, so index 3 is bold
            // italic and index 0 is plain.
            this.fonts[i] = new Font(FontSpec.getName(fSpec),
                ((i & 2) != 0
                    ? Font.BOLD
                    : Font.PLAIN
                )
                | ((i & 1) != 0
                    ? Font.ITALIC
                    : Font.PLAIN
                ),
                fontSize
            );
            initFont(i, graphicsConfig);
        }

        // The cell must fit every style: it takes the largest height, then grows if the largest
        // ascent plus the largest descent is bigger, even when those two come from different
        // styles.
        this.cellHeight = this.heights[0];
        this.maxAscent = this.ascents[0];
        int maxDescent = this.descents[0];

        for (int i = 1; i < CharCodec.styleCount; i++) {
            if (this.heights[i] > this.cellHeight) this.cellHeight = this.heights[i];
            if (this.ascents[i] > this.maxAscent) this.maxAscent = this.ascents[i];
            if (this.descents[i] > maxDescent) maxDescent = this.descents[i];
        }

        if (this.cellHeight < this.maxAscent + maxDescent) this.cellHeight = this.maxAscent + maxDescent;
        if (this.cellHeight < 1) this.cellHeight = 1;
        // Rounds up to a whole number of scale units, so a height of 17 at scale 2 becomes (17 +
        // 1) / 2 * 2 = 18.
        this.cellHeight = ((this.cellHeight + this.scale - 1) / this.scale) * this.scale;
        this.cellStride = this.cellHeight * this.resolution;
    }

    /**
     * Determines the glyph type and width of one character in the given style.
     * A character the font cannot show gets the combined width of six fallback glyphs.
     */
    private void initGlyph(int style, int ch) {
        this.glyphTypes[style][ch] = ErrorView.TEXT;
        boolean canDisplay = this.fonts[style].canDisplay(ch);
        if (canDisplay) this.widths[style][ch] = (int)(this.metrics[style].charWidth(ch) + 0.9999);
        // A character the font cannot show, or one with zero advance, needs a substitute width.
        if (!canDisplay || this.widths[style][ch] == 0) {
            // During construction this flag belongs to the style being initialised; a later
            // initGlyphFor call sees the value left by the last style.
            if (this.hasMissingGlyphs) {
                // The glyph stays TEXT and only gets a nonzero width, because the placeholder
                // cannot be drawn in this style.
                if (this.widths[style][ch] == 0) this.widths[style][ch] = this.defaultWidth;
            } else {
                this.glyphTypes[style][ch] = ErrorView.NOT_IN_FONT;
                // Reads six entries from this style's width row, so those entries must already
                // hold measured widths when this runs.
                this.widths[style][ch] = this.widths[style][CharCodec.fallbackIndices[style][0]];
                for (int i = 1; i < 6; i++) this.widths[style][ch] += this.widths[style][CharCodec.fallbackIndices[style][i]];
            }
        }
    }

    private void initFont(int style, GraphicsConfiguration graphicsConfig) {
        FontMetrics fm = ComponentUtil.getFontMetrics(graphicsConfig, this.fonts[style]);
        this.metrics[style] = fm;
        this.ascents[style] = fm.getMaxAscent();
        this.descents[style] = fm.getMaxDescent();
        this.heights[style] = fm.getHeight();

        // A zero height means the metrics give nothing usable; an ascent of 5 with no descent
        // keeps the cell and width rules working.
        if (this.heights[style] == 0) {
            this.heights[style] = 5;
            this.ascents[style] = 5;
            this.descents[style] = 0;
        }

        if (style == 0) {
            // The width of 't' is cut down to a multiple of scale and then clamped to between
            // about 0.4 and 0.75 of the line height. Example: height 20, width 7, scale 1: 60 < 28
            // fails and 40 > 35 holds, so the width becomes (40 + 4) / 5 = 8.
            this.defaultWidth = fm.charWidth('t');
            this.defaultWidth = (this.defaultWidth / this.scale) * this.scale;
            if (this.heights[style] * 3 < this.defaultWidth * 4) this.defaultWidth = this.heights[style] * 3 / 4;
            else if (this.heights[style] * 2 > this.defaultWidth * 5) this.defaultWidth = (this.heights[style] * 2 + 4) / 5;
            // Keeps the width positive for very small heights, where 3 / 4 of the height truncates
            // to 0.
            if (this.defaultWidth < 1) this.defaultWidth = 1;
            this.scaledDefaultWidth = this.defaultWidth * this.resolution;
        }

    // sample characters plus the space: if any is missing, the fallback glyphs cannot be used

        this.hasMissingGlyphs = false;
        char ch;

        // Index 16 stands for the space; the loop stops at the first sample that the font cannot
        // show or that has zero width, so later samples are not recorded here.
        for (int i = 0; i < 17; i++) {
            if (i == 16) ch = ' ';
            else ch = CharCodec.sampleChars[i];
            if (!this.fonts[style].canDisplay(ch)) {
                this.hasMissingGlyphs = true;
                break;
            }
            int width = (int)(fm.charWidth(ch) + 0.9999);
            if (width == 0) {
                this.hasMissingGlyphs = true;
                break;
            }
            this.widths[style][ch] = (int)(this.metrics[style].charWidth(ch) + 0.9999);
        }

    // glyph init

        for (int i = 0; i < 128; i++) this.initGlyph(style, i);

    // space adjust

        if (this.widths[style][32] == 0) {
            // With no space advance, the width of 'i' is used, and defaultWidth if that is zero
            // too.
            this.widths[style][32] = fm.charWidth(105);
            if (this.widths[style][32] == 0) this.widths[style][32] = this.defaultWidth;
        } else if (this.widths[style][87] == this.widths[style][105] && this.widths[style][32] != this.widths[style][105]) {
        // monospaced font: space gets the common glyph width
            this.widths[style][32] = this.widths[style][105];
        }

    // tab fix

        this.glyphTypes[style][9] = ErrorView.TAB;
        // Tabs get zero width here, whatever advance the font gives them.
        this.widths[style][9] = 0;
    }

        static int getCellHeight(GlyphMetricsTable table) {return table.cellHeight;}

        static int getCellStride(GlyphMetricsTable table) {return table.cellStride;}

        static int getDefaultWidth(GlyphMetricsTable table) {return table.defaultWidth;}

        static int[] getAscents(GlyphMetricsTable table) {return table.ascents;}

        static int getScale(GlyphMetricsTable table) {return table.scale;}

        static ErrorView[][] getGlyphTypes(GlyphMetricsTable table) {return table.glyphTypes;}

        /**
         * Measures a single character on demand by the same rules used during construction.
         */
        static void initGlyphFor(GlyphMetricsTable table, int style, int ch) {table.initGlyph(style, ch);}

        static int[][] getWidths(GlyphMetricsTable table) {return table.widths;}

        static int[] getDescents(GlyphMetricsTable table) {return table.descents;}

        static Font[] getFonts(GlyphMetricsTable table) {return table.fonts;}

        static int getMaxAscent(GlyphMetricsTable table) {return table.maxAscent;}

        static int getScaledDefaultWidth(GlyphMetricsTable table) {return table.scaledDefaultWidth;}
}
