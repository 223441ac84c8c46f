package unnamed;

/**
 * Which members a member list shows: the default selection, all of them, those visible from the
 * chosen context, or those declared in one class.
 */
public enum ScopeMode {
    SHOW_DEFAULT,
    SHOW_ALL,
    SHOW_VISIBLE,
    SHOW_DECLARED_IN
}
