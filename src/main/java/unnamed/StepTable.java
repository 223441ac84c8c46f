package unnamed;

// Steps of the glyphs drawn in place of the font, by code point less 0x2500 (box drawing and geometric shapes).
final class StepTable {
    /**
     * Indexes into groups, so these must follow the order of its rows.
     */
    private static final int RISING = 0;
    private static final int FALLING = 1;
    private static final int RING = 2;
    private static final int DOT = 3;

    static final Step[][] groups = {
        {new SlantedLineStep((byte)0, (byte)4, Mode.FULL)},
        {new ParametrizedStep((byte)0, (byte)4, Orientation.FALLING, Mode.FULL)},
        {new RingStep()},
        {new GridFillStep()},
    };

    private StepTable() {}

    // Null where the font's own glyph is used, and for cells too small for three columns by five rows of dots.
    static Step[] stepsFor(final int code, final RenderState state) {
        if (state.getCellWidth() < 3 || state.getCellHeight() < 5) return null;

        // Codes are offsets from 0x2500. For example, 0x73 is U+2573, the diagonal cross, drawn as
        // both slants.
        return switch (code) {
            case 0x71 -> new Step[] {new StepGroup(RISING)};
            case 0x72 -> new Step[] {new StepGroup(FALLING)};
            case 0x73 -> new Step[] {new StepGroup(RISING), new StepGroup(FALLING)};
            case 0xaa -> new Step[] {new StepGroup(DOT)};
            case 0xc9 -> new Step[] {new StepGroup(RING), new StepGroup(DOT)};
            case 0xca -> new Step[] {new BorderStep()};
            case 0xcb -> new Step[] {new StepGroup(RING)};
            default -> null;
        };
    }
}
