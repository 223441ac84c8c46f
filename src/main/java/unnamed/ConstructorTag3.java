package unnamed;

/**
 * Indicates that constructor is only accessible from within
 * outer class.
 */
class ConstructorTag3 {}
