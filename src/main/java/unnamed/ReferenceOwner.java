package unnamed;

/**
 * Who a member is reached through when its access is checked.
 */
public enum ReferenceOwner {
    CLASS
}
