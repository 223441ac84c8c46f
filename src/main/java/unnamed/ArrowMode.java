package unnamed;

/**
 * The stepping modes that ArrowModeIcon draws.
 */
public enum ArrowMode {
    AUTO,
    AUTO_OFF,
    OVER,
    IN,
    OUT,
    RUN_TO_CURSOR,
    SIZE,
    SIZE_OFF
}
