package unnamed;

enum ScopeMode {
    SHOW_DEFAULT,
    SHOW_ALL,
    SHOW_VISIBLE,
    SHOW_DECLARED_IN
}
